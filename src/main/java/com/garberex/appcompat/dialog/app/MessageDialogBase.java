/*
 * Dialog base that keeps a message and title and applies them in onCreate, sending message text to
 * messageView when a content view is set and otherwise to the alert controller.
 */
package com.garberex.appcompat.dialog.app;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class MessageDialogBase extends COUIAlertDialog {
    protected int messageResId;
    protected int titleResId;
    protected CharSequence message;
    protected TextView messageView;
    protected View contentView;

    public MessageDialogBase(Context context, int theme) {
        super(context, theme);
    }

    public void setMessageRes(int resid) {
        setMessageText(getContext().getText(resid));
    }

    public void setTitleRes(int titleResId) {
        setTitle(titleResId);
    }

    public void setMessageText(CharSequence text) {
        // With a content view the text goes straight to messageView, which must then be set as
        // well, and the message field is left unchanged.
        if (contentView != null) {
            messageView.setText(text);
        } else {
            message = text;
            alertController.setMessage(text);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without a content view, the messageResId text overwrites message here, so the later
        // message check only reapplies that same text.
        if (messageResId > 0) {
            setMessageRes(messageResId);
        }
        if (titleResId > 0) {
            setTitleRes(titleResId);
        }
        if (message != null) {
            setMessageText(message);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
