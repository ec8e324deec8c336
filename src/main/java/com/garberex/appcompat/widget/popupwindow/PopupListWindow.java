/*
 * Shows an adapter's rows in a popup window placed above or below an anchor view, with a
 * scale-and-fade entry and a fade exit. showAtAnchor picks the adapter and computes screen
 * rectangles for the usable window area and the anchor. It then calls updateWindowOffset,
 * measureContent and updatePosition, and shows the popup only if it fits, after updatePivot sets
 * the animation origin. A layout listener on the anchor's root view closes the popup without
 * animation when the root's bounds change. dismiss() fades the popup first, and the fade's end
 * listener calls dismissNow().
 */
package com.garberex.appcompat.widget.popupwindow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import app.resources.drawable.R;
import app.resources.drawable.DrawableRes;

import java.util.List;

public class PopupListWindow extends PopupWindow implements View.OnLayoutChangeListener{
    private Context context;
    private ViewGroup container;
    private ListView listView;
    private AdapterView.OnItemClickListener itemClickListener;
    private BaseAdapter customAdapter;
    private BaseAdapter defaultAdapter;
    /**
     * The adapter chosen in showAtAnchor: customAdapter when set, otherwise defaultAdapter.
     * measureContent reads this one.
     */
    private BaseAdapter adapter;

    /**
     * Padding of the background drawable. It is added around the measured content and subtracted
     * from the width available for it.
     */
    private Rect padding;

    // 屏幕尺寸
    private Rect windowFrame;
    // anchorView的位置尺寸
    private Rect anchorRect;
    // anchorView所在view tree的根节点的位置尺寸
    private Rect rootRect;
    // anchorView
    private View anchorView;

    /**
     * Off-screen parent passed to getView while measuring rows; it is never shown.
     */
    private ListView measureListView;

    private int minWidth;

    // PopupListWindow的最终显示位置
    private Point offset = new Point();

    // anchorView所在window在屏幕中的位置
    private int[] windowLocation = new int[2];
    // anchorView的偏移量（偏移量等于根视图在屏幕中的位置减去其在所属window中的坐标位置）
    private int[] anchorOffset = new int[2];
    // 对anchorView的显示范围进行margin调整
    private int[] margins = new int[4];

    /**
     * Fractions of the popup's own size, used as the origin of the entry scale animation.
     */
    private float pivotX;
    private float pivotY;
    // 是否优先在上方显示
    private boolean preferAbove;
    /**
     * Set by updatePosition; the popup is shown only when both are true.
     */
    private boolean fitsVertically;
    private boolean fitsHorizontally;

    private int scaleDuration;
    private int alphaDuration;
    private Interpolator scaleInterpolator;
    private Interpolator alphaInterpolator;
    /**
     * True while the exit fade runs, so a second dismiss() skips the animation.
     */
    private boolean exitAnimating;

