package com.garberex.appcompat.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.appcompat.widget.AppCompatButton;

import app.support.ui.util.WindowSizeUtil;

/**
 * Body of a bottom panel, top to bottom: a drag handle, the panel view, a divider and a bar of
 * up to three buttons (negative, neutral, positive). The top corners are rounded.
 */
public class COUIPanelContentLayout extends LinearLayout {

    private final View mDragView;
    private final FrameLayout mPanelViewContainer;
    private final View mDivider;
    private final LinearLayout mBtnBarLayout;
    private final Button[] mButtons = new Button[3];

    public COUIPanelContentLayout(Context context) {
        this(context, null);
    }

    public COUIPanelContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        float radius = 16 * density;
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
        GradientDrawable background = new GradientDrawable();
        // Follows the theme's colorBackground, white when it is unset.
        background.setColor(a.getColor(0, Color.WHITE));
        a.recycle();
        // Radii come in pairs for top-left, top-right, bottom-right, bottom-left; only the top two
        // are rounded.
        background.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        setBackground(background);

        mDragView = new View(context);
        GradientDrawable handle = new GradientDrawable();
        handle.setColor(0x33000000);
        handle.setCornerRadius(2 * density);
        mDragView.setBackground(handle);
        // A 32 by 4dp handle with 8dp above and below: at density 2, 64 by 8 px with 16 px
        // margins.
        LayoutParams dragParams = new LayoutParams((int) (32 * density), (int) (4 * density));
        dragParams.gravity = Gravity.CENTER_HORIZONTAL;
        dragParams.topMargin = (int) (8 * density);
        dragParams.bottomMargin = (int) (8 * density);
        addView(mDragView, dragParams);

        mPanelViewContainer = new FrameLayout(context);
        addView(mPanelViewContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mDivider = new View(context);
        mDivider.setBackgroundColor(0x1F000000);
        mDivider.setVisibility(GONE);
        // At least 1 px: at density 3, 0.33 times 3 is 0.99, which truncates to 0.
        addView(mDivider, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, (int) (0.33f * density))));

        mBtnBarLayout = new LinearLayout(context);
        mBtnBarLayout.setVisibility(GONE);
        for (int i = 0; i < mButtons.length; i++) {
            mButtons[i] = new AppCompatButton(context, null, androidx.appcompat.R.attr.borderlessButtonStyle);
            // Width 0 with weight 1 shares the bar equally among the visible buttons; gone buttons
            // take no share.
            mBtnBarLayout.addView(mButtons[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(mBtnBarLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public View getDragView() {
        return mDragView;
    }

    public LinearLayout getBtnBarLayout() {
        return mBtnBarLayout;
    }

    public View getDivider() {
        return mDivider;
    }

    /**
     * The most height the panel may take: the height of the window.
     */
    public int getMaxHeight() {
        return WindowSizeUtil.getWindowHeight(getContext());
    }

    /**
     * Whether the panel is laid out to fill its maximum height (its layout height is match_parent).
     */
    public boolean getLayoutAtMaxHeight() {
        // False while the layout has no params, as before it is added to a parent.
        return getLayoutParams() != null && getLayoutParams().height == LayoutParams.MATCH_PARENT;
    }

    /**
     * Puts the panel view between the drag handle and the button bar, in place of any earlier one.
     */
    public void addPanelView(View panelView) {
        mPanelViewContainer.removeAllViews();
        mPanelViewContainer.addView(panelView);
    }

    /**
     * Shows or hides the button bar and its divider. A button whose text is null or empty is hidden.
     */
    public void setupButtons(boolean show, String negativeText, OnClickListener negativeListener,
            String neutralText, OnClickListener neutralListener,
            String positiveText, OnClickListener positiveListener) {
        mBtnBarLayout.setVisibility(show ? VISIBLE : GONE);
        mDivider.setVisibility(show ? VISIBLE : GONE);
        // Index 0 to 2 is left to right in the bar, as the buttons were added.
        setupButton(mButtons[0], negativeText, negativeListener);
        setupButton(mButtons[1], neutralText, neutralListener);
        setupButton(mButtons[2], positiveText, positiveListener);
    }

    private static void setupButton(Button button, String text, OnClickListener listener) {
        // Text and listener are set even for a hidden button, so a null listener clears an earlier
        // one.
        button.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        button.setText(text);
        button.setOnClickListener(listener);
    }
}
