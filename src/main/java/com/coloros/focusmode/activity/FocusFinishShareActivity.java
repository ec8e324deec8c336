package com.coloros.focusmode.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.coloros.focusmode.R;
import com.coloros.focusmode.fragment.FocusFinishShareFragment;

import app.util.Logger;

/**
 * Shows the share card of a finished focus session. Started when a session ends while no focus
 * screen is open, and from the finish notification (extras focusID and isFormNotification).
 */
public class FocusFinishShareActivity extends BaseActivity {
    private static final String TAG = "FocusFinishShareActivity";

    /**
     * A context that is not an activity has no task, so the screen then opens in a new one.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, FocusFinishShareActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read only for this log line. If they are missing, the log shows -1 and
        // false.
        Logger.debug(TAG, "onCreate focusID " + getIntent().getLongExtra("focusID", -1L)
                + " isFormNotification " + getIntent().getBooleanExtra("isFormNotification", false));
        setContentView(R.layout.activity_focus_new);
        // There is no savedInstanceState check, so after re-creation the restored fragment is
        // replaced by a new one instead of a second one being added.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_focus, new FocusFinishShareFragment()).commit();
    }
}