    private Animation.AnimationListener exitAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            exitAnimating = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            dismissNow();
            exitAnimating = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    public PopupListWindow(Context context) {
        super(context);
        this.context = context;
        // Both animations use the same duration and interpolator resources.
        scaleDuration = context.getResources().getInteger(R.integer.coui_animation_time_move_veryfast);
        alphaDuration = context.getResources().getInteger(R.integer.coui_animation_time_move_veryfast);
        alphaInterpolator = AnimationUtils.loadInterpolator(context, R.anim.coui_curve_opacity_inout);
        scaleInterpolator = alphaInterpolator;
        minWidth = context.getResources().getDimensionPixelSize(R.dimen.coui_popup_list_window_min_width);
        measureListView = new ListView(context);
        measureListView.setDivider(null);
        measureListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container = createContainer(context);
        // The visible background is drawn by the container, so the window's own background is
        // transparent.
        ColorDrawable background = new ColorDrawable(Color.TRANSPARENT);
        setBackgroundDrawable(background);
        // Lets the window sit at the computed offset without being clipped to the screen bounds.
        setClippingEnabled(false);
        // Only above M are the window transitions removed, so that only the view animations below
        // play.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            setExitTransition(null);
            setEnterTransition(null);
        }
    }

    /**
     * The scale from 90% to full size around the pivot and the fade from 0 to 1 run together, each
     * with its own interpolator.
     */
    private void startShowAnimation() {
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1f, 0.9f,1f,
                Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF,pivotY);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1f);
        scaleAnimation.setDuration(scaleDuration);
        scaleAnimation.setInterpolator(scaleInterpolator);

        alphaAnimation.setDuration(alphaDuration);
        alphaAnimation.setInterpolator(alphaInterpolator);

        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        container.startAnimation(animationSet);
    }

    private void startExitAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0);
        alphaAnimation.setDuration(alphaDuration);
        alphaAnimation.setInterpolator(alphaInterpolator);
        alphaAnimation.setAnimationListener(exitAnimationListener);
        container.startAnimation(alphaAnimation);
    }

    /**
     * Centers the popup on the anchor horizontally, clamped into windowFrame. For example, with a
     * frame from 0 to 1080, a width of 400 and an anchor centerX of 1000: min(800, 680) = 680,
     * then max(0, 680) = 680. Vertically it uses the preferred side if the popup fits there, else
     * the other side, else the larger side with the height shrunk to that side's space.
     * Coordinates are converted from screen to window space through anchorOffset.
     */
    private void updatePosition() {
        fitsHorizontally = true;
        fitsVertically = true;
        // 判断是否有足够的容纳空间
        if (windowFrame.right - windowFrame.left < getWidth()) {
            fitsHorizontally = false;
            return;
        }
        int tempX = Math.min(anchorRect.centerX() - getWidth() / 2, windowFrame.right - getWidth());
        int x = Math.max(windowFrame.left, tempX);
        x = x - anchorOffset[0];
        int spaceAbove = anchorRect.top - windowFrame.top;
        int spaceBelow = windowFrame.bottom - anchorRect.bottom;
        int height = getHeight();

        boolean hasEnoughRoomAbove = spaceAbove >= height;
        boolean hasEnoughRoomBelow = spaceBelow >= height;

        // y starts as the position above the anchor; top is the position below it.
        int y = anchorRect.top - height; // default to above
        int top = anchorRect.bottom;

        // 判断是否有足够的容纳空间
        if (spaceBelow > 0 || spaceAbove > 0) {
            // With preferAbove false (the default), the popup goes below the anchor whenever there
            // is room.
            if (preferAbove ? !hasEnoughRoomAbove : !hasEnoughRoomBelow) {
                // on which side the popup fits better
                if (preferAbove ? hasEnoughRoomBelow : hasEnoughRoomAbove) {
                    y = preferAbove ? top : y;
                } else if (spaceAbove > spaceBelow) {
                    // Neither side fits; the popup fills the larger side and its height is cut to
                    // that side's space.
                    y = windowFrame.top;
                    setHeight(spaceAbove);
                } else {
                    y = anchorRect.bottom;
                    setHeight(spaceBelow);
                }
            } else {
                y = preferAbove ? y : top;
            }
        } else {
            // Reached only when neither side has any space at all.
            fitsVertically = false;
            return;
        }
        offset.set(x, y - anchorOffset[1]);
    }

    /**
     * pivotX is the anchor's center measured from the popup's left edge, as a fraction of the
     * width, capped at 1. For example, center 1000, offset.x 680 and width 400 give 320 / 400 =
     * 0.8. pivotY is 0 when the popup lies below the anchor's top, so it grows downward, and 1
     * when it lies above.
     */
    private void updatePivot() {
        if (anchorRect.centerX() - anchorOffset[0] - offset.x >= getWidth()) {
            pivotX = 1f;
        } else {
            pivotX = (float) (anchorRect.centerX() - anchorOffset[0] - offset.x) / getWidth();
        }

        pivotY = offset.y >= (anchorRect.top - anchorOffset[1]) ? 0f : 1f;
    }

    /**
     * anchorOffset is the root view's screen position minus its position in its window.
     * windowLocation serves as a scratch array for both reads.
     */
    private void updateWindowOffset() {
        anchorView.getRootView().getLocationOnScreen(windowLocation);
        int x = windowLocation[0];
        int y = windowLocation[1];
        anchorView.getRootView().getLocationInWindow(windowLocation);
        int x2 = windowLocation[0];
        int y2 = windowLocation[1];
        anchorOffset[0] = x - x2;
        anchorOffset[1] = y - y2;
    }

    /**
     * The background comes from the theme attribute, or else a default drawable, and its padding
     * is stored for measuring.
     */
    private ViewGroup createContainer(Context context) {
        FrameLayout container = (FrameLayout) LayoutInflater.from(context).inflate(
                R.layout.coui_popup_list_window_layout, null);
        listView = container.findViewById(R.id.coui_popup_list_view);
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{
                R.attr.couiPopupListWindowBackground});
        Drawable drawable = a.getDrawable(0);
        if (drawable == null) {
            // 没有则设置默认值
            drawable = context.getResources().getDrawable(
                    DrawableRes.coui_popup_list_window_bg);
        }
        padding = new Rect();
        drawable.getPadding(padding);
        container.setBackground(drawable);
        a.recycle();
        return container;
    }

    /**
     * Needs windowFrame, so it is only valid once showAtAnchor has computed it.
     */
    private int getAvailableWidth() {
        return windowFrame.right - windowFrame.left - padding.left - padding.right;
    }

    /**
     * The first call starts the fade; a call during the fade closes the window at once.
     */
    public void dismiss() {
        if (!exitAnimating) {
            startExitAnimation();
        } else {
            dismissNow();
        }
    }

    /**
     * Needs anchorView from showAtAnchor. The content is cleared, so showAtAnchor sets the
     * container again on the next show.
     */
    public void dismissNow() {
        super.dismiss();
        exitAnimating = false;
        anchorView.getRootView().removeOnLayoutChangeListener(this);
        setContentView(null);
    }

    /**
     * 对显示内容进行测量
     */
    public void measureContent() {
        // Measures every row from a fresh getView with the width capped at the available width,
        // then keeps the widest width and the sum of the heights. For example, a widest row of
        // 150, a minWidth of 200 and 16 px of padding on each side give a width of 232.
        int maxWidth = 0;

        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(getAvailableWidth(), View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        int totalHeight = 0;
        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Passing measureListView as the parent lets the adapter inflate with AbsListView
            // layout params, which the cast below relies on.
            View childView = adapter.getView(i, null, measureListView);
            AbsListView.LayoutParams lp = (AbsListView.LayoutParams)
                    childView.getLayoutParams();
            // A fixed-height row gets an EXACTLY spec for itself only; later rows start again from
            // the unspecified heightMeasureSpec.
            int rowHeightSpec = heightMeasureSpec;
            if (lp.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                rowHeightSpec = View.MeasureSpec.makeMeasureSpec(lp.height,
                        View.MeasureSpec.EXACTLY);
            }
            childView.measure(widthMeasureSpec, rowHeightSpec);
            int w = childView.getMeasuredWidth();
            int h = childView.getMeasuredHeight();
            if (w > maxWidth) {
                maxWidth = w;
            }
            totalHeight += h;
        }
        // 保证宽度最小值
        maxWidth = Math.max(maxWidth, minWidth);
        setWidth(maxWidth + padding.left + padding.right);
        setHeight(totalHeight + padding.top + padding.bottom);
    }

    /**
     * 更新window属性
     */
    public void setInteractive(boolean interactive) {
        if (interactive) {
            setTouchable(true);
            setFocusable(true);
            setOutsideTouchable(true);
        } else {
            setFocusable(false);
            setOutsideTouchable(false);
        }
        update();
    }

    /**
     * 设置popList的数据集合
     */
    public void setItems(List<PopupListItem> items) {
        // A null list is ignored and the previous adapter is kept. The new adapter takes effect at
        // the next showAtAnchor.
        if (items != null) {
            defaultAdapter = new PopupListAdapter(context, items);
        }
    }

    /**
     * item点击事件监听
     */
    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Does nothing when there is no anchor, no adapter, or the popup is already showing. The
     * listener is removed before it is added, so it is never registered twice.
     */
    public void showAtAnchor(View anchorView) {
        if (anchorView == null || (defaultAdapter == null &&
                customAdapter == null) || isShowing()) {
            return;
        }
        this.anchorView = anchorView;
        anchorView.getRootView().removeOnLayoutChangeListener(this);
        this.anchorView.getRootView().addOnLayoutChangeListener(this);
        adapter = customAdapter == null ? defaultAdapter : customAdapter;
        listView.setAdapter(adapter);
        if (itemClickListener != null) {
            listView.setOnItemClickListener(itemClickListener);
        }

        windowFrame = new Rect();
        anchorRect = new Rect();
        rootRect = new Rect();

        this.anchorView.getWindowVisibleDisplayFrame(windowFrame);
        // The anchor and root rectangles are moved to screen coordinates by the root's screen
        // position. windowFrame is then narrowed to the root's visible area.
        this.anchorView.getGlobalVisibleRect(anchorRect);
        // 调整anchorView的显示范围
        anchorRect.left -= margins[0];
        anchorRect.top -= margins[1];
        anchorRect.right += margins[2];
        anchorRect.bottom += margins[3];
        this.anchorView.getRootView().getGlobalVisibleRect(rootRect);
        this.anchorView.getRootView().getLocationOnScreen(windowLocation);
        anchorRect.offset(windowLocation[0], windowLocation[1]);
        rootRect.offset(windowLocation[0], windowLocation[1]);
        windowFrame.left = Math.max(windowFrame.left, rootRect.left);
        windowFrame.top = Math.max(windowFrame.top, rootRect.top);
        windowFrame.right = Math.min(windowFrame.right, rootRect.right);
        windowFrame.bottom = Math.min(windowFrame.bottom, rootRect.bottom);


        // Order matters: updatePosition needs anchorOffset and the measured size, and updatePivot
        // needs the offset that updatePosition computed.
        updateWindowOffset();
        measureContent();
        updatePosition();
        if (fitsVertically && fitsHorizontally) {
            // The content is set only here, for a popup that will actually be shown.
            setContentView(container);
            updatePivot();
            startShowAnimation();
            showAtLocation(this.anchorView, Gravity.NO_GRAVITY, offset.x, offset.y);
        } else {
            // Not shown, so there is no dismiss to remove the layout listener.
            this.anchorView.getRootView().removeOnLayoutChangeListener(this);
        }
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * Any change of the root's bounds makes the computed position stale, so a showing popup closes
     * without animation.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        Rect newRect = new Rect(left, top, right, bottom);
        Rect oldRect = new Rect(oldLeft, oldTop, oldRight, oldBottom);
        if (isShowing() && !newRect.equals(oldRect)) {
            dismissNow();
        }
    }
}
