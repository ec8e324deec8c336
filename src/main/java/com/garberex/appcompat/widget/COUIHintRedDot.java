/*
 * Draws a small hint marker whose size and content follow the point mode. The two setters store
 * their value, then ask for a new measure and a redraw, because the size depends on both.
 * onMeasure picks the size from the mode alone and ignores the parent's measure specs. onDraw
 * fills that box with a rounded shape and, in mode 2 only, centres the number in it; any other
 * mode measures 0 by 0.
 */
package com.garberex.appcompat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Red hint: point mode 0 shows nothing, 1 a small dot, 2 a badge with the point number.
 */
public class COUIHintRedDot extends View {

    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mPointMode;
    private int mPointNumber;

    public COUIHintRedDot(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDotPaint.setColor(0xFFEB3B30);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // Scaled density makes the 10-unit text follow the user's font size setting.
        mTextPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setPointMode(int pointMode) {
        mPointMode = pointMode;
        requestLayout();
        invalidate();
    }

    public void setPointNumber(int pointNumber) {
        mPointNumber = pointNumber;
        // The number's digit count sets the badge width, so a new number needs a new measure.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = 0;
        int height = 0;
        // With density 2 a dot is 12 by 12 px; a badge is 32 px high, and text measuring 18 px
        // gives 18 + 16 = 34 px wide, while shorter text stays 32 wide, which makes a circle.
        if (mPointMode == 1) {
            width = height = (int) (6 * density);
        } else if (mPointMode == 2) {
            height = (int) (16 * density);
            width = Math.max(height, (int) (mTextPaint.measureText(String.valueOf(mPointNumber)) + 8 * density));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPointMode == 0) {
            return;
        }
        mRect.set(0, 0, getWidth(), getHeight());
        // A radius of half the height turns a square box into a circle and a wider one into a
        // pill.
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(mRect, radius, radius, mDotPaint);
        if (mPointMode == 2) {
            Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
            // The ascent is negative, so subtracting half of ascent plus descent puts the glyphs'
            // middle on the box's middle.
            canvas.drawText(String.valueOf(mPointNumber), getWidth() / 2f,
                    radius - (metrics.ascent + metrics.descent) / 2, mTextPaint);
        }
    }
}
