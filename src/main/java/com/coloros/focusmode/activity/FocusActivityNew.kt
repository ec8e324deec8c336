/*
 * Runs the full-screen focus session screen. On creation it marks focus as active through
 * FocusModeHelperNew, then fills the single frame with either the finish-share fragment or a new
 * FocusFragment, depending on FocusData.isShowShare(). While the screen is in the foreground,
 * onResume switches FocusModeUtils' focus mode on and onPause switches it off. On destruction it
 * ends the session by clearing the focus state, closing focus mode and cancelling the focus
 * notification, unless the top activity has this activity's class name.
 */
package com.coloros.focusmode.activity

import android.os.Build
import android.os.Bundle
import com.coloros.focusmode.FocusData
import com.coloros.focusmode.MainApplication
import com.coloros.focusmode.R
import com.coloros.focusmode.fragment.FocusFinishShareFragment
import com.coloros.focusmode.fragment.FocusFragment
import com.coloros.focusmode.helper.FocusModeHelperNew
import com.coloros.focusmode.util.AlarmScheduler
import com.coloros.focusmode.util.AudioPlayerHelper
import com.coloros.focusmode.util.FocusModeUtils
import app.util.Logger

class FocusActivityNew : BaseActivity() {
    /**
     * Set only when onCreate shows the FocusFragment. It stays null when the share fragment is
     * shown first, and showFinishShare does not clear it when it replaces the fragment.
     */
    private var focusFragment: FocusFragment? = null

    public fun applyFocusState(focus: Boolean) {
        // With no FocusFragment the finish call is skipped, but the audio players are still
        // released.
        focusFragment?.finishFocus(focus)
        AudioPlayerHelper.releaseAllPlayers()
    }

    public fun showFinishShare() {
        Logger.debug("FocusActivityNew", "startFinishShare")
        var finishShareFragment = FocusFinishShareFragment()
        supportFragmentManager.beginTransaction().replace(R.id.frame_focus, finishShareFragment).commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.debug("FocusActivityNew", "onCreate")
        super.onCreate(savedInstanceState)
        // Focus state is marked active before the layout is set or any fragment is attached.
        FocusModeHelperNew.setFocusState(this, true)
        setContentView(R.layout.activity_focus_new)
        // On API 30 and above the window content is laid out behind the system bars instead of
        // being inset by them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false)
        }
        if (FocusData.isShowShare()) {
            supportFragmentManager.beginTransaction().replace(R.id.frame_focus, FocusFinishShareFragment()).commit()
        } else {
            focusFragment = FocusFragment()
            supportFragmentManager.beginTransaction().replace(R.id.frame_focus, focusFragment!!).commit()
        }


    }

    override fun onDestroy() {
        Logger.debug("FocusActivityNew", "onDestroy" + getTopActivity())
        if (getTopActivity() != null) {
            Logger.debug("FocusActivityNew", "onDestroy " + getTopActivity().localClassName + " classname " + localClassName)
            // The comparison is by class name, so the session keeps running when another instance
            // of this same activity is on top. Any other top activity, or none at all, ends the
            // session.
            if (localClassName != getTopActivity().localClassName) {
                Logger.debug("FocusActivityNew", "onDestroy not equal")
                FocusModeHelperNew.setFocusState(this, false)
                FocusModeHelperNew.closeFocusMode(MainApplication.getInstance())
                AlarmScheduler.cancelFocusNotification(this)
            }
        } else {
            Logger.debug("FocusActivityNew", "onDestroy top null")
            FocusModeHelperNew.setFocusState(this, false)
            FocusModeHelperNew.closeFocusMode(MainApplication.getInstance())
            AlarmScheduler.cancelFocusNotification(this)
        }
        super.onDestroy()
    }

    override fun onPause() {
        Logger.debug("FocusActivityNew", "onPause")
        super.onPause()
        FocusModeUtils.disableFocusMode()
    }

    override fun onResume() {
        Logger.debug("FocusActivityNew", "onResume")
        super.onResume()
        FocusModeUtils.enableFocusMode()
    }

    override fun onStart() {
        Logger.debug("FocusActivityNew", "onStart")
        super.onStart()
        // Passing 0 for both animations disables the window transition when the screen becomes
        // visible.
        overridePendingTransition(0, 0)
    }

    override fun onStop() {
        Logger.debug("FocusActivityNew", "onStop")
        super.onStop()
    }

    override fun onBackPressed() {
        // Back navigation is ignored on this screen.
    }

}
