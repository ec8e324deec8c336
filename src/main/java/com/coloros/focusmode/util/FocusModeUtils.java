/*
 * Static helpers for a focus-mode app covering audio focus, zen mode reads and writes,
 * locale-aware duration text, view capture, process and scene lookups, and saving or sharing
 * screenshots. Most calls that touch system services catch their exceptions, log through Logger
 * and fall back to a default such as 0, false, an empty string or "00:00". saveScreenshot is the
 * asynchronous path: it hands work to ThreadUtils' scheduled executor and writes the file through
 * FileUtils. It then either shares the image via shareImage, or inserts it into the gallery and
 * posts a toast back to the main thread. getSceneName relies on hasPermission, isMainProcess on
 * getCurrentProcessName, and supportsFocusMode on isAllowedByZenMode.
 */
package com.coloros.focusmode.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.icu.text.DecimalFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.coloros.focusmode.MainApplication;
import com.coloros.focusmode.R;
import com.coloros.focusmode.helper.DeviceSupport;
import com.coloros.focusmode.helper.FocusModeHelperNew;

import com.compat.api.app.ZenModeCompat;
import com.compat.api.settings.SettingsCompat;
import com.compat.api.utils.version.UnSupportedApiVersionException;
import com.google.gson.Gson;
import app.util.Logger;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FocusModeUtils {

    /**
     * A null list returns null rather than the text "null"; otherwise the result is a JSON array,
     * e.g. ["a","b"] for a two-element list.
     */
    public static String toJson(List<String> bannedApps) {
        if (bannedApps != null) {
            return new Gson().toJson(bannedApps);
        }
        return null;
    }

    /**
     * Releases focus previously requested with the same listener in requestAudioFocus; any
     * failure, including a missing service, is only logged.
     */
    public static void abandonAudioFocus(Context context, AudioManager.OnAudioFocusChangeListener listener) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                audioManager.abandonAudioFocus(listener);
            }
        } catch (Exception e) {
            Logger.error("FocusMode", "audioAbandonFocus Exception: ", e);
        }
    }

    public static void requestAudioFocus(Context context, AudioManager.OnAudioFocusChangeListener listener) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                // Requests transient focus on the music stream, so other players pause or duck
                // until abandonAudioFocus is called with the same listener; the request result is
                // ignored.
                audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
        } catch (Exception e) {
            Logger.error("FocusMode", "audioRequestFocus Exception: ", e);
        }
    }

    public static int countWhitespace(String text) {
        StringBuilder builder = new StringBuilder();
        if (text != null) {
            Pattern blankChar = Pattern.compile("\\s");
            Matcher matcher = blankChar.matcher(text);
            while (matcher.find()) {
                builder.append(matcher.group(0));
            }
            return builder.length() / 2;
        } else {
            return 0;
        }
    }


    /**
     * Both toggles pass the application instance, not a caller context, to FocusModeSwitcher;
     * enable sends 3 and disable sends 0.
     */
    public static void enableFocusMode() {
        FocusModeSwitcher.setLockKeyMode(MainApplication.getInstance(), 3);
    }

    public static void disableFocusMode() {
        FocusModeSwitcher.setLockKeyMode(MainApplication.getInstance(), 0);
    }

    /**
     * Converts milliseconds to a zero-padded "mm:ss" string whose digits come from
     * formatLocaleLong, e.g. 125000 ms gives 2 min and 5 s, padded to "02:05". Minutes are not
     * capped at 59, so 3725000 ms gives "62:05". Any exception yields "00:00".
     */
    public static String formatDuration(long millis) {
        long min, sec;
        String result;
        try {
            min = (millis / 1000) / 60;
            String strMin = formatLocaleLong(min);
            sec = (millis / 1000) % 60;
            String strSec = formatLocaleLong(sec);
            // Padding is applied only to one-character results, and a formatted 0 is prepended
            // instead of a literal '0' so that the digit matches the locale.
            if (strMin.length() < 2) {
                strMin = formatLocaleInt(0) + strMin;
            }
            if (strSec.length() < 2) {
                strSec = formatLocaleInt(0) + strSec;
            }
            result = strMin + ":" + strSec;
        } catch (Exception e) {
            result = "00:00";
        }
        return result;
    }

    /**
     * Formats with a default ICU DecimalFormat for the current locale; a null result or an
     * exception falls back to plain String.valueOf.
     */
    public static String formatLocaleInt(int number) {
        try {
            DecimalFormat formatter = new DecimalFormat();
            String result = formatter.format(number);
            if (result == null) {
                result = String.valueOf(number);
            }
            return result;
        } catch (Exception e) {
            Logger.error("FocusMode", "formatLocaleNumber Exception");
        }
        return String.valueOf(number);
    }

    /**
     * Long counterpart of formatLocaleInt, with the same fallbacks.
     */
    public static String formatLocaleLong(long number) {
        try {
            DecimalFormat formatter = new DecimalFormat();
            String result = formatter.format(number);
            if (result == null) {
                result = String.valueOf(number);
            }
            return result;
        } catch (Exception e) {
            Logger.error("FocusMode", "formatLocaleNumber Exception");
        }
        return String.valueOf(number);
    }

    /**
     * Snapshots a view through its drawing cache and returns an independent copy.
     */
    public static Bitmap captureView(View v) {
        // 打开图像缓存
        v.setDrawingCacheEnabled(true);

        Bitmap cacheBmp = v.getDrawingCache();
        if (cacheBmp == null) {
            return null;
        }
        // 复制缓存中的图像
        Bitmap longBmp = Bitmap.createBitmap(cacheBmp);
        // 关闭图像缓存
        v.setDrawingCacheEnabled(false);

        return longBmp;
    }

    /**
     * Finds this process's name by matching its pid against the running process list. If there is
     * no ActivityManager or no match, the package name is returned, which makes isMainProcess
     * report true.
     */
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        }
        return context.getPackageName();
    }

    /**
     * Looks up the display name for a scene type among services that answer the scene scan action.
     * Only services from packages holding the permission checked by hasPermission are considered.
     */
    public static String getSceneName(Context context, int sceneType) {
        Intent intent = new Intent("com.coloros.scenemode.scan.service");
        String sceneName = "";
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            List<ResolveInfo> services = pm.queryIntentServices(intent, PackageManager.GET_META_DATA);
            if (services != null) {
                Iterator<ResolveInfo> it = services.iterator();
                while (it.hasNext()) {
                    ResolveInfo resolveInfo = it.next();
                    if (FocusModeUtils.hasPermission(pm, resolveInfo.serviceInfo.packageName, "oppo.permission.OPPO_COMPONENT_SAFE")) {
                        Bundle bundle = resolveInfo.serviceInfo.metaData;
                        if (bundle != null) {
                            try {
                                // The first service whose scene type matches ends the search, even
                                // if its name id is empty, in which case "" is returned. A failure
                                // inside one candidate is logged and the loop moves on to the
                                // next.
                                if (sceneType == bundle.getInt("scene_type")) {
                                    String sceneNameId = bundle.getString("scene_name_id");
                                    if (!TextUtils.isEmpty(sceneNameId)) {
                                        // The name id is a string resource inside the other
                                        // package, so a package context is created for it and
                                        // getIdentifier maps the id to a resource number.
                                        Context sceneModeContext = context.createPackageContext(resolveInfo.serviceInfo.packageName, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
                                        sceneName = sceneModeContext.getString(sceneModeContext.getResources().getIdentifier(sceneNameId, "string", resolveInfo.serviceInfo.packageName));
                                    }
                                    return sceneName;
                                }
                            } catch (Exception e) {
                                Logger.error("FocusMode", "getSceneNameBySceneType Exception: ", e);
                            }
                        }
                    }
                }
            }
        }
        return sceneName;
    }

    @SuppressLint("NewApi")
    public static int getZenMode() {
        int mode = 0;
        try {
            mode = ZenModeCompat.getZenMode();
        } catch (UnSupportedApiVersionException e) {
            Logger.error("FocusMode", "getZenMode UnSupportedApiVersionException", e);
        }
        Logger.info("FocusMode", "getZenMode mode: " + mode);

        return mode;
    }

    public static boolean hasPermission(PackageManager pm, String packName, String permission) {
        return pm.checkPermission(permission, packName) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True only when the current process name equals the package name.
     */
    public static boolean isMainProcess(Context context) {
        String packageName = context.getPackageName();
        String processName = getCurrentProcessName(context);
        return processName.equals(packageName);
    }

    /**
     * Focus mode is allowed only when the zen mode setting reads 0; an unsupported API version
     * leaves the result false.
     */
    private static boolean isAllowedByZenMode() {
        boolean allowed = false;
        try {
            allowed = SettingsCompat.getZenModeSetting() == 0;
        } catch (UnSupportedApiVersionException e) {
            e.printStackTrace();
        }
        return allowed;
    }

    /**
     * A missing setting reads as 0, so the bar counts as visible unless the key holds a non-zero
     * value.
     */
    public static boolean isNavigationBarVisible(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(),
                "hide_navigationbar_enable", 0) == 0;
    }

    /**
     * Requires both AOD support from DeviceSupport and the zen mode check in isAllowedByZenMode.
     */
    public static boolean supportsFocusMode(Context context) {
        return DeviceSupport.isAodSupported() && isAllowedByZenMode();
    }

    /**
     * Returns true when context is null or packageName is empty. Otherwise it returns true only if
     * a system-only lookup finds the package and that package is enabled; a lookup failure such as
     * an unknown package gives false.
     */
    public static boolean isSystemAppEnabled(Context context, String packageName) {
        if (context != null && !TextUtils.isEmpty(packageName)) {
            ApplicationInfo appInfo = null;
            try {
                appInfo = context.getPackageManager().getApplicationInfo(packageName,
                        PackageManager.MATCH_SYSTEM_ONLY);
            } catch (Exception e) {
                Logger.error("FocusMode", "isSystemAppEnabled Exception: ", e);
            }
            return appInfo != null && appInfo.enabled;
        }
        Logger.error("FocusMode", "isSystemAppEnabled return true for context is null or package name is null!");
        return true;
    }

    /**
     * Saves the bitmap on the scheduled executor under a cache path named after the current time
     * in milliseconds, then either shares it or adds it to the gallery. Toasts are posted to the
     * main thread because this code runs off it.
     */
    public static void saveScreenshot(final Context context, final Bitmap bitmap, final boolean share) {
        ThreadUtils.submitScheduled(() -> {
            try {
                final String path = FileUtils.getImageCachePath(context, String.valueOf(System.currentTimeMillis()));
                boolean completed = FileUtils.saveBitmapToFile(bitmap, path);
                if (completed) {
                    onSaveComplete(path);
                    // Sharing skips the gallery insert and the success toast; only the non-share
                    // path and the failure path show toasts.
                    if (share) {
                        Uri uri = FileUtils.getShareImageUri(context, path);
                        FocusModeUtils.shareImage(context, uri);
                    } else {
                        FileUtils.insertImageToGallery(context, new File(path));
                        ThreadUtils.postMain(context, () -> ToastUtils.ToastBuilder.showToast(context,
                                context.getResources().getString(R.string.save_done_toast), Toast.LENGTH_SHORT));
                    }
                } else {
                    ThreadUtils.postMain(context, () -> ToastUtils.ToastBuilder.showToast(context,
                            context.getResources().getString(R.string.save_fail), Toast.LENGTH_SHORT));
                }
            } catch (Throwable throwable) {
                Logger.error("FocusMode", "saveDataAndShare Throwable: " + throwable);
            } finally {
                // The bitmap is recycled here whatever the outcome, so callers must not use it
                // after passing it in.
                FileUtils.recycleBitmap(bitmap);
            }
        });
    }

    /**
     * Leaves the current background untouched when the blur cache holds no bitmap for the current
     * focus background resource.
     */
    public static void applyBackgroundBitmap(View view) {
        if (view == null) return;
        Bitmap bitmap = BlurBitmapCache.getInstance().getBlurBitmap(FocusModeHelperNew.getFocusBackgroundRes());
        if (bitmap != null) {
            view.setBackground(new BitmapDrawable(bitmap));
        }
    }

    /**
     * Failures are only logged, so callers get no signal that the mode was not changed.
     */
    public static void setZenMode(final Context context, final int mode) {
        Logger.info("FocusMode", "setZenMode mode: " + mode);
        try {
            ZenModeCompat.setZenMode(context, mode, null, "FocusMode");
        } catch (UnSupportedApiVersionException e) {
            Logger.error("FocusMode", "setZenMode UnSupportedApiVersionException", e);
        }
    }

    /**
     * Opens a chooser for sending one image; the read-URI grant lets the chosen app open the
     * content URI.
     */
    public static void shareImage(Context context, Uri uri) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(shareIntent, null));
    }

    /**
     * Called after a successful save and before sharing or the gallery insert; its body is empty.
     */
    public static void onSaveComplete(String path) {

    }
}
