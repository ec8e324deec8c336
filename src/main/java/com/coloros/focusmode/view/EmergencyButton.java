/*
 * A button that places an emergency call from the focus screen. On click, it acts only when the
 * current focus activity is a FocusActivityNew. Without READ_PHONE_STATE it asks the hosting
 * fragment to request that permission. With the permission it calls callEmergency, which shows the
 * current call if one is active and otherwise opens the phone app's emergency dialer through one
 * shared intent. Every click is reported to StatsReporter, whichever branch runs.
 */
package com.coloros.focusmode.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telecom.TelecomManager;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentManager;

import com.coloros.focusmode.FocusData;
import com.coloros.focusmode.activity.BaseActivity;
import com.coloros.focusmode.activity.FocusActivityNew;
import com.coloros.focusmode.statistics.StatsReporter;

/**
 * Emergency button widget.
 * 紧急呼叫按钮
 */
public class EmergencyButton extends AppCompatButton {

    private Context appContext;
    /**
     * Built once in the static block and shared by all instances. NEW_TASK allows starting it from
     * a non-activity context, and EXCLUDE_FROM_RECENTS keeps the dialer out of the recents list.
     */
    private static final Intent emergencyDialIntent;

    public EmergencyButton(Context context, AttributeSet attr) {
        super(context, attr);
        appContext = context;
    }

    static {
        emergencyDialIntent = new Intent().setAction("android.intent.action.DIAL_EMERGENCY")
                .setPackage("com.android.phone")
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                .putExtra("com.android.phone.EmergencyDialer.extra.ENTRY_TYPE", 1);
    }

    @SuppressLint("MissingPermission")
    private boolean isInCall() {
        // TelecomManager.isInCall needs READ_PHONE_STATE. The lint warning is suppressed because
        // the click listener checks that permission before reaching here.
        return getTelecomManager().isInCall();
    }

    @SuppressLint("MissingPermission")
    private void showInCallScreen() {
        getTelecomManager().showInCallScreen(false);
    }

    private TelecomManager getTelecomManager() {
        return (TelecomManager) appContext.getSystemService(Context.TELECOM_SERVICE);
    }

    /**
     * Callers must hold READ_PHONE_STATE first, since isInCall depends on it. An ongoing call is
     * brought forward instead of opening a new dialer.
     */
    public void callEmergency() {
        if (isInCall()) {
            showInCallScreen();
        } else {
            getContext().startActivity(emergencyDialIntent);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOnClickListener(v -> {
            // If no focus activity is found, or it is another type, the click does nothing except
            // the stats report below.
            Activity focusActivity = BaseActivity.findFocusActivity();
            if (focusActivity instanceof FocusActivityNew) {
                int result = focusActivity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
                // FragmentManager.findFragment throws if this button is not inside a fragment's
                // view, so this path needs a fragment host.
                if (result != PackageManager.PERMISSION_GRANTED) {
                    // Marks the scene active before the permission dialog appears, so the pause the
                    // dialog causes keeps the focus screen's float window.
                    FocusData.setSceneActive(true);
                    // Request code 299 identifies this request in the permission result callback of
                    // the fragment that holds this button.
                    FragmentManager.findFragment(this).requestPermissions(new String[] { Manifest.permission.READ_PHONE_STATE },
                            299);
                } else {
                    callEmergency();
                }
            }
            // Runs on every click, including clicks that only request permission or do nothing.
            StatsReporter.Companion.trackEmergencyCall();
        });
    }
}
