/*
 * Moves a bottom-sheet panel out of the keyboard's way using only the system window bottom inset,
 * and animates the change. applyInsets derives the keyboard height and calls animateInsetsChange,
 * which runs four steps in a fixed order. updateState sorts the event into shown, resized or
 * hidden. measureLayout stops running animators, remeasures, finds the focused view and records
 * the inset change. resetOffsets then turns that change into padding, button-bar translation or
 * margin deltas, and startOffsetAnimation animates them. The fields carry the previous inset and
 * keyboard visibility from one call to the next, so each event is computed relative to the one
 * before.
 */
package com.garberex.appcompat.dialog.panel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.core.view.ScrollingView;

import com.garberex.appcompat.widget.COUIPanelContentLayout;

import app.support.ui.util.NavigationBarUtil;
import app.support.ui.util.ViewMarginUtil;
import app.support.ui.util.WindowSizeUtil;

import app.resources.drawable.R;

import java.lang.ref.WeakReference;

/**
 * A {@link PanelInsetsStrategy} implementation for handling legacy IME insets when
 * {@link WindowInsets.Type} API isn't available.
 *
 * <p>Adjusts the panel's padding, bottom margin or button bar position when the keyboard
 * appears/disappears. Incorporates animations to make resizing smooth.
 */
public class LegacyPanelInsetsStrategy extends PanelInsetsStrategy {

    /**
     * contentOffset, translationOffset and scrollOffset are relative deltas. resetOffsets clears
     * and recomputes them for each event, and startOffsetAnimation consumes them.
     */
    private int contentOffset;
    private float translationOffset;
    private int scrollOffset;
    private ValueAnimator paddingAnimator;
    private ValueAnimator translationAnimator;
    private ValueAnimator scrollAnimator;

    /**
     * Holds the view whose bottom padding is animated. This is either the panel or the parent of a
     * scrollable focused view. It is held weakly, so this strategy does not keep the view
     * reachable.
     */
    private WeakReference<View> animationTarget;
    /**
     * With TYPE_APPLICATION_OVERLAY the navigation bar height is not subtracted from the inset;
     * see computeBottomOffset.
     */
    private int windowType = WindowManager.LayoutParams.TYPE_APPLICATION;
    // 0: IME just shown, 1: IME still shown with a new inset, 2: IME hidden
    private int animationState = 2;
    /**
     * Holds the panel's measured height. In state 1 the current inset is taken off it.
     */
    private int panelHeight = 0;
    /**
     * Holds the keyboard height last applied. A hide event reuses it to reverse the last offsets,
     * and state 1 diffs against it. resetPreviousInset sets it to 0.
     */
    private int previousInset = 0;
    /**
     * Holds the inset change to animate. When it is 0, resetOffsets leaves every offset at 0 and
     * animationTarget null, so nothing moves.
     */
    private int insetDelta = 0;
    /**
     * Holds the distance from the panel's top to the bottom of the focused view, summed by
     * findScrollableFocus.
     */
    private int focusOffset = 0;
    /**
     * Until the first animateInsetsChange completes, a hide event leaves previousInset and
     * insetDelta unchanged.
     */
    private boolean firstLayout = true;
    private boolean lastImeVisible = false;
    private boolean focusIsScrollable = false;

    private View scrollableFocusView = null;

    /**
     * The enter curve is used when a value grows. The exit curve, a straight-line path, is used
     * when it shrinks or stays the same.
     */
    private final static Interpolator enterInterpolator = new PathInterpolator(0.0f, 0.0f, 0.15f,
            1.0f);
    private final static Interpolator exitInterpolator = new PathInterpolator(0.0f, 0.0f, 1.0f, 1.0f);

    /**
     * The steps must run in this order, since each one reads the fields set by the one before.
     */
    private void animateInsetsChange(ViewGroup viewGroup, boolean visible, int inset) {
        updateState(visible);
        measureLayout(viewGroup, inset);
        resetOffsets(viewGroup, visible);
        startOffsetAnimation(viewGroup, visible);
        firstLayout = false;
    }

