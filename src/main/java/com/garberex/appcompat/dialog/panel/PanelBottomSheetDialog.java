package com.garberex.appcompat.dialog.panel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatDialog;

import com.garberex.appcompat.widget.COUIPanelContentLayout;

import app.resources.drawable.R;

/**
 * Dialog that fills the window and keeps its content at the bottom as a sheet. A touch on the
 * area above the sheet goes to the outside touch listener if one is set; otherwise a release
 * there cancels a cancelable dialog.
 */
public class PanelBottomSheetDialog extends AppCompatDialog {

    private final FrameLayout mCoordinator;
    private final FrameLayout mBottomSheet;
    private View.OnTouchListener mOutsideTouchListener;
    private boolean mCancelable = true;
    private COUIPanelContentLayout mDragLayout;

    public PanelBottomSheetDialog(Context context, int theme) {
        super(context, theme);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        mCoordinator = new FrameLayout(getContext());
        mCoordinator.setId(R.id.coordinator);
        mBottomSheet = new FrameLayout(getContext());
        mBottomSheet.setId(R.id.design_bottom_sheet);
        // Touches on the sheet that no child takes stop here instead of reaching the outside area.
        mBottomSheet.setClickable(true);
        mCoordinator.addView(mBottomSheet, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // The coordinator fills the window, so this listener gets every touch that the sheet and
        // its children leave. With an outside listener set, this code never cancels and returns
        // that listener's result.
        mCoordinator.setOnTouchListener((v, event) -> {
            if (mOutsideTouchListener != null) {
                return mOutsideTouchListener.onTouch(v, event);
            }
            // Every event is consumed, which keeps the gesture here so the ACTION_UP arrives after
            // the ACTION_DOWN. Cancelling on the release means a press held above the sheet does
            // nothing yet.
            if (mCancelable && event.getActionMasked() == MotionEvent.ACTION_UP) {
                cancel();
            }
            return true;
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // A full-window, transparent window makes the coordinator cover the whole screen, so the
        // area above the sheet can be touched.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The sheet moves up with the keyboard, so a text field in it stays visible.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * The view becomes the sheet's content.
     */
    @Override
    public void setContentView(View view) {
        // A new content view drops the drag layout, so the next getDragLayout() wraps this view
        // and not the old one.
        mDragLayout = null;
        mBottomSheet.removeAllViews();
        mBottomSheet.addView(view);
        // The window always holds the coordinator; the given view lives inside the sheet.
        super.setContentView(mCoordinator);
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        // Kept here because the outside touch listener reads it.
        mCancelable = cancelable;
    }

    public void setOutsideTouchListener(View.OnTouchListener listener) {
        mOutsideTouchListener = listener;
    }

    public void setPanelCancelable(boolean cancelable) {
        setCancelable(cancelable);
    }

    /**
     * A height above 0 fixes the sheet's height; otherwise it wraps its content.
     */
    public void setPanelHeight(int height) {
        // The sheet got its layout params when the constructor added it, so this works before
        // setContentView too.
        mBottomSheet.getLayoutParams().height = height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT;
        mBottomSheet.requestLayout();
    }

    /**
     * The first call puts the sheet's content into a COUIPanelContentLayout, which adds a drag
     * handle and a button bar around it.
     */
    public COUIPanelContentLayout getDragLayout() {
        if (mDragLayout == null) {
            mDragLayout = new COUIPanelContentLayout(getContext());
            // content is null when no content view was set; the drag layout is then added empty.
            View content = mBottomSheet.getChildAt(0);
            mBottomSheet.removeAllViews();
            if (content != null) {
                mDragLayout.addPanelView(content);
            }
            mBottomSheet.addView(mDragLayout);
        }
        return mDragLayout;
    }

    public void setButtons(boolean show, String positiveText, View.OnClickListener positiveListener,
            String negativeText, View.OnClickListener negativeListener,
            String neutralText, View.OnClickListener neutralListener) {
        // setupButtons takes negative, neutral, positive, so the arguments are put in that order
        // here.
        getDragLayout().setupButtons(show, negativeText, negativeListener, neutralText,
                neutralListener, positiveText, positiveListener);
    }
}
