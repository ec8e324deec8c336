package com.coloros.focusmode.util;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Day boundaries and date text for the focus history.
 */
public class DateTimeUtils {

    /**
     * Local midnight of the day that holds millis; history rows of one day share this value.
     */
    public static long startOfDay(long millis) {
        // This uses the default time zone, so the same millis can give another day start after a
        // zone change.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * The date of millis in the default locale's medium date style.
     */
    public static String formatDate(long millis) {
        // A new formatter each call follows the current default locale and is never shared between
        // threads.
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(millis));
    }
}
