/*
 * Pulls a dynamic configuration XML from a ROM-update content provider and stores two package
 * white lists in FocusPrefs. loadConfigFromProvider picks the provider URI by platform version and
 * reads the first row for the config filter. Only when that row's version exceeds the stored
 * RUS_CONFIG_VERSION does it save the new version and pass the XML to parseConfig. parseConfig
 * walks the document and, for each recognised list tag, lets parsePackages consume that element
 * and collect package names. It then saves them as a set under LOCK_TASK_WHITE_LIST or
 * OVERLAY_WHITE_LIST.
 */
package com.coloros.focusmode.util;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.coloros.focusmode.MainApplication;
import com.coloros.focusmode.prefs.FocusPrefs;

import com.heytap.addon.utils.VersionUtils;
import app.util.Logger;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class RusConfigManager {
    private static final Uri oplusUpdateUri = Uri.parse("content://com.oplus.romupdate.provider.db/update_list");
    private static final Uri nearmeUpdateUri = Uri.parse("content://com.nearme.romupdate.provider.db/update_list");

    public static void loadConfigFromProvider() {
        Cursor cursor = null;
        String content = null;
        try {
            Logger.debug("RusManager", "getDataFromProvider");
            String columns[] = new String[]{"version", "xml"};
            // R and later use the oplus authority; earlier versions use the nearme one.
            Uri uri = VersionUtils.greaterOrEqualsToR() ? oplusUpdateUri : nearmeUpdateUri;
            cursor = MainApplication.getInstance().getContentResolver().query(
                    uri, columns, "filtername=\"apps_focusmode_dynamic_config_list\"", null, null);
            if (cursor != null && cursor.getCount() > 0) {
                int versionIndex = cursor.getColumnIndex("version");
                int xmlIndex = cursor.getColumnIndex("xml");
                // Only the first row is read; any further rows are ignored.
                cursor.moveToNext();
                int configVersion = cursor.getInt(versionIndex);
                int localVersion = FocusPrefs.getFocusInt(MainApplication.getInstance(), "RUS_CONFIG_VERSION", 0);
                Logger.debug("RusManager", "getDataFromProvider configVersion=" + configVersion + " localVersion=" + localVersion);
                //save
                if (configVersion > localVersion) {
                    content = cursor.getString(xmlIndex);
                    FocusPrefs.putFocusValue(MainApplication.getInstance(), "RUS_CONFIG_VERSION", configVersion);
                }
            }
        } catch (Exception e) {
            Logger.error("RusManager", "getDataFromProvider Exception: ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Also reached after an exception or an empty cursor, both of which leave content null.
        if (!TextUtils.isEmpty(content)) {
            parseConfig(content);
        } else {
            Logger.info("RusManager", "getDataFromProvider: failed");
        }
    }


    /**
     * Unknown tags are skipped, and repeated names collapse in the HashSet. A list tag that yields
     * no names leaves the previously stored set unchanged. A parse error ends the walk, but lists
     * saved before it stay saved.
     */
    private static void parseConfig(String content) {
        String tagName = null;
        ByteArrayInputStream stringStream = null;
        try {
            stringStream = new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(stringStream, "UTF-8");
            // Moves past the prolog to the first start tag, so the loop begins on the root
            // element.
            parser.nextTag();
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                if (XmlPullParser.START_TAG == eventType) {
                    tagName = parser.getName();
                    if (!TextUtils.isEmpty(tagName)) {
                        switch (tagName) {
                            case "locktask_white_list":
                                List<String> packages = parsePackages(tagName, parser);
                                if (packages.size() > 0) {
                                    Set<String> whiteList = new HashSet<String>(packages);
                                    FocusPrefs.putFocusValue(MainApplication.getInstance(), "LOCK_TASK_WHITE_LIST", whiteList);
                                }
                                break;
                            case "overlay_white_list":
                                List<String> packageList = parsePackages(tagName, parser);
                                if (packageList.size() > 0) {
                                    Set<String> whiteList = new HashSet<>(packageList);
                                    FocusPrefs.putFocusValue(MainApplication.getInstance(), "OVERLAY_WHITE_LIST", whiteList);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("RusManager", "parseConfig Exception: " + e);
        } finally {
            FileUtils.closeQuietly(stringStream);
        }
    }

    /**
     * Called with the parser on a list's start tag. It advances the shared parser up to the
     * matching end tag, so the caller's loop resumes after the list.
     */
    private static List<String> parsePackages(String tagName, XmlPullParser parser) {
        List<String> appList = new ArrayList<String>();
        try {
            for (int eventType = parser.getEventType(); (eventType != XmlPullParser.END_TAG) || !tagName.equals(parser.getName()); eventType = parser.next()) {
                if (XmlPullParser.START_TAG == eventType) {
                    String tag = parser.getName();
                    // Only package elements count, and only their name attribute; e.g. <package
                    // name="a"/> and <package name=""/> yield just ["a"].
                    if (!TextUtils.isEmpty(tag) && "package".equals(tag)) {
                        String packageName = parser.getAttributeValue(null, "name");
                        Logger.debug("RusManager", "parsePackages packageName= " + packageName);
                        if (!TextUtils.isEmpty(packageName)) {
                            appList.add(packageName);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // On an error, the names collected so far are still returned.
            Logger.error("RusManager", "parsePackages Exception: " + e);
        }
        return appList;
    }
}
