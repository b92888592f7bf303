/*
 * Fills the area under a wave of quadratic Bezier curves, two periods across the view, and slides
 * it sideways. startAnimation runs an endless linear 0 to 1 animator whose value, as mOffset,
 * shifts the wave by that fraction of a period on each redraw; a shift of 1 draws the same picture
 * as 0, so the repeat shows no jump.
 */
package com.veldanix.meten_widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A wave of quadratic Bezier curves that runs sideways between startAnimation and stopAnimation,
 * shown while a recording plays back.
 */
public class WaveViewByBezier extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private ValueAnimator mAnimator;
    private float mOffset;

    public WaveViewByBezier(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.argb(0x99, 0xFF, 0x7A, 0x2E));
    }

    public void startAnimation() {
        // Cancels any earlier animator, so a second start leaves only one driving mOffset.
        stopAnimation();
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(1000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(animation -> {
            mOffset = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    public void stopAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width == 0) {
            return;
        }
        float waveLength = width / 2f;
        float middle = height / 2f;
        // Control points sit a quarter of the height from the middle, so each curve peaks only
        // half that far: at height 200 the crest is 25 above or below the centre line.
        float crest = height / 4f;
        mPath.reset();
        // Starts up to one period left of the view so the wave always covers the left edge; with
        // width 400 and mOffset 0.5 the periods start at -100, 100 and 300, and the loop stops at
        // x 500.
        float x = -waveLength + mOffset * waveLength;
        mPath.moveTo(x, middle);
        while (x < width) {
            mPath.quadTo(x + waveLength / 4, middle - crest, x + waveLength / 2, middle);
            mPath.quadTo(x + waveLength * 3 / 4, middle + crest, x + waveLength, middle);
            x += waveLength;
        }
        mPath.lineTo(x, height);
        mPath.lineTo(-waveLength, height);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }
}
