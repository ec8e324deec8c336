/*
 * Builds the list of apps offered to the user: the in-call UI first, then one entry per package
 * that has a launcher activity. Packages are skipped when already listed, when disabled and not
 * reported available, when no launch intent resolves, or when they are in the system package list
 * from FocusModeHelperNew. Each entry gets its name, package, sort bucket index and a first
 * character taken from the bucket label for alphabetical grouping. getLaunchIntent and
 * hasLaunchIntent are also used on their own to check and start a package.
 */
package com.coloros.focusmode.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.coloros.focusmode.database.entity.ApplicationInfo;
import com.coloros.focusmode.helper.DeviceSupport;
import com.coloros.focusmode.helper.FocusModeHelperNew;
import com.heytap.pinyin.ComplexSortUtils;

import app.util.Logger;
import lib.system.compat.content.pm.ApplicationInfoCompat;
import lib.system.compat.content.pm.PackageRestrictionManager;
import lib.system.compat.utils.exception.ServiceCallException;

import java.util.ArrayList;
import java.util.List;

public class LauncherAppListProxy {

  /**
   * launcher应用列表
   * @return 应用列表
   */
  public static List<ApplicationInfo> getLauncherAppList(Context context) {
    PackageManager pm = context.getPackageManager();
    List<ApplicationInfo> appList = new ArrayList<>();
    List<String> installPackages = new ArrayList<>();
    Logger.debug("OppoMultiLauncherUtilProxy", "getHideApps");
    List<String> systemPackages = FocusModeHelperNew.getSystemPackageList();
    Logger.debug("OppoMultiLauncherUtilProxy", "getInstalledPackages");
    //通过LAUNCHER获取全部安装列表
    Intent launcher = new Intent(Intent.ACTION_MAIN, null);
    launcher.addCategory(Intent.CATEGORY_LAUNCHER);
    List<ResolveInfo> launchers =
        pm.queryIntentActivities(launcher, 0);
    String appName = "";
    ComplexSortUtils sortUtils = ComplexSortUtils.getInstance();
    if (launchers != null) {
      Logger.debug("OppoMultiLauncherUtilProxy", "getInstalledPackages: size" + launchers.size());
      // add in call ui
      try {
        // The in-call UI package is looked up by name; if it is not installed the lookup throws
        // and it is simply left out.
        PackageInfo packageInfo = pm.getPackageInfo("com.android.incallui", 0);
        appName = (String) packageInfo.applicationInfo
            .loadLabel(pm);
        if (!TextUtils.isEmpty(appName)) {
          ApplicationInfo applicationInfo = new ApplicationInfo();
          applicationInfo.mAppName = appName;
          applicationInfo.mPackageName = "com.android.incallui";
          applicationInfo.mAlphabeticIndex = sortUtils.getBucketIndex(appName);
          String bucket = sortUtils.getBucketLabel(applicationInfo.mAlphabeticIndex);
          char[] arr = bucket.toCharArray();
          // An empty bucket label falls back to '#' as the group character.
          if (arr.length > 0) {
            applicationInfo.mFirstChar = arr[0];
          } else {
            applicationInfo.mFirstChar = '#';
          }

          appList.add(applicationInfo);
          installPackages.add("com.android.incallui");
        }
      } catch (Exception e) {
        Logger.debug("OppoMultiLauncherUtilProxy", "getInstalledPackages INCALLL_UI error");
      }
      for (ResolveInfo resolveInfo : launchers) {
        String packageName = resolveInfo.activityInfo.applicationInfo.packageName;
        // installPackages keeps one entry per package, since an app with several launcher
        // activities appears once per activity in the query result.
        if (installPackages.contains(packageName)) {
          Logger.debug("OppoMultiLauncherUtilProxy", "getInstalledPackages:contains " + packageName);
          continue;
        }

        //应用为disabled时，仅在状态可用时展示
        if (!resolveInfo.activityInfo.applicationInfo.enabled && !isAppAvailable(
            resolveInfo.activityInfo.applicationInfo)) {
          continue;
        }

        //判断包是否有启动项
        if (!hasLaunchIntent(context, packageName)) {
          continue;
        }

        // 去除掉隐藏系统应用
        if (!systemPackages.contains(packageName)) {
          CharSequence label = resolveInfo.activityInfo.applicationInfo.loadLabel(pm);
          if (label != null) {
            try {
              // If normalizeSpaces throws, the raw label text is used.
              appName = StringUtils.normalizeSpaces(label.toString());
            } catch (Exception e) {
              appName = label.toString();
            }
          }

          // Entries need both a non-empty name and a non-empty package name.
          if (!TextUtils.isEmpty(appName) && !TextUtils.isEmpty(packageName)) {
            ApplicationInfo item = new ApplicationInfo();
            item.mAppName = appName;
            item.mPackageName = packageName;
            item.mAlphabeticIndex = sortUtils.getBucketIndex(item.mAppName);
            String bucket = sortUtils.getBucketLabel(item.mAlphabeticIndex);
            char[] arr = bucket.toCharArray();
            if (arr.length > 0) {
              item.mFirstChar = arr[0];
            } else {
              item.mFirstChar = '#';
            }

            appList.add(item);
            installPackages.add(packageName);
          }
        }
      }
      Logger.debug("OppoMultiLauncherUtilProxy", "getInstalledPackages end " + appList.size());
    }

    return appList;
  }

  /**
   * 根据包名取启动Intent
   */
  public static Intent getLaunchIntent(Context context, String packageName) {
    try {
      Intent intent = new Intent(Intent.ACTION_MAIN);
      intent.addCategory(Intent.CATEGORY_LAUNCHER);
      intent.setPackage(packageName);
      List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(intent, 0);
      if (resolveInfoList != null && resolveInfoList.size() > 0) {
        // Only the first matching launcher activity is used; the copy is made explicit with its
        // class name and NEW_TASK so it can be started from a non-activity context.
        ResolveInfo ri = resolveInfoList.get(0);
        Intent launchIntent = new Intent(intent);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIntent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
        return launchIntent;
      }
      return null;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  private static boolean isAppAvailable(android.content.pm.ApplicationInfo applicationInfo) {
    boolean isAvailable = false;
    // Returns true only when the device supports freezing and the app's state equals
    // STATE_AVAILABLE; any other case, or a failed service call, gives false.
    if (DeviceSupport.isPmsAppFrozen()) {
      if (applicationInfo != null) {
        try {
          isAvailable = PackageRestrictionManager.STATE_AVAILABLE
              == ApplicationInfoCompat.getAppState(applicationInfo);
        } catch (ServiceCallException e) {
          e.printStackTrace();
        }
      }
    }
    return isAvailable;
  }

  /**
   * 判断包是否有启动项
   */
  public static boolean hasLaunchIntent(Context context, String packageName) {
    try {
      Intent intent = getLaunchIntent(context, packageName);
      boolean hasLaunchItem = false;
      // The explicit intent from getLaunchIntent is resolved again; a null intent or an exception
      // means false.
      if (intent != null) {
        List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(intent, 0);
        hasLaunchItem = null != resolveInfoList && resolveInfoList.size() > 0;
      }
      return hasLaunchItem;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }
}
