// Stand-in for the backup host SDK's BRPluginService: the service an app declares so the backup
// host can reach its plugins. The host's binder protocol is not part of this stand-in; plugins
// are created and called directly.
package com.oplus.backup.sdk.component;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BRPluginService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
