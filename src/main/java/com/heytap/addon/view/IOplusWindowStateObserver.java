/*
 * Lets a client receive window state changes without depending on one platform's binder interface.
 * The client subclasses this and implements onWindowStateChange. Wrapping it in
 * IOplusWindowStateObserverQImpl or IOplusWindowStateObserverRImpl creates a binder stub that
 * stores itself back into the client, and each incoming callback is forwarded to the client.
 */
package com.heytap.addon.view;

import android.os.Bundle;
import android.os.RemoteException;
import android.view.IOppoWindowStateObserver;

public abstract class IOplusWindowStateObserver {

    Object mObserver;

    void setWindowStateObserver(final Object observer) {
        this.mObserver = observer;
    }

    <T> T getWindowStateObserver() {
        try {
            // T is erased, so this cast cannot fail here; a wrong target type fails at the
            // caller's assignment instead.
            return (T) mObserver;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public abstract void onWindowStateChange(Bundle info) throws RemoteException;

    protected static class IOplusWindowStateObserverQImpl extends IOppoWindowStateObserver.Stub {

        IOplusWindowStateObserver mIOplusWindowStateObserver;

        public IOplusWindowStateObserverQImpl(IOplusWindowStateObserver observer) {
            this.mIOplusWindowStateObserver = observer;
            // Registering here is what lets code holding only the client later fetch this stub.
            mIOplusWindowStateObserver.setWindowStateObserver(this);
        }

        @Override
        public void onWindowStateChange(Bundle bundle) throws RemoteException {
            mIOplusWindowStateObserver.onWindowStateChange(bundle);
        }
    }

    protected static class IOplusWindowStateObserverRImpl extends android.view.IOplusWindowStateObserver.Stub {

        IOplusWindowStateObserver mIOplusWindowStateObserver;

        public IOplusWindowStateObserverRImpl(IOplusWindowStateObserver observer) {
            this.mIOplusWindowStateObserver = observer;
            mIOplusWindowStateObserver.setWindowStateObserver(this);
        }

        @Override
        public void onWindowStateChange(Bundle bundle) throws RemoteException {
            mIOplusWindowStateObserver.onWindowStateChange(bundle);
        }
    }
}
