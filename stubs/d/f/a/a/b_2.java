// Stand-in for the ROM compat SDK's app-ops restriction call (named as the caller uses it):
// restricts an app op for the user through AppOpsManager.setUserRestriction (hidden API).
package d.f.a.a;

import android.app.ActivityThread;
import android.app.AppOpsManager;
import android.os.IBinder;
import android.os.PackageTagsList;

import lib.compat.api.exception.common.ServiceCallException;

public final class b_2 {
    private b_2() {
    }

    /**
     * @param code              AppOpsManager.OP_* code
     * @param restricted        whether the op is restricted
     * @param token             the caller's token; the restriction holds while it is alive
     * @param exceptionPackages packages the restriction does not apply to, or null
     */
    public static void a(int code, boolean restricted, IBinder token, String[] exceptionPackages)
            throws ServiceCallException {
        try {
            PackageTagsList.Builder exceptions = new PackageTagsList.Builder();
            if (exceptionPackages != null) {
                for (String packageName : exceptionPackages) {
                    exceptions.add(packageName);
                }
            }
            AppOpsManager appOps = ActivityThread.currentApplication().getSystemService(AppOpsManager.class);
            appOps.setUserRestriction(code, restricted, token, exceptions.build());
        } catch (RuntimeException e) {
            throw new ServiceCallException(e);
        }
    }
}
