// Stand-in for the ROM's window manager extension, which lists the windows visible on screen for
// every app. No platform API gives other apps' windows, so the list is the one it is told.
package android.view;

import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class OplusWindowManager {
    private static final List<OplusWindowInfo> visibleWindows = new ArrayList<>();

    public List<OplusWindowInfo> getAllVisibleWindowInfo() throws RemoteException {
        synchronized (visibleWindows) {
            return new ArrayList<>(visibleWindows);
        }
    }

    /**
     * Sets the windows the window manager reports as visible (told by the host or a test).
     */
    public static void setVisibleWindowInfo(List<OplusWindowInfo> windows) {
        synchronized (visibleWindows) {
            visibleWindows.clear();
            visibleWindows.addAll(windows);
        }
    }
}
