// Stand-in for the ROM's OplusSignatureUpdater (from R on): the platform base class that takes the
// app's signature list from its subclass.
package com.oplus.util;

import java.util.List;

public abstract class OplusSignatureUpdater {
    protected abstract List<String> getSignatures();
}
