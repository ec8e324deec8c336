// Stand-in for the ROM's IOplusWindowStateObserver binder interface: the window manager tells an observer of
// window state changes through it.
package android.view;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IOplusWindowStateObserver extends IInterface {
    void onWindowStateChange(Bundle info) throws RemoteException;

    abstract class Stub extends Binder implements IOplusWindowStateObserver {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
