/*
 * A popup window whose closing can be held back by a listener and whose window layout params a
 * listener can edit before the base class applies them. A call to dismiss() sets a flag and either
 * asks the dismiss listener to finish the job or closes at once. dismissImmediately() does the
 * real close through the superclass, clears the flag and then reports onDismissed. Until
 * dismissImmediately() runs, further dismiss() calls do nothing.
 */
package com.garberex.appcompat.widget.popupwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;

import app.resources.drawable.R;

public class CallbackPopupWindow extends BasePopupWindow {

    private LayoutParamsListener layoutParamsListener = null;
    private DismissListener dismissListener = null;
    /**
     * True from the first dismiss() until dismissImmediately() runs; while set, repeated dismiss()
     * calls are ignored.
     */
    private boolean dismissing = false;

    public CallbackPopupWindow(Context context) {
        this(context, null);
    }

    public CallbackPopupWindow(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.popupWindowStyle);
    }

    public CallbackPopupWindow(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CallbackPopupWindow(Context context, AttributeSet attrs, int defStyleAttr,
                               int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * With a listener set, the window stays open until the listener calls dismissImmediately();
     * without one it closes at once.
     */
    public void dismiss(){
        if (!dismissing) {
            dismissing = true;
            if (dismissListener != null) {
                dismissListener.onDismissRequested(this);
            } else {
                dismissImmediately();
            }
        }
    }

    /**
     * The listener edits the params first, so its changes reach the base class's handling of them.
     */
    @Override
    void updateLayoutParams(WindowManager.LayoutParams p) {
        if (layoutParamsListener != null) {
            layoutParamsListener.apply(p);
        }
        super.updateLayoutParams(p);
    }

    public void setLayoutParamsListener(LayoutParamsListener listener) {
        layoutParamsListener = listener;
    }

    public void setDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    /**
     * Callable directly, bypassing onDismissRequested; onDismissed is still reported.
     */
    public void dismissImmediately() {
        super.dismiss();

        // Cleared only after the real dismiss, so the next dismiss() request is accepted again.
        dismissing = false;

        if (dismissListener != null) {
            dismissListener.onDismissed(this);
        }
    }

    public interface DismissListener{
        /**
         * Called before the popup window is actually dismissed. You should call
         * {@link #dismissImmediately()} for the actual dismiss.
         */
        void onDismissRequested(CallbackPopupWindow window);

        /**
         * Called after the superclass dismiss and after the flag is cleared.
         */
        void onDismissed(CallbackPopupWindow window);
    }

    public interface LayoutParamsListener{
        /**
         * Receives the same params object that is then passed to the superclass, so it changes
         * them in place.
         */
        void apply(WindowManager.LayoutParams layoutParams);
    }

}
