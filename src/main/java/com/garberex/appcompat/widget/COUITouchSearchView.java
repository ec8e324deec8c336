/*
 * Index bar whose keys are built by setFirstKeyIsCharacter and drawn in equal cells down the
 * padded height. Touch down and move map the finger's y to a key index, clamp it to the bar and
 * store it in mSelectedIndex. onDraw reads the same field to put a circle behind that key. The
 * listener is called only when the index changes.
 */
package com.garberex.appcompat.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical index bar of the keys A to Z and "#". Touching or sliding over a key marks it and
 * reports it once to the listener; the mark stays until clearSelection().
 */
public class COUITouchSearchView extends View {

    /**
     * Told about every key the finger reaches.
     */
    public interface TouchSearchActionListener {
        void onKey(CharSequence key);
    }

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] mKeys;
    /**
     * -1 means no key is marked; no real index equals it, so the first touch always reports.
     */
    private int mSelectedIndex = -1;
    private TouchSearchActionListener mListener;

    public COUITouchSearchView(Context context) {
        this(context, null);
    }

    public COUITouchSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textColor});
        mTextPaint.setColor(a.getColor(0, 0xFF888888));
        a.recycle();
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
        mSelectedPaint.setColor(0x33000000);
        // Called here so mKeys is never null before measuring or drawing, with "#" first by
        // default.
        setFirstKeyIsCharacter(false);
    }

    /**
     * With true the letters come first and "#" last; with false "#" comes first.
     */
    public void setFirstKeyIsCharacter(boolean firstKeyIsCharacter) {
        // A new array is built on each call; mSelectedIndex is kept as a position, so the mark
        // stays on the same row.
        mKeys = new String[27];
        for (int i = 0; i < 26; i++) {
            // With false, letter i goes to slot i + 1, so 'A' is slot 1 and 'Z' slot 26, leaving
            // slot 0 for "#".
            mKeys[firstKeyIsCharacter ? i : i + 1] = String.valueOf((char) ('A' + i));
        }
        mKeys[firstKeyIsCharacter ? 26 : 0] = "#";
        invalidate();
    }

    public void setTouchSearchActionListener(TouchSearchActionListener listener) {
        mListener = listener;
    }

    /**
     * Removes the mark of the last touched key.
     */
    public void clearSelection() {
        mSelectedIndex = -1;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a 20 px text size a cell is 36 px, so the bar asks for 36 px wide and 27 × 36 = 972
        // px high, plus padding.
        int cell = (int) (mTextPaint.getTextSize() * 1.8f);
        setMeasuredDimension(resolveSize(cell + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(cell * mKeys.length + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    private float cellHeight() {
        // Float division lets the cells share the height exactly, without rounding gaps.
        return (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / mKeys.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cellHeight();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        for (int i = 0; i < mKeys.length; i++) {
            float centerY = getPaddingTop() + cell * i + cell / 2;
            if (i == mSelectedIndex) {
                // Half the smaller of cell height and view width keeps the circle inside both.
                canvas.drawCircle(centerX, centerY, Math.min(cell, getWidth()) / 2, mSelectedPaint);
            }
            canvas.drawText(mKeys[i], centerX, centerY - (metrics.ascent + metrics.descent) / 2, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Up and cancel are consumed but change nothing, so the last key stays marked.
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
            return true;
        }
        // With paddingTop 10 and cells of 30 px, y 75 gives 65 / 30 = 2.16, so index 2; a y below
        // the bar is clamped to 26, and one above it to 0.
        int index = (int) ((event.getY() - getPaddingTop()) / cellHeight());
        index = Math.max(0, Math.min(mKeys.length - 1, index));
        // Sliding inside one key reports it once; touching it again after clearSelection() reports
        // it anew.
        if (index != mSelectedIndex) {
            mSelectedIndex = index;
            invalidate();
            if (mListener != null) {
                mListener.onKey(mKeys[index]);
            }
        }
        // Returning true for the down event keeps the move events of the gesture coming here.
        return true;
    }
}
