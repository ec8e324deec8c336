package com.coloros.focusmode.statistics;

import java.util.Map;

import app.util.Logger;

/**
 * Records the app's usage events. Each event has an id and, optionally, string values.
 */
public class FocusStatistics {
    private static final String TAG = "FocusStatistics";

    public static void trackEvent(String eventId) {
        Logger.info(TAG, "event " + eventId);
    }

    /**
     * String concatenation prints a null id or a null map as "null". The map is written through
     * its own toString.
     */
    public static void trackEventWithMap(String eventId, Map<String, String> values) {
        Logger.info(TAG, "event " + eventId + " " + values);
    }
}
