/*
 * Stores and reads focus-mode settings in a private SharedPreferences file named "FOCUS_SP". The
 * typed getters and the generic writer all open the file through openPreferences, which can fall
 * back to device-protected storage. They then choose the SharedPreferences call from the runtime
 * type of the value or default. importFocusSettings copies a JSON object into the same file in a
 * single editor, translating an older guide flag and filling defaults for absent keys.
 */
package com.coloros.focusmode.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.util.Logger;

import java.lang.reflect.Type;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专注设置Preference工具类
 */
public final class FocusPrefs {

    public static <T> void putFocusValue(final Context context, String key, T value) {
        putPrefValue(context, "FOCUS_SP", key, value);
    }

    /**
     * The runtime type of value picks the typed put. A null value, or a type other than Integer,
     * String, Long, Float, Boolean or Set, stores nothing, but apply still runs. A Set is written
     * as a string set, so its elements must be strings.
     */
    public static <T> void putPrefValue(final Context context, String spName, String keyValue, T value) {
        SharedPreferences sp = openPreferences(context, spName, Context.MODE_PRIVATE);
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        if (editor == null) {
            return;
        }
        if (value instanceof Integer) {
            editor.putInt(keyValue, (Integer) value);
        } else if (value instanceof String) {
            editor.putString(keyValue, (String) value);
        } else if (value instanceof Long) {
            editor.putLong(keyValue, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(keyValue, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(keyValue, (Boolean) value);
        } else if (value instanceof Set) {
            editor.putStringSet(keyValue, (Set<String>) value);
        }
        // apply makes the value visible to later reads at once and writes it to disk
        // asynchronously.
        editor.apply();
    }

    public static boolean getFocusBoolean(final Context context, String keyValue, boolean def) {
        return (Boolean) readPrefValue(context, "FOCUS_SP", keyValue, def);
    }

    public static int getFocusInt(final Context context, String keyValue, int def) {
        return (Integer) readPrefValue(context, "FOCUS_SP", keyValue, def);
    }

    public static long getFocusLong(final Context context, String keyValue, long def) {
        return (Long) readPrefValue(context, "FOCUS_SP", keyValue, def);
    }

    /**
     * Android throws IllegalStateException for credential-encrypted preferences until the user has
     * unlocked the device. The retry opens the same file name in device-protected storage, which
     * is a separate file.
     */
    private static SharedPreferences openPreferences(final Context context, String spName, int mode) {
        try {
            return context.getSharedPreferences(spName, mode);
        } catch (IllegalStateException exception) {
            Logger.error("PrefUtil", "getSharedPreferences IllegalStateException: ", exception);
            final Context deContext = context.createDeviceProtectedStorageContext();
            return deContext.getSharedPreferences(spName, mode);
        }
    }

    public static String getFocusString(final Context context, String keyValue, String def) {
        return (String) readPrefValue(context, "FOCUS_SP", keyValue, def);
    }

    public static Set<String> getFocusStringSet(final Context context, String keyValue, Set<String> def) {
        return (Set<String>) readPrefValue(context, "FOCUS_SP", keyValue, def);
    }

    /**
     * The runtime type of the default picks the typed getter, so the default must match the stored
     * type. A null default matches no branch, so null comes back even when a value is stored.
     * Other unsupported types return the default unread.
     */
    private static <T> Object readPrefValue(final Context context, String spName, String keyValue, T defValue) {
        SharedPreferences sp = openPreferences(context, spName, Context.MODE_PRIVATE);
        if (sp == null) {
            return defValue;
        }
        if (defValue instanceof Integer) {
            return sp.getInt(keyValue, (Integer) defValue);
        }
        if (defValue instanceof String) {
            return sp.getString(keyValue, (String) defValue);
        }
        if (defValue instanceof Long) {
            return sp.getLong(keyValue, (Long) defValue);
        }
        if (defValue instanceof Float) {
            return sp.getFloat(keyValue, (Float) defValue);
        }
        if (defValue instanceof Boolean) {
            return sp.getBoolean(keyValue, (Boolean) defValue);
        }
        if (defValue instanceof Set) {
            return sp.getStringSet(keyValue, (Set<String>) defValue);
        }
        return defValue;
    }

    /**
     * A null JSON object or an unavailable editor makes the import do nothing. Absent keys are
     * still written with fallbacks: optString gives empty text, optInt gives 0, and the booleans
     * use the defaults below. The import therefore overwrites every listed key except the
     * whitelist.
     */
    public static void importFocusSettings(final Context context, final JSONObject jsonObj) throws JSONException {
        if (jsonObj == null) {
            return;
        }
        SharedPreferences sp = openPreferences(context, "FOCUS_SP", Context.MODE_PRIVATE);
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        if (editor == null) {
            return;
        }
        // HAD_SHOW_GUIDE wins over SHOW_GUIDE and is inverted: {"HAD_SHOW_GUIDE":true} stores
        // SHOW_GUIDE=false. With neither key present, the guide stays on.
        boolean showGuide = true;
        if (jsonObj.has("HAD_SHOW_GUIDE")) {
            showGuide = !jsonObj.optBoolean("HAD_SHOW_GUIDE", false);
        } else if (jsonObj.has("SHOW_GUIDE")) {
            showGuide = jsonObj.optBoolean("SHOW_GUIDE", true);
        }
        editor.putBoolean("SHOW_GUIDE", showGuide);
        editor.putBoolean("ALLOW_SCREEN_OFF_CLOCK",
                jsonObj.optBoolean("ALLOW_SCREEN_OFF_CLOCK", true));
        editor.putBoolean("ALLOW_CALL_IN",
                jsonObj.optBoolean("ALLOW_CALL_IN", true));
        editor.putBoolean("ALLOW_STRICT_MODE",
                jsonObj.optBoolean("ALLOW_STRICT_MODE", false));
        editor.putString("FOCUS_THEME",
                jsonObj.optString("FOCUS_THEME"));
        editor.putInt("FOCUS_ATMO",
                jsonObj.optInt("FOCUS_ATMO"));
        editor.putInt("DURATION_PICKER",
                jsonObj.optInt("DURATION_PICKER"));

        Gson gson = new Gson();
        Type objectType = new TypeToken<Set<String>>() {
        }.getType();
        // The stored whitelist is replaced only when the key is present. Gson parses its JSON text
        // into a string set, so ["a","b"] becomes a set of two strings.
        if (jsonObj.has("USER_ADD_APP_WHITE_LIST")) {
            Set<String> whiteList = gson.fromJson(jsonObj.get("USER_ADD_APP_WHITE_LIST").toString(),
                    objectType);
            editor.putStringSet("USER_ADD_APP_WHITE_LIST", whiteList);
        }

        // One apply lands every imported key in the same edit.
        editor.apply();
    }

}
