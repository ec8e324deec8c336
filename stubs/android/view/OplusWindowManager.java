// Stand-in for the ROM's window manager extension, which lists the windows visible on screen for
// every app. No platform API gives other apps' windows, so the list is the one it is told.
package android.view;

import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class OplusWindowManager {
    // Filled by whoever stands in for the window manager (a test sets it).
    private static final List<OplusWindowInfo> visibleWindows = new ArrayList<>();

    public List<OplusWindowInfo> getAllVisibleWindowInfo() throws RemoteException {
        synchronized (visibleWindows) {
            return new ArrayList<>(visibleWindows);
        }
    }
}
