/*
 * Draws a light ring as the track, then an arc over it from the top, clockwise, whose sweep is the
 * progress clamped to 0..max as a share of 360 degrees. The arc colour is picked at draw time from
 * isEnabled, which is why setEnabled redraws.
 */
package com.veldanix.meten_widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as progress goes from 0 to max. A disabled ring is
 * drawn in grey.
 */
public class DonutProgress extends View {

    private static final int FINISHED = Color.rgb(0xFF, 0x7A, 0x2E);
    private static final int DISABLED = Color.rgb(0xB0, 0xB0, 0xB0);
    private static final int UNFINISHED = Color.rgb(0xE6, 0xE6, 0xE6);

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mMax = 100;
    private float mProgress;

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public int getMax() {
        return mMax;
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public void setProgress(float progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets by half the stroke so the ring's outer edge meets the view bounds instead of
        // being cut off; a non-square view gives an oval.
        float inset = mPaint.getStrokeWidth() / 2;
        mRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        mPaint.setColor(UNFINISHED);
        canvas.drawOval(mRect, mPaint);
        // A max of 0 or less draws only the track.
        if (mMax > 0) {
            // With max 100, progress 25 sweeps 90 degrees; 150 is clamped to a full ring and a
            // negative value draws no arc.
            float sweep = 360f * Math.max(0, Math.min(mProgress, mMax)) / mMax;
            mPaint.setColor(isEnabled() ? FINISHED : DISABLED);
            canvas.drawArc(mRect, -90, sweep, false, mPaint);
        }
    }
}