    private void startOffsetAnimation(ViewGroup viewGroup, boolean visible) {
        if (viewGroup != null && animationTarget != null) {
            float animatorDuration;
            if (viewGroup instanceof COUIPanelContentLayout) {
                COUIPanelContentLayout panelContentLayout = (COUIPanelContentLayout) viewGroup;
                int maxHeight = panelContentLayout.getMaxHeight();
                // Longer inset changes take longer to animate. For example, insetDelta 600 and
                // maxHeight 2000 give 300 + 120 × 0.3 = 336 ms on show and 200 + 50 × 0.3 = 215 ms
                // on hide.
                animatorDuration = visible ? 300.0F + Math.abs(
                        120.0F * ((float) this.insetDelta / (float) maxHeight))
                        : 200.0F + Math.abs(
                                50.0F * ((float) this.insetDelta / (float) maxHeight));
                View view = animationTarget.get();
                // The weak reference may already be cleared. animatePadding does nothing when
                // given a null view or a zero offset.
                animatePadding(view, contentOffset, (long) animatorDuration);
                animateBtnBarTranslation(panelContentLayout, translationOffset, (long) animatorDuration);
            } else {
                int windowHeight = WindowSizeUtil.getWindowHeight(viewGroup.getContext());
                animatorDuration = visible ? 300.0F + Math.abs(
                        120.0F * ((float) this.insetDelta / (float) windowHeight))
                        : 200.0F + Math.abs(
                                50.0F * ((float) this.insetDelta / (float) windowHeight));
                // Groups that are not panels move through a margin rather than through padding,
                // using scrollOffset.
                animateScrollY(viewGroup, scrollOffset, (long) animatorDuration);
            }
        }
    }

