/*
 * Draws a progress ring. A full circle in the track color is drawn first, then an arc in the
 * progress color from the top, sweeping clockwise through progress times 360 degrees. Colors and
 * stroke width come from the CircleProgressView styled attributes when the view is built.
 * setProgress stores the fraction and triggers a redraw.
 */
package com.coloros.focusmode.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.coloros.focusmode.R;
import com.coloros.focusmode.util.DisplayUtils;

public class CircleProgressView extends View {
    private final Paint paint = new Paint();
    private final RectF arcBounds = new RectF();
    private float progress, strokeWidth;
    private int trackColor, progressColor;
    private final Context context;

    public CircleProgressView(Context context, AttributeSet set) {
        this(context, set, 0);
    }

    public CircleProgressView(Context context, AttributeSet set, int style) {
        super(context, set, style);
        this.context = context;
        readAttributes(set);
        paint.setDither(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        // The stroke width is applied once here, so later changes to strokeWidth would not reach
        // the paint.
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
    }

    private void readAttributes(AttributeSet set) {
        // Indices 0, 1 and 2 are track color, progress color and stroke width. Their defaults are
        // R.color.white30, white and 1.3 dp.
        TypedArray a = context.obtainStyledAttributes(set, R.styleable.CircleProgressView);
        trackColor =
                a.getColor(0, ContextCompat.getColor(context, R.color.white30));
        progressColor = a.getColor(1, Color.WHITE);
        strokeWidth = a.getDimension(2,
                DisplayUtils.dpToPx(context, 1.3f));
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        int radius = Math.min(centerX, centerY);
        // The stroke is centered on the path, so the shapes are inset by half its width to keep it
        // inside the view. Example: a 100x80 view with stroke 4 gives center (50,40), radius 40,
        // delta 2, arc bounds 12,2 to 88,78, and circle radius 38.
        float delta = strokeWidth / 2f;
        arcBounds.top = centerY - radius + delta;
        arcBounds.bottom = centerY + radius - delta;
        arcBounds.left = centerX - radius + delta;
        arcBounds.right = centerX + radius - delta;
        paint.setColor(trackColor);
        canvas.drawCircle(centerX, centerY, radius - delta, paint);
        paint.setColor(progressColor);
        // -90 degrees starts the arc at 12 o'clock. Progress 0.25 sweeps 90 degrees and ends at 3
        // o'clock.
        canvas.drawArc(arcBounds, -90, 360 * progress, false, paint);
    }

    public void setProgress(float progress) {
        // Only the upper bound is clamped: 1.2 becomes 1.0, a full ring.
        this.progress = progress > 1.0f ? 1.0f : progress;
        invalidate();
    }
}
