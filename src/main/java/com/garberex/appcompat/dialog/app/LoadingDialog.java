/*
 * Shows a loading dialog whose custom body is an inflated progress layout, with a Cancel button
 * when the dialog is cancelable. The setter overrides copy the cancelable flag, cancel listener
 * and touch-outside flag into fields that the other methods read. onCreate reads cancelable, so
 * setCancelable must come before the dialog is created to change the padding and add the button.
 * show() looks up the panel and title views once the window exists and sets their click handling.
 * onAttachedToWindow then uses that panel for a height fix when cancelable, and the progress view
 * gets one call on attach and another on detach.
 */
package com.garberex.appcompat.dialog.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oplus.anim.EffectiveAnimationView;

import app.resources.drawable.R;

public class LoadingDialog extends MessageDialogBase {
    private DialogInterface.OnCancelListener cancelListener;
    private boolean cancelable = false;
    /**
     * Read at click time by the parent's listener set in show(), so a change made after showing
     * still applies; true by default.
     */
    private boolean canceledOnTouchOutside = true;
    private ViewGroup panelView; // id: parentPanel
    private TextView titleView; // cannot click through
    private LinearLayout bodyLayout;
    private EffectiveAnimationView progressView;

    public LoadingDialog(Context context, int style) {
        super(context, style);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // panelView is set only once show() has looked it up; before that this step is skipped.
        // The listener removes itself first, so it runs for one draw per attach.
        if (panelView != null && cancelable) {
            panelView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    panelView.getViewTreeObserver().removeOnPreDrawListener(this);
                    View customPanel = panelView.findViewById(R.id.customPanel);
                    View customFrame = panelView.findViewById(R.id.custom);
                    if (customPanel != null && customFrame != null) {
                        ViewGroup.LayoutParams lp = customPanel.getLayoutParams();
                        // Only a wrap_content panel is pinned: its height becomes the measured
                        // height of the custom frame, e.g. a frame measured at 180 px fixes the
                        // panel at 180 px.
                        if (lp != null && lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                            lp.height = customFrame.getHeight();
                            customPanel.setLayoutParams(lp);
                        }
                    }
                    // Returning false cancels this draw pass, so the frame is laid out again with
                    // the new height before it is drawn.
                    return false;
                }
            });
        }
        if (progressView != null) {
            progressView.l();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.coui_progress_dialog_rotating, null);
        bodyLayout = root.findViewById(R.id.body);
        progressView = root.findViewById(R.id.progress);

        final Resources res = getContext().getResources();
        if (cancelable) {
            bodyLayout.setPadding(0, res.getDimensionPixelSize(R.dimen.coui_loading_dialog_padding_top), 0
                    , res.getDimensionPixelSize(R.dimen.coui_loading_cancelable_dialog_padding_bottom));
        } else {
            bodyLayout.setPadding(0, res.getDimensionPixelSize(R.dimen.coui_loading_dialog_padding_top), 0
                    , res.getDimensionPixelSize(R.dimen.coui_loading_dialog_padding_bottom));
        }
        setCustomView(root);

        if (cancelable) {
            // The Cancel button calls the listener given to setOnCancelListener, then the
            // controller dismisses the dialog.
            defineButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(android.R.string.cancel)
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (cancelListener != null) {
                                cancelListener.onCancel(dialog);
                            }
                        }
                    });
        }

        // The custom view and button are registered before MessageDialogBase.onCreate applies the
        // stored message and title and calls its own super.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (progressView != null) {
            progressView.d();
        }
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        // A copy is kept because onCreate and onAttachedToWindow read it.
        cancelable = flag;
    }

    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        super.setOnCancelListener(listener);
        // Kept so the Cancel button set up in onCreate can call it directly.
        cancelListener = listener;
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        canceledOnTouchOutside = cancel;
    }

    @Override
    public void show() {
        super.show();
        // These views exist only after super.show() has built the dialog, so they are looked up
        // here and cached for later shows; the click listeners are set again on every show.
        if (panelView == null) {
            panelView = findViewById(R.id.parentPanel);
        }
        if (panelView != null) {
            ViewGroup.LayoutParams layoutParams = panelView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            panelView.setLayoutParams(layoutParams);
            // The minimum width is the dimension plus the panel's own horizontal padding, e.g. 200
            // px with 24 px on each side gives 248 px.
            panelView.setMinimumWidth(getContext().getResources()
                    .getDimensionPixelSize(R.dimen.coui_loading_dialog_min_width)
                    + panelView.getPaddingLeft() + panelView.getPaddingRight());
            // The panel takes its own clicks, so a tap on it never reaches the parent's dismiss
            // listener below.
            panelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // prevent panel view click to be canceled out
                }
            });
            FrameLayout parent = (FrameLayout) panelView.getParent();
            if (parent != null) {
                parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the parent outside the panel calls dismiss, not cancel, so the
                        // cancel listener is not called on this path.
                        if (canceledOnTouchOutside && isShowing()) {
                            dismiss();
                        }
                    }
                });
            }
        }
        if (titleView == null) {
            titleView = findViewById(R.id.alertTitle);
        }
        if (titleView != null) {
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // intercept title click
                }
            });
        }
    }

}
