/*
 * On shutdown or reboot, clears any running focus session and sets the scene-mode setting back to
 * standard. Where the newer focus mode is supported, the session's elapsed time is saved and a
 * shut-down flag is set; otherwise focus is switched off and the current session's history row is
 * deleted.
 */
package com.coloros.focusmode.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.coloros.focusmode.FocusData;
import com.coloros.focusmode.database.history.FocusHistoryRepository;
import com.coloros.focusmode.helper.FocusModeHelper;
import com.coloros.focusmode.helper.FocusModeHelperNew;

import app.util.Logger;

public class ShutdownReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.info("ShutdownBroadcastReceiver", "onReceive action: " + action);
        if (Intent.ACTION_SHUTDOWN.equals(action) || Intent.ACTION_REBOOT.equals(action)) {
            if (FocusModeHelperNew.isFocusModeSupported()) {
                if (FocusData.isFocusing()) {
                    FocusModeHelperNew.resetFocusStatus(context);
                    // Elapsed time is updated before saving, so the stored data counts focus time
                    // up to the shutdown; the flag then marks that the session ended this way.
                    FocusData.updateElapsedFocus();
                    FocusData.saveFocusData(true);
                    FocusData.setShutDown(context, true);
                    Logger.info("ShutdownBroadcastReceiver", "onReceive shutdown reset");
                }
            } else {
                // The focus state is captured before focus is switched off, and that captured
                // value decides whether the session's history row is deleted.
                boolean isFocusing = FocusData.isFocusing();
                FocusModeHelper.setInFocus(context, false);
                if (isFocusing) {
                    FocusHistoryRepository.getInstance().deleteById(FocusData.getFocusId());
                }
            }
            int mode = FocusModeHelperNew.getSceneModeSetting(context);
            // Scene mode 1000 is treated as focus mode and reset to 0, the standard mode,
            // whichever branch ran above.
            if (mode == 1000) {
                Logger.info("ShutdownBroadcastReceiver", "onReceive current is focus mode, switch to standard mode");
                FocusModeHelperNew.setSceneModeSetting(0);
            }
        }
    }
}
