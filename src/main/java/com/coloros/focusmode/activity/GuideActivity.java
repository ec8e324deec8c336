/*
 * Builds the guide screen with the current focus background, GuideFragment in the container and
 * the start button wired to finishGuide. finishGuide writes the preference, opens MainActivity and
 * finishes, in that order.
 */
package com.coloros.focusmode.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.coloros.focusmode.R;
import com.coloros.focusmode.fragment.GuideFragment;
import com.coloros.focusmode.helper.FocusModeHelperNew;
import com.coloros.focusmode.prefs.FocusPrefs;

/**
 * First-launch guide. Leaving it through its button stores SHOW_GUIDE=false, so SplashActivity
 * skips the guide from then on, and goes on to MainActivity.
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.rl_root).setBackgroundResource(FocusModeHelperNew.getFocusBackgroundRes());
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, new GuideFragment());
        fragmentTransaction.commit();
        findViewById(R.id.bt_start).setOnClickListener(v -> finishGuide());
    }

    private void finishGuide() {
        FocusPrefs.putFocusValue(this, "SHOW_GUIDE", false);
        startActivity(new Intent(this, MainActivity.class));
        // Finishing takes the guide off the back stack, so Back from MainActivity does not return
        // here.
        finish();
    }
}
