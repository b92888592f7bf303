package com.veldanix.meten_widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A line across the middle that waves with the microphone volume while recording: flat at 0,
 * full height at 100. Each new volume moves the wave on.
 */
public class VoiceLineView extends View {

    private static final int MAX_VOLUME = 100;
    private static final int LINES = 3;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private float mAmplitude;
    private float mPhase;

    public VoiceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mPaint.setColor(Color.rgb(0xFF, 0x7A, 0x2E));
    }

    public void setVolume(int volume) {
        float target = Math.max(0, Math.min(volume, MAX_VOLUME)) / (float) MAX_VOLUME;
        // eases toward the new level so that the line doesn't jump
        mAmplitude += (target - mAmplitude) * 0.5f;
        mPhase += 0.6f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float middle = getHeight() / 2f;
        float height = Math.max(mAmplitude, 0.02f) * (middle - mPaint.getStrokeWidth());
        for (int line = 0; line < LINES; line++) {
            float scale = 1f - line * 0.3f;
            mPaint.setAlpha(255 - line * 70);
            mPath.reset();
            for (int x = 0; x <= width; x += 4) {
                // a sine wave that fades out toward both ends
                float edge = (float) Math.sin(Math.PI * x / width);
                float y = middle + scale * height * edge
                        * (float) Math.sin(4 * Math.PI * x / width + mPhase + line);
                if (x == 0) {
                    mPath.moveTo(x, y);
                } else {
                    mPath.lineTo(x, y);
                }
            }
            canvas.drawPath(mPath, mPaint);
        }
    }
}
