// Stand-in for the ROM's confine mode service (limits which apps may start while a mode is on).
// No platform API does this, so the manager keeps the modes and permit lists it is told.
package com.heytap.addon.confinemode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class OplusConfineModeManager {
    private static final OplusConfineModeManager INSTANCE = new OplusConfineModeManager();

    /** Bit (1 << mode) is set while that mode is on. */
    private int confineModes;
    /** Permit list per mode and list type. */
    private final Map<Integer, Map<Integer, List<String>>> permitLists = new HashMap<>();

    private OplusConfineModeManager() {
    }

    public static OplusConfineModeManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setConfineMode(int mode, boolean on) {
        if (on) {
            confineModes |= 1 << mode;
        } else {
            confineModes &= ~(1 << mode);
        }
    }

    /**
     * @param list the permitted packages or activities; null permits none
     */
    public synchronized void setPermitList(int mode, int type, List<String> list, boolean isMultiApp) {
        permitLists.computeIfAbsent(mode, k -> new HashMap<>())
                .put(type, list == null ? new ArrayList<>() : new ArrayList<>(list));
    }
}
