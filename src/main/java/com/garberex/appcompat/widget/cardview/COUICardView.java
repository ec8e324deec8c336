package com.garberex.appcompat.widget.cardview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.resources.drawable.R;

/**
 * Card whose background and children are clipped to a rounded rectangle (couiCardCornerRadius).
 * The clip is applied in draw(), so it holds also when the card is drawn into a bitmap.
 */
public class COUICardView extends FrameLayout {

    private final Path mClipPath = new Path();
    private final float mCornerRadius;

    public COUICardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.COUICardView);
        // Radius 0 gives square corners.
        mCornerRadius = a.getDimension(R.styleable.COUICardView_couiCardCornerRadius, 0);
        a.recycle();
        // A ViewGroup that does not draw has its draw() skipped, which would skip the clip below.
        setWillNotDraw(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mClipPath.reset();
        mClipPath.addRoundRect(0, 0, w, h, mCornerRadius, mCornerRadius, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        // Save and restore keep the clip from reaching what is drawn after the card.
        int saveCount = canvas.save();
        canvas.clipPath(mClipPath);
        super.draw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
