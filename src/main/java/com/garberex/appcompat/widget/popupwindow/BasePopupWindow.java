package com.garberex.appcompat.widget.popupwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * PopupWindow whose window layout params pass through updateLayoutParams each time it is shown,
 * so a subclass can change them before they are applied.
 */
public class BasePopupWindow extends PopupWindow {

    public BasePopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Runs after super has added the popup's window, so its root view and params exist.
        updateLayoutParams(currentLayoutParams());
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        updateLayoutParams(currentLayoutParams());
    }

    private WindowManager.LayoutParams currentLayoutParams() {
        // The root of the content view is the popup window's root, whose params are the
        // WindowManager ones.
        return (WindowManager.LayoutParams) getContentView().getRootView().getLayoutParams();
    }

    /**
     * Applies the params to the shown window.
     */
    void updateLayoutParams(WindowManager.LayoutParams p) {
        View root = getContentView().getRootView();
        WindowManager windowManager = (WindowManager) root.getContext().getSystemService(Context.WINDOW_SERVICE);
        // Applies the params to the window already shown; it is not added again.
        windowManager.updateViewLayout(root, p);
    }
}
