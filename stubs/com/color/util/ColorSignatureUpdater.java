// Stand-in for the ROM's ColorSignatureUpdater (before R): the platform base class that takes the
// app's signature list from its subclass.
package com.color.util;

import java.util.List;

public abstract class ColorSignatureUpdater {
    protected abstract List<String> getSignatures();
}
