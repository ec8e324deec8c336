/*
 * Helps the main screen. It works out a row of four points under the timer, sets the atmosphere
 * background and runs a guarded update check. It also opens the settings, about and share-history
 * screens with a fade transition. computeDotPositions must run before the getters return anything
 * other than null.
 */
package com.coloros.focusmode.presenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.coloros.focusmode.FocusData;
import com.coloros.focusmode.R;
import com.coloros.focusmode.activity.AboutFocusActivity;
import com.coloros.focusmode.activity.FocusHistoryShareActivity;
import com.coloros.focusmode.activity.SettingActivity;

import app.util.Logger;
import d.g.b.c.d_2;

public class MainPresenter {

    private Activity activity;
    private Point[] dotPositions;
    private Point centerPoint;

    public MainPresenter(Activity activity) {
        this.activity = activity;
    }

    public Point[] getDotPositions() {
        return dotPositions;
    }

    public Point getCenterPoint() {
        return centerPoint;
    }

    /**
     * Same layout as the intercept screen, but with no fallbacks: the layout's own top is used
     * directly, and zero-width children count as 0. The timer and layout must therefore already be
     * laid out.
     */
    public void computeDotPositions(TextView timerView, ConstraintLayout layout, int padding) {
        timerView.measure(0, 0);
        layout.measure(0, 0);
        int centerY = timerView.getTop() - layout.getTop();
        dotPositions = new Point[4];
        int[] widths = new int[4];
        // three gaps of 36 between the four items
        int appAllWidth = 108;
        for (int index = 0; index < 4; index++) {
            // Requires at least four children; each child's laid-out width adds to the 108 of gap
            // space.
            int width = layout.getChildAt(index).getWidth();
            widths[index] = width;
            appAllWidth += width;
        }
        // The timer's midpoint comes from its left and right edges, minus the padding. The row is
        // capped at twice this value.
        int centerLeft = (timerView.getLeft() + timerView.getRight()) / 2 - padding;
        int pageWidth = centerLeft * 2;
        if (appAllWidth > pageWidth) {
            appAllWidth = pageWidth;
        }
        centerPoint = new Point((int) timerView.getX() - padding, centerY);
        for (int index = 0; index < 4; index++) {
            int preWidth = 0;
            for (int aIndex = 0; aIndex < index; aIndex++) {
                preWidth += widths[aIndex];
            }
            int appStep = 36 * index + preWidth;
            int startX = centerLeft - appAllWidth / 2 + appStep;
            dotPositions[index] = new Point(startX, centerY);
        }
    }

    public void checkForUpdate() {
        try {
            // Builds the object with the alert dialog theme and calls F when v returns true. Any
            // exception is logged and swallowed, so the caller is never interrupted.
            d_2 suaUpdate = new d_2.a(activity, R.style.Theme_COUI_Dialog_Alert).k();
            if (suaUpdate.v()) {
                suaUpdate.F();
            }
        } catch (Exception exception) {
            Logger.error("MainPresenter", "sauCheckUpdate Exception: ", exception);
        }
    }

    public void updateBackground(View focusBg) {
        int bgRes = R.drawable.bg_default;
        int theme = FocusData.getAtmosphere();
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

    public void openMenuItem(String title) {
        Intent intent = null;
        // The title is matched against localized strings. A null or unmatched title leaves intent
        // null and opens nothing.
        if (title != null && title.equals(activity.getString(R.string.setting))) {
            intent = new Intent(activity, SettingActivity.class);
        }
        if (title != null && title.equals(activity.getString(R.string.about_focus))) {
            intent = new Intent(activity, AboutFocusActivity.class);
        }
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
        // The fade animations replace the default transition for the screen being opened.
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public void openShareHistory() {
        Intent intent = new Intent(activity, FocusHistoryShareActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
