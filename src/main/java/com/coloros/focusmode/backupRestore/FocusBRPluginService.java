package com.coloros.focusmode.backupRestore;

import com.oplus.backup.sdk.component.BRPluginService;

/**
 * plugin 服务，供 oplus backup 使用。
 */
public class FocusBRPluginService extends BRPluginService {
}