    private void animateBtnBarTranslation(COUIPanelContentLayout panelContentLayout,
            float translationOffset, long duration) {
        // The target is capped at 0, so the bar never rests below its resting place. For example,
        // a current translation of -100 plus an offset of 300 gives min(0, 200) = 0.
        if (!(translationOffset == 0.0F) && panelContentLayout != null
                && panelContentLayout.getBtnBarLayout() != null) {
            float btnBarLayoutTranslationY = panelContentLayout.getBtnBarLayout().getTranslationY();
            float targetTranslation = Math.min(0.0F,
                    btnBarLayoutTranslationY + translationOffset);
            this.translationAnimator = ValueAnimator.ofFloat(btnBarLayoutTranslationY,
                    targetTranslation);
            this.translationAnimator.setDuration(duration);
            if (btnBarLayoutTranslationY < targetTranslation) {
                this.translationAnimator.setInterpolator(enterInterpolator);
            } else {
                this.translationAnimator.setInterpolator(exitInterpolator);
            }
            this.translationAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The end listener also runs when cancelAnimations cancels the animator. The
                    // bar and divider therefore jump to the target instead of stopping part-way.
                    LinearLayout btnBarLayout = panelContentLayout.getBtnBarLayout();
                    btnBarLayout.setTranslationY(targetTranslation);
                    panelContentLayout.getDivider().setTranslationY(targetTranslation);
                }
            });
            this.translationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Frames that arrive after the panel is detached are ignored.
                    if (panelContentLayout.isAttachedToWindow()) {
                        float translationY = (float) animation.getAnimatedValue();
                        LinearLayout btnBarLayout = panelContentLayout.getBtnBarLayout();
                        btnBarLayout.setTranslationY(translationY);
                        panelContentLayout.getDivider().setTranslationY(translationY);
                    }
                }
            });
            this.translationAnimator.start();
        }
    }

    private void animateScrollY(View viewGroup, int scrollY, long duration) {
        if (scrollY != 0 && viewGroup != null) {
            // Reads and writes the same ViewMarginUtil margin, selected by 3, at the start, on
            // each frame and at the end. Values are clamped to at least 0.
            int currentY = Math.max(0, ViewMarginUtil.getMargin(viewGroup, 3));
            int targetY = Math.max(0, currentY + scrollY);
            this.scrollAnimator = ValueAnimator.ofInt(currentY, targetY);
            this.scrollAnimator.setDuration(duration);
            if (currentY < targetY) {
                this.scrollAnimator.setInterpolator(enterInterpolator);
            } else {
                this.scrollAnimator.setInterpolator(exitInterpolator);
            }
            this.scrollAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    ViewMarginUtil.setMargin(viewGroup, targetY, 3);
                }
            });
            this.scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (viewGroup.isAttachedToWindow()) {
                        int scrollY = (int) animation.getAnimatedValue();
                        ViewMarginUtil.setMargin(viewGroup, scrollY, 3);
                    }
                }
            });
            this.scrollAnimator.start();
        }
    }

    private void animatePadding(View viewGroup, int padding, long duration) {
        if (padding != 0 && viewGroup != null) {
            int paddingLeft = viewGroup.getPaddingLeft();
            int paddingRight = viewGroup.getPaddingRight();
            int paddingTop = viewGroup.getPaddingTop();
            // The start and target padding are both clamped to at least 0. For example, current 0
            // plus padding -50 animates from 0 to 0.
            int currentPadding = Math.max(0, viewGroup.getPaddingBottom());
            int targetPadding = Math.max(0, currentPadding + padding);
            this.paddingAnimator = ValueAnimator.ofInt(currentPadding, targetPadding);
            this.paddingAnimator.setDuration(duration);
            if (currentPadding < targetPadding) {
                this.paddingAnimator.setInterpolator(enterInterpolator);
            } else {
                this.paddingAnimator.setInterpolator(exitInterpolator);
            }
            this.paddingAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Setting the target on end settles the padding even when the animation is
                    // cancelled midway.
                    viewGroup.setPadding(paddingLeft, paddingTop, paddingRight, targetPadding);
                }
            });
            this.paddingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (viewGroup.isAttachedToWindow()) {
                        int padding = (int) animation.getAnimatedValue();
                        viewGroup.setPadding(paddingLeft, paddingTop, paddingRight, padding);
                    }
                }
            });
            this.paddingAnimator.start();
        }
    }

    /**
     * Finds the focused descendant and measures how far its bottom sits below the panel's top. It
     * also records the outermost scrollable view between the focus and the panel, since each
     * scrollable ancestor found on the way up overwrites the earlier one.
     */
    private void findScrollableFocus(ViewGroup viewGroup) {
        if (viewGroup != null) {
            View focusedChild = viewGroup.findFocus();
            if (focusedChild != null) {
                focusOffset = 0;
                focusIsScrollable = false;
                scrollableFocusView = null;
                if (isScrollable(focusedChild)) {
                    focusIsScrollable = true;
                    scrollableFocusView = focusedChild;
                }

                // Starts from the focused view's own bottom edge: its height, plus its top, plus
                // its ViewMarginUtil margin read with 3.
                this.focusOffset =
                        measureViewHeight(focusedChild) + focusedChild.getTop()
                                + ViewMarginUtil.getMargin(focusedChild, 3);
                View parent = (View) focusedChild.getParent();

                // Walks up to and including the panel, adding each ancestor's top. For example, a
                // focused view of height 100 at top 40 with margin 0, inside a parent at top 200
                // within a panel at top 0, gives 340.
                while (parent != null && parent != viewGroup.getParent()) {
                    if (isScrollable(parent)) {
                        focusIsScrollable = true;
                        scrollableFocusView = parent;
                    }
                    focusOffset += parent.getTop();
                    parent = (View) parent.getParent();
                }
            }
        }
    }

    /**
     * The navigation bar height is subtracted so it is not counted as keyboard. For example, raw
     * 900 with nav 120 gives 780, while an overlay window keeps 900.
     */
    private int computeBottomOffset(int rawBottom, int navHeight) {
        if (windowType == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
            return rawBottom;
        }
        return rawBottom - navHeight;
    }

    private int measureViewHeight(View view) {
        if (view != null && view.getVisibility() != View.GONE) {
            int height = view.getMeasuredHeight();
            // A view that has not been measured yet is measured at its current width with
            // unbounded height, so that its natural height can be read.
            if (height == 0) {
                view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                height = view.getMeasuredHeight();
            }
            return height;
        } else {
            return 0;
        }
    }

    private boolean isScrollable(View view) {
        return view instanceof ScrollView || view instanceof AbsListView
                || view instanceof ScrollingView;
    }

    /**
     * Cancels running animators first. Their end listeners jump the padding, translation and
     * margin to their targets, so the new offsets start from settled values.
     */
    private boolean measureLayout(ViewGroup viewGroup, int inset) {
        if (viewGroup == null) {
            return false;
        }
        cancelAnimations();
        if (viewGroup instanceof COUIPanelContentLayout) {
            COUIPanelContentLayout panelContentLayout = (COUIPanelContentLayout) viewGroup;
            int availableHeight = panelContentLayout.getMaxHeight();
            // When the panel is laid out at its maximum height, it is measured exactly at that
            // height. Otherwise the maximum height is only an upper bound.
            int heightSpec = panelContentLayout.getLayoutAtMaxHeight() ? View.MeasureSpec.EXACTLY
                    : View.MeasureSpec.AT_MOST;
            viewGroup.measure(
                    View.MeasureSpec.makeMeasureSpec(viewGroup.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(availableHeight, heightSpec));
            findScrollableFocus(viewGroup);
        }

        this.panelHeight = viewGroup.getMeasuredHeight();
        // In state 0 the whole inset is the delta. In state 1 only the change counts:
        // previousInset 600 and a new inset of 700 give a delta of 100, and previousInset becomes
        // 700. In state 2 applyInsets passes previousInset, so the delta equals the last height
        // and can be reversed.
        switch (animationState) {
            case 0:
                this.previousInset = inset;
                this.insetDelta = inset;
                break;
            case 1:
                this.panelHeight = this.panelHeight - inset;
                this.insetDelta = inset - this.previousInset;
                this.previousInset = inset;
                break;
            case 2:
                if (!firstLayout) {
                    this.previousInset = inset;
                    this.insetDelta = inset;
                }
                break;
        }
        return true;
    }

    /**
     * Clears every offset and the target first. startOffsetAnimation therefore does nothing unless
     * one of the update methods below sets them.
     */
    private void resetOffsets(ViewGroup viewGroup, Boolean visible) {
        animationTarget = null;
        contentOffset = 0;
        translationOffset = 0.0F;
        scrollOffset = 0;
        if (viewGroup != null && this.insetDelta != 0) {
            if (viewGroup instanceof COUIPanelContentLayout) {
                updateContentLayoutOffset((COUIPanelContentLayout) viewGroup, visible);
            } else {
                updateOffsetForGroup(viewGroup, visible);
            }
        }
    }

    /**
     * A hidden-to-visible change gives state 0 and visible-to-visible gives state 1. Every hidden
     * event gives state 2, whatever came before.
     */
    private void updateState(boolean visible) {
        this.animationState = 2;
        if (!this.lastImeVisible && visible) {
            this.animationState = 0;
        } else if (this.lastImeVisible && visible) {
            this.animationState = 1;
        }

        this.lastImeVisible = visible;
    }

    private void updateContentLayoutOffset(COUIPanelContentLayout panelContentLayout,
            Boolean visible) {
        // A hide reverses the direction of every offset computed from insetDelta.
        int sign;
        if (this.animationState == 2) {
            sign = -1;
        } else {
            sign = 1;
        }

        int maxHeight = panelContentLayout.getMaxHeight();
        int delta = this.insetDelta * sign;
        float panelTranslation = 0;
        if (panelContentLayout.getBtnBarLayout() != null) {
            panelTranslation = panelContentLayout.getBtnBarLayout().getTranslationY();
        }
        animationTarget = new WeakReference<>(panelContentLayout);
        // The panel takes the full delta as padding in two cases: the focus is in a scrollable
        // view and maxHeight is set, or the window is not in multi-window mode and the bar is not
        // yet translated. If a scrollable focus view exists, its parent is padded instead and the
        // bar is lifted by the same delta.
        if ((focusIsScrollable && maxHeight != 0)
                || (!WindowSizeUtil.isInMultiWindowMode(panelContentLayout.getContext())
                && panelTranslation == 0)) {
            if (this.scrollableFocusView != null) {
                View parent = (View) this.scrollableFocusView.getParent();
                if (parent != null) {
                    animationTarget = new WeakReference<>(parent);
                }

                translationOffset = -delta;
            }

            contentOffset = delta;
        } else {
            // This is the space left below the focused view. It is then adjusted by previousInset
            // in states 1 and 2 before being compared with what the keyboard needs.
            int visibleHeight = this.panelHeight - this.focusOffset;
            int padding = panelContentLayout.getPaddingBottom();

            int btnBarHeight = 0;
            if (panelContentLayout.getBtnBarLayout() != null) {
                btnBarHeight = panelContentLayout.getBtnBarLayout().getHeight();
            }

            int dividerHeight = 0;
            if (panelContentLayout.getDivider() != null) {
                dividerHeight = panelContentLayout.getDivider().getHeight();
            }

            if (this.animationState == 1) {
                visibleHeight += this.previousInset;
            } else if (this.animationState == 2) {
                visibleHeight -= this.previousInset;
            }

            // If the space below the focus holds the keyboard, bar and divider, and no padding has
            // been added yet, only the bar moves.
            if (visibleHeight >= this.previousInset + btnBarHeight + dividerHeight
                    && padding == 0) {
                this.translationOffset = -delta;
            } else {
                // For example, previousInset 600, bar 120, divider 2 and visibleHeight 500 give an
                // overflow of 222. On show, contentOffset is max(-padding, 222) = 222. The
                // -padding floor keeps the padding from going below 0 on hide.
                int overflow = this.previousInset + btnBarHeight + dividerHeight - visibleHeight;
                int signedOverflow = overflow * sign;
                this.contentOffset = Math.max(-padding, signedOverflow);
                if (this.animationState == 1) {
                    // The bar's target translation is based on the padding it will end with,
                    // clamped to ±previousInset. The current translation is then subtracted,
                    // because animateBtnBarTranslation treats the offset as relative.
                    int btnPadding = Math.max(0, padding + signedOverflow);
                    this.translationOffset = -Math.min(this.previousInset,
                            Math.max(-this.previousInset,
                                    this.previousInset - btnPadding)) - panelTranslation;
                } else {
                    // On show, the bar rises by whatever part of the delta the padding does not
                    // cover. On hide, -panelTranslation brings it back to 0.
                    this.translationOffset = visible ? -(delta - overflow)
                            : -panelTranslation;
                }
            }
        }

    }

    private void updateOffsetForGroup(ViewGroup viewGroup, Boolean visible) {
        int offsetSign;
        if (this.animationState == 2) {
            offsetSign = -1;
        } else {
            offsetSign = 1;
        }

        // For example, a hide with insetDelta 600 gives scrollOffset -600, which undoes the
        // earlier margin increase.
        this.scrollOffset = this.insetDelta * offsetSign;
        animationTarget = new WeakReference<>(viewGroup);
    }

    @Override
    public void applyInsets(Context context, ViewGroup viewGroup, WindowInsets windowInsets) {
        // When this resource is set, the navigation bar height is not subtracted even if the bar
        // is showing.
        boolean ignoreNavHeight = context.getResources()
                .getBoolean(R.bool.is_ignore_nav_height_in_panel_ime_adjust);
        boolean hasNavBar = NavigationBarUtil.isNavigationBarShowing(context) && !ignoreNavHeight;

        int navHeight = 0;
        if (hasNavBar) {
            navHeight = NavigationBarUtil.getNavigationBarHeight(context);
        }

        int insetBottom = computeBottomOffset(windowInsets.getSystemWindowInsetBottom(), navHeight);
        // A positive inset counts as shown. Otherwise a hide is animated only when the last state
        // was not already hidden, so repeated hidden events are ignored.
        if (insetBottom > 0) {
            animateInsetsChange(viewGroup, true, insetBottom);
        } else if (this.animationState != 2) {
            animateInsetsChange(viewGroup, false, this.previousInset);
        }

    }

    @Override
    public void resetLayout(COUIPanelContentLayout contentLayout) {
        if (contentLayout != null) {
            // Clears the translation of the bar and divider as well as the padding, undoing every
            // offset this strategy can leave on the panel.
            LinearLayout btnBarLayout = contentLayout.getBtnBarLayout();
            View dividerView = contentLayout.getDivider();
            if (btnBarLayout != null) {
                btnBarLayout.setTranslationY(0.0F);
            }

            if (dividerView != null) {
                dividerView.setTranslationY(0.0F);
            }

            contentLayout.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void setWindowType(int windowType) {
        this.windowType = windowType;
    }

    @Override
    public boolean cancelAnimations() {
        // Only the padding animator affects the return value. The translation and scroll animators
        // are stopped without changing it.
        boolean canceled = false;

        if (paddingAnimator != null) {
            if (paddingAnimator.isRunning()) {
                paddingAnimator.cancel();
                canceled = true;
            }

            // Each animator is dropped after cancelling, so a later call never cancels an animator
            // that has already finished.
            paddingAnimator = null;
        }

        if (translationAnimator != null) {
            if (translationAnimator.isRunning()) {
                translationAnimator.cancel();
            }

            translationAnimator = null;
        }

        if (scrollAnimator != null) {
            if (scrollAnimator.isRunning()) {
                scrollAnimator.cancel();
            }

            scrollAnimator = null;
        }

        return canceled;
    }

    @Override
    public void resetPreviousInset() {
        // Clearing this makes the next hide event reverse nothing, since its delta becomes 0.
        this.previousInset = 0;
    }
}
