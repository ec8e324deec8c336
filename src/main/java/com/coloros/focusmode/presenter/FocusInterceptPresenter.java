/*
 * Backs the screen shown when a launch is blocked during focus. The constructor registers a
 * LaunchInterceptReceiver, so unregisterInterceptReceiver must run before the activity is
 * destroyed. computeDotPositions fills the point array and center point that the getters return;
 * until it runs, both getters return null. scheduleAlarm keeps the alarm manager and finish intent
 * that cancelAlarm needs, so cancelAlarm does nothing before scheduleAlarm has run.
 */
package com.coloros.focusmode.presenter;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Point;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.coloros.focusmode.FocusData;
import com.coloros.focusmode.R;
import com.coloros.focusmode.broadcast.LaunchInterceptReceiver;
import com.coloros.focusmode.helper.FocusModeHelperNew;
import com.coloros.focusmode.util.DisplayUtils;
import com.coloros.focusmode.view.FocusConstraintLayout;

public class FocusInterceptPresenter {

    private final Activity activity;
    private AlarmManager alarmManager;
    private PendingIntent alarmIntent;
    private LaunchInterceptReceiver interceptReceiver;

    private Point[] dotPositions;
    private Point centerPoint;

    public FocusInterceptPresenter(Activity activity) {
        this.activity = activity;
        registerInterceptReceiver();
    }

    private void registerInterceptReceiver() {
        interceptReceiver = new LaunchInterceptReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("oppo.intent.action.FOCUS_LAUNCH_INTERCEPTED");
        intentFilter.addAction("intent.action.FOCUS_LAUNCH_INTERCEPTED");
        // The permission argument lets only senders holding that permission deliver either action
        // to the receiver.
        activity.registerReceiver(interceptReceiver, intentFilter, "oppo.permission.OPPO_COMPONENT_SAFE", null);
    }

    public void cancelAlarm() {
        if (alarmManager == null || alarmIntent == null) {
            return;
        }
        alarmManager.cancel(alarmIntent);
    }

    public Point[] getDotPositions() {
        return dotPositions;
    }

    public Point getCenterPoint() {
        return centerPoint;
    }

    public void computeDotPositions(TextView timerView, ConstraintLayout layout, int screenPadding) {
        // A measure spec of 0 is UNSPECIFIED with size 0, so each view measures to the size it
        // wants. getMeasuredWidth below depends on this.
        timerView.measure(0, 0);
        layout.measure(0, 0);
        int dotSize = DisplayUtils.dpToPx(activity, 52.0F);
        int centerY = 0;
        // When the layout's top is 0, the top stored by FocusConstraintLayout is used instead, so
        // the layout must be that type in this case. If that stored top is also 0, every point
        // sits at y 0.
        if (layout.getTop() > 0) {
            centerY = timerView.getTop() - layout.getTop();
        } else {
            FocusConstraintLayout focusLayout = (FocusConstraintLayout) layout;
            int topPos = focusLayout.getTopPos();
            if (topPos > 0) {
                centerY = timerView.getTop() - topPos;
            }
        }
        dotPositions = new Point[4];
        int[] widths = new int[4];
        // three gaps of 36 between the four items
        int appAllWidth = 108;
        for (int index = 0; index < 4; index++) {
            int width = layout.getChildAt(index).getWidth();
            // A child that has no width yet counts as one 52dp dot.
            if (width == 0) {
                width = dotSize;
            }
            widths[index] = width;
            appAllWidth += width;
        }
        int centerLeft = (int) timerView.getX() + timerView.getMeasuredWidth() / 2 - screenPadding;
        int pageWidth = centerLeft * 2;
        // The row width is capped at twice the timer center's distance from the padding edge.
        if (appAllWidth > pageWidth) {
            appAllWidth = pageWidth;
        }
        // The center point takes the timer's left edge, not its middle.
        centerPoint = new Point((int) timerView.getX() - screenPadding, centerY);
        for (int index = 0; index < 4; index++) {
            int preWidth = 0;
            for (int aIndex = 0; aIndex < index; aIndex++) {
                preWidth += widths[aIndex];
            }
            int appStep = 36 * index + preWidth;
            // Each point starts at the row's left edge, plus the widths of the children before it,
            // plus 36 pixels per gap. Example: four 100px children give a row of 508; with
            // centerLeft 540, the starts are 286, 422, 558 and 694.
            int startX = centerLeft - appAllWidth / 2 + appStep;
            dotPositions[index] = new Point(startX, centerY);
        }
    }

    public void updateBackground(View focusBg) {
        int bgRes = R.drawable.bg_default;
        int theme = FocusData.getAtmosphere();
        // Atmosphere values 1, 2 and 3 select the wave, summer and field images; any other value
        // keeps the default. A GONE view is made visible, but an INVISIBLE one is left as it is.
        if (theme == 1) {
            bgRes = R.drawable.bg_wave;
        } else if (theme == 2) {
            bgRes = R.drawable.bg_summer;
        } else if (theme == 3) {
            bgRes = R.drawable.bg_field;
        }
        if (focusBg.getVisibility() == View.GONE) {
            focusBg.setVisibility(View.VISIBLE);
        }
        focusBg.setBackgroundResource(bgRes);
    }

    /**
     * 设置到期闹钟
     */
    public void scheduleAlarm() {
        // No alarm is set once focus has stopped.
        if (FocusData.isStopped()) {
            return;
        }
        alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        // These are kept in fields so that cancelAlarm can cancel this same intent.
        alarmIntent = FocusModeHelperNew.getFinishFocusPendingIntent(activity);
        long nextElapsedTime = FocusData.updateEndTime();
        // ELAPSED_REALTIME_WAKEUP reads the end time as time since boot. The exact,
        // allow-while-idle form lets the alarm fire even while the device is idle.
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, nextElapsedTime, alarmIntent);
    }

    public void unregisterInterceptReceiver() {
        if (interceptReceiver != null) {
            activity.unregisterReceiver(interceptReceiver);
        }
    }

}
