/*
 * Switches the default home app through the HOME role and toggles app components.
 * replaceDefaultHome first stores the current home package in preferences, unless it is this app,
 * then assigns the new holder; recoverDefaultHome later reads that stored package back and assigns
 * it. The result of each role change reaches the given consumer on the main thread.
 */
package com.coloros.focusmode.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.coloros.focusmode.prefs.FocusPrefs;

import app.util.Logger;
import lib.system.compat.app.role.RoleManagerCompat;
import lib.system.compat.content.pm.PackageRestrictionManager;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

public class LauncherUtil {

  /**
   * 禁用组件
   */
  public static void disableComponent(Context context, ComponentName componentName) {
    if (context == null || componentName == null) {
      Logger.debug("LauncherUtilTag", "doDisableComponent context or ComponentName is null, return");
      return;
    }

    Logger.debug("LauncherUtilTag", "doDisableComponent target: " + componentName);

    PackageManager pm = context.getPackageManager();
    // DONT_KILL_APP applies the change without stopping the owning app's process.
    pm.setComponentEnabledSetting(componentName,
        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
        PackageManager.DONT_KILL_APP);
  }

  /**
   * 开启组件
   */
  public static void enableComponent(Context context, ComponentName componentName) {
    if (context == null || componentName == null) {
      Logger.debug("LauncherUtilTag", "doEnableComponent context or ComponentName is null, return");
      return;
    }

    Logger.debug("LauncherUtilTag", "doEnableComponent target: " + componentName);

    PackageManager pm = context.getPackageManager();
    pm.setComponentEnabledSetting(componentName,
        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
        PackageManager.DONT_KILL_APP);
  }

  /**
   * 查询默认桌面
   */
  public static ComponentName getDefaultHomeComponent(Context context) {
    // The empty list is passed to the call; only the returned component is used.
    return PackageRestrictionManager.getHomeActivities(context.getPackageManager(), new ArrayList<>());
  }

  /**
   * 恢复默认桌面
   */
  public static void recoverDefaultHome(Context context, Consumer<Boolean> consumer) {
    if (context == null) {
      return;
    }

    String originPackage = FocusPrefs
        .getFocusString(context, "origin_home_package_name",
            "com.oppo.launcher");
    // Restoring to this app itself is never done: a stored value naming it, like a missing value,
    // ends at the default launcher package.
    if ("com.coloros.focusmode".equals(originPackage)) {
      originPackage = "com.oppo.launcher";
    }
    Logger.debug("LauncherUtilTag", "recoveryDefaultHome originPackage: " + originPackage);
    setDefaultHome(context, originPackage, consumer);
  }

  /**
   * 替换默认桌面
   *
   * @param context     上下文
   * @param packageName 替换的包名
   */
  public static void replaceDefaultHome(Context context, String packageName,
      Consumer<Boolean> consumer) {
    if (context == null || packageName == null) {
      Logger.debug("LauncherUtilTag", "replaceDefaultHome context or packageName is null, return ");
      return;
    }

    Logger.debug("LauncherUtilTag", "replaceDefaultHome packageName: " + packageName);

    // Saving must come before the switch; done after it, the saved home would already be the new
    // one.
    saveCurrentHome(context);
    setDefaultHome(context, packageName, consumer);
  }

  /**
   * 记录当前默认桌面
   *
   * @param context 上下文
   */
  private static void saveCurrentHome(Context context) {
    ComponentName def = getDefaultHomeComponent(context);
    Logger.debug("LauncherUtilTag", "saveNowHome def: " + def);
    // Skipping this app keeps the last outside launcher as the one to restore, even if
    // replaceDefaultHome runs twice.
    if (def != null && !"com.coloros.focusmode".equals(def.getPackageName())) {
      FocusPrefs.putFocusValue(context, "origin_home_package_name",
          def.getPackageName());
    }
  }

  /**
   * 设置默认桌面
   *
   * @param context     上下文
   * @param packageName 桌面包名
   */
  private static void setDefaultHome(Context context, String packageName,
      Consumer<Boolean> consumer) {
    if (context == null || packageName == null) {
      Logger.debug("LauncherUtilTag", "setDefaultHomeByPackageName context or packageName is null, return ");
      return;
    }

    Executor mainExecutor = context.getMainExecutor();
    try {
      // The role is added for the current user with flags 0; if the call throws, the error is
      // logged and the consumer is never called.
      RoleManagerCompat.addRoleHolderAsUser(context, "android.app.role.HOME", packageName, 0,
          android.os.Process.myUserHandle(), mainExecutor, consumer);
    } catch (Exception e) {
      Logger.error("LauncherUtilTag", "setDefaultHomeByPackageName UnSupportedApiVersionException: ", e);
    }
  }
}
