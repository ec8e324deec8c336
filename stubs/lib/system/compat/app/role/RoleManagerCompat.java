// Stand-in for the ROM system compat SDK's RoleManagerCompat: adds a role holder through the
// platform RoleManager (system API).
package lib.system.compat.app.role;

import android.app.role.RoleManager;
import android.content.Context;
import android.os.UserHandle;

import java.util.concurrent.Executor;
import java.util.function.Consumer;

public final class RoleManagerCompat {
    private RoleManagerCompat() {
    }

    /**
     * @param callback told on executor whether the package now holds the role
     */
    public static void addRoleHolderAsUser(Context context, String roleName, String packageName, int flags,
            UserHandle user, Executor executor, Consumer<Boolean> callback) {
        RoleManager roleManager = context.getSystemService(RoleManager.class);
        roleManager.addRoleHolderAsUser(roleName, packageName, flags, user, executor, callback);
    }
}
