/*
 * Ends a timed focus session when its alarm fires. It wakes the screen, then ends the session
 * through whichever focus screen is open, or opens the finish-share screen if none is. Last, it
 * posts a finish notification and records an auto-finish statistics event with the session length
 * in minutes. The session is ended only when FocusData reports focusing, but the notification and
 * the event are sent on every broadcast.
 */
package com.coloros.focusmode.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.coloros.focusmode.FocusData;
import com.coloros.focusmode.activity.BaseActivity;
import com.coloros.focusmode.activity.FocusActivity;
import com.coloros.focusmode.activity.FocusActivityNew;
import com.coloros.focusmode.activity.FocusFinishShareActivity;
import com.coloros.focusmode.statistics.FocusStatistics;
import com.coloros.focusmode.util.AlarmScheduler;

import app.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class AlarmBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            try {
                // A bright-screen wake lock with ACQUIRE_CAUSES_WAKEUP turns the display on so the
                // result is visible; any failure to create or acquire it is only logged, and the
                // rest of onReceive still runs.
                PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "FOCUS:WAKELOCK_TAG");
                if (wakeLock != null) {
                    // Not reference counted and acquired with a 10 000 ms timeout, so the lock
                    // releases itself after ten seconds without a release call here.
                    wakeLock.setReferenceCounted(false);
                    wakeLock.acquire(10 * 1000L);
                }
            } catch (Exception e) {
                Logger.error("AlarmBroadcastReceiver", "bright screen Exception", e);
            }
        }
        Logger.debug("AlarmBroadcastReceiver", "onReceive focus finish by Alarm");
        if (FocusData.isFocusing()) {
            BaseActivity activity = BaseActivity.findFocusActivity();
            // The newer focus screen ends through applyFocusState(true), the older one through
            // finishFocus(true).
            if (activity instanceof FocusActivityNew) {
                ((FocusActivityNew) activity).applyFocusState(true);
                Logger.debug("AlarmBroadcastReceiver", "onReceive focus finish by Alarm finishFocus activityNew");
            } else if (activity instanceof FocusActivity) {
                ((FocusActivity) activity).finishFocus(true);
                Logger.debug("AlarmBroadcastReceiver", "onReceive focus finish by Alarm finishFocus activity");
            } else {
                // With no focus activity found, the share screen is started instead;
                // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
                // Activity.
                Intent intentShare = new Intent(context, FocusFinishShareActivity.class);
                intentShare.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentShare);
            }
        }
        AlarmScheduler.showFinishNotification(context);
        Map<String, String> map = new HashMap<>();
        map.put("time", String.valueOf(FocusData.getDurationMinutes()));
        FocusStatistics.trackEventWithMap("event_auto_finish_focus", map);
    }
}
