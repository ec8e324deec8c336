/*
 * Shows a short toast when an app launch was blocked during focus, accepting either of two action
 * names and ignoring every other action.
 */
package com.coloros.focusmode.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.coloros.focusmode.R;

import app.util.Logger;

public class LaunchInterceptReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Both action names are accepted, so a broadcast using either one shows the toast.
        if ("oppo.intent.action.FOCUS_LAUNCH_INTERCEPTED".equals(intent.getAction())
                || "intent.action.FOCUS_LAUNCH_INTERCEPTED".equals(intent.getAction())) {
            Logger.info("FocusInterceptReceiver", "onReceive intercepted app");
            Toast.makeText(context, R.string.app_intercept_tips, Toast.LENGTH_SHORT).show();
        }
    }
}
