// Stand-in for the app compat SDK's UserHandleCompat: the user id comes from UserHandle.myUserId
// (hidden API).
package app.compat.os;

import android.os.UserHandle;

import app.compat.utils.ServiceCallException;

public final class UserHandleCompat {
    private UserHandleCompat() {
    }

    public static int myUserId() throws ServiceCallException {
        try {
            return UserHandle.myUserId();
        } catch (RuntimeException e) {
            throw new ServiceCallException(e);
        }
    }
}
