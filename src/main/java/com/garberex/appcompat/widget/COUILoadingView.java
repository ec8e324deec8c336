/*
 * Spinner view that animates by redrawing itself, with no Animator. The constructor reads the
 * theme's accent colour, falling back to a fixed colour, into a round-capped stroke paint.
 * onMeasure asks for 32 dp plus padding. Each onDraw derives the arc's start angle from the
 * animation clock, then schedules the next frame.
 */
package com.garberex.appcompat.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * Spinning indicator shown while content loads: a three-quarter ring in the theme's accent
 * colour that turns once a second while the view is shown.
 */
public class COUILoadingView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final int mSize;

    public COUILoadingView(Context context) {
        this(context, null);
    }

    public COUILoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mSize = (int) (32 * density);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        mPaint.setColor(a.getColor(0, 0xFF888888));
        a.recycle();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * density);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize lets an exact or at-most parent size override the preferred 32 dp.
        setMeasuredDimension(resolveSize(mSize + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(mSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the oval's outline, so insetting by half its width keeps its
        // outer edge inside the padded area.
        float inset = mPaint.getStrokeWidth() / 2;
        // The smaller side is used so the oval is a circle; a 100 by 60 view with no padding and a
        // 6 px stroke gives size 54, left 23, top 3.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) - 2 * inset;
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        mOval.set(left, top, left + size, top + size);
        // Milliseconds modulo 1000 times 0.36 maps each second onto 0 to 360 degrees; 250 ms gives
        // 90.
        float startAngle = (AnimationUtils.currentAnimationTimeMillis() % 1000L) * 0.36f;
        canvas.drawArc(mOval, startAngle, 270, false, mPaint);
        // Frames stop once the view or an ancestor is not shown.
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
