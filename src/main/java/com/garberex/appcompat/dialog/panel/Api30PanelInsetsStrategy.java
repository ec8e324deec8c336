/*
 * Shows a bottom-sheet panel above the keyboard using the per-type insets API. applyInsets works
 * out how far the keyboard reaches above the navigation bar and passes that offset to
 * applyInsetsToGroup. For a COUIPanelContentLayout the offset becomes bottom padding, and the
 * sheet's bottom margin is cleared. For any other group it becomes a bottom margin on the group,
 * capped by the coordinator's height and never below a default margin resource. No state is kept
 * between calls, so setWindowType and resetPreviousInset do nothing and cancelAnimations has
 * nothing to stop.
 */
package com.garberex.appcompat.dialog.panel;

import android.content.Context;
import android.graphics.Insets;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import com.garberex.appcompat.widget.COUIPanelContentLayout;
import com.garberex.appcompat.widget.IgnoreWindowInsetsFrameLayout;

import app.resources.drawable.R;

/**
 * Implementation of the {@link PanelInsetsStrategy} for API 30 (Android R) and above.
 *
 * <p>This strategy leverages {@link WindowInsets.Type} for handling insets.
 */
public class Api30PanelInsetsStrategy extends PanelInsetsStrategy {

    private void applyInsetsToGroup(ViewGroup viewGroup, int offset, WindowInsets windowInsets,
            Context context) {
        // A COUIPanelContentLayout takes the keyboard offset as padding. Any other group takes it
        // as a margin that also includes the default bottom margin for the current navigation bar
        // state.
        if (viewGroup instanceof COUIPanelContentLayout) {
            applyPaddingToLayout(viewGroup, offset);
        } else {
            // The navigation bar inset only selects which dimension resource supplies the default
            // margin. Its size is not added to the margin.
            int navHeight = windowInsets.getInsets(WindowInsets.Type.navigationBars()).bottom;
            int defaultMargin = context.getResources()
                    .getDimensionPixelOffset(
                            navHeight > 0 ? R.dimen.coui_bottom_sheet_margin_bottom_with_navigationbar
                                    :
                                    R.dimen.coui_bottom_sheet_margin_bottom_default);
            applyMarginToView(viewGroup, defaultMargin + offset, windowInsets);
        }
    }

    /**
     * Zeroes the content layout's padding before setting a margin, so the two adjustments, which
     * applyPaddingToLayout handles the other way round, do not add up.
     */
    private void applyMarginToView(View target, int margin, WindowInsets insets) {
        if (target != null) {
            View contentLayout = target.getRootView()
                    .findViewById(R.id.coui_panel_content_layout);
            if (contentLayout != null) {
                contentLayout.setPadding(0, 0, 0, 0);
            }
            // The measured height of the coordinator view is the upper bound for the sheet plus
            // its margin.
            View rootView = target.getRootView().findViewById(R.id.coordinator);
            int rootHeight = rootView.getMeasuredHeight();
            int viewHeight = target.getMeasuredHeight();
            int topOffset = 0;
            // The margin is trimmed only when both heights are measured and would overflow. For
            // example, rootHeight 1000, viewHeight 800 and margin 300 give topOffset 100, so the
            // margin becomes 200.
            if (rootHeight > 0 && viewHeight > 0 && (viewHeight + margin) > rootHeight) {
                topOffset = (viewHeight + margin) - rootHeight;
                margin = margin - topOffset;
            }

            int navHeight = insets.getInsets(WindowInsets.Type.navigationBars()).bottom;
            int defaultMargin = target.getResources()
                    .getDimensionPixelOffset(
                            navHeight > 0 ? R.dimen.coui_bottom_sheet_margin_bottom_with_navigationbar
                                    :
                                    R.dimen.coui_bottom_sheet_margin_bottom_default);
            // The trim above can't push the margin below the default. For example, a trimmed 10
            // against a default of 24 becomes 24.
            margin = Math.max(defaultMargin, margin);
            ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
            // An IgnoreWindowInsetsFrameLayout with a fixed positive height has its params cast to
            // MarginLayoutParams directly. Other views change only if they already hold
            // MarginLayoutParams, and are otherwise left as they are.
            if (target instanceof IgnoreWindowInsetsFrameLayout
                    && layoutParams.height > 0) {
                ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = margin;
                target.setLayoutParams(layoutParams);
            } else {
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = margin;
                    target.setLayoutParams(layoutParams);
                }
            }
        }
    }

    private void applyPaddingToLayout(View view, int bottomPadding) {
        if (view != null) {
            // Clears any bottom margin left on design_bottom_sheet by applyMarginToView, so the
            // padding is the only offset in effect.
            View contentLayout = view.getRootView().findViewById(R.id.design_bottom_sheet);
            if (contentLayout != null) {
                ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = 0;
                    contentLayout.setLayoutParams(layoutParams);
                }
            }
            // Keeps the existing left, top and right padding and replaces only the bottom.
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(),
                    bottomPadding);
        }
    }

    @Override
    public void applyInsets(Context context, ViewGroup viewGroup, WindowInsets windowInsets) {
        Insets imeInsets = windowInsets.getInsets(WindowInsets.Type.ime());
        Insets navBarInsets = windowInsets.getInsets(WindowInsets.Type.navigationBars());
        // Uses only the part of the keyboard that sits above the navigation bar. An IME bottom of
        // 900 with a navigation bar of 120 gives 780. A hidden keyboard gives max(0, 0 - 120) = 0,
        // which puts the panel back.
        applyInsetsToGroup(viewGroup, Math.max(0, imeInsets.bottom - navBarInsets.bottom),
                windowInsets, context);
    }

    @Override
    public void resetLayout(COUIPanelContentLayout panelContentLayout) {
        if (panelContentLayout != null) {
            // Clears all four paddings, including any bottom padding set by applyPaddingToLayout.
            panelContentLayout.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void setWindowType(int windowType) {
    }

    @Override
    public boolean cancelAnimations() {
        // Reports true even though this strategy starts no animators.
        return true;
    }

    @Override
    public void resetPreviousInset() {
    }
}
