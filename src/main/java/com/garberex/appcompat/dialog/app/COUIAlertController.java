package com.garberex.appcompat.dialog.app;

import android.content.Context;
import android.view.KeyEvent;
import android.view.Window;
import androidx.appcompat.app.AppCompatDialog;

/**
 * Alert controller of COUIAlertDialog. It also keeps whether the dialog may be cancelled: a
 * dialog that may not be cancelled keeps the back key to itself.
 */
public class COUIAlertController extends AlertControllerBase {

    /**
     * The dialog is cancelable until setCancelable says otherwise, and the setting may change
     * while it is shown.
     */
    private boolean mCancelable = true;

    public COUIAlertController(Context context, AppCompatDialog dialog, Window window) {
        super(context, dialog, window);
    }

    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed while the dialog may not be cancelled, so the scroll view never
        // sees it either.
        if (keyCode == KeyEvent.KEYCODE_BACK && !mCancelable) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The params of COUIAlertDialog.Builder; their context carries the COUI dialog theme.
     */
    public static class AlertBuilder extends AlertControllerBase.AlertParams {

        public AlertBuilder(Context context) {
            super(context);
        }
    }
}
