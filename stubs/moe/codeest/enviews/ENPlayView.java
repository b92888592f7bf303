// Stand-in for ENPlayView (moe.codeest.enviews, shipped with GSYVideoPlayer): a round play button that
// turns into a pause sign while playing, cross-fading over the set duration.
package moe.codeest.enviews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class ENPlayView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mTriangle = new Path();
    private int mDuration = 1200;
    private boolean mPlaying;
    private float mProgress;
    private ValueAnimator mAnimator;

    public ENPlayView(Context context) {
        super(context);
    }

    public ENPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void play() {
        if (mPlaying) return;
        mPlaying = true;
        animateTo(1);
    }

    public void pause() {
        if (!mPlaying) return;
        mPlaying = false;
        animateTo(0);
    }

    private void animateTo(float target) {
        if (mAnimator != null) mAnimator.cancel();
        mAnimator = ValueAnimator.ofFloat(mProgress, target).setDuration(mDuration);
        mAnimator.addUpdateListener(animation -> {
            mProgress = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy) * 0.9f;
        // Always white, with a stroke scaled to the size; ENPlayView takes its line colors and
        // widths from XML attributes, which the constructors here ignore.
        mPaint.setColor(0xFFFFFFFF);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(r / 10);
        canvas.drawCircle(cx, cy, r, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAlpha((int) (255 * (1 - mProgress)));
        mTriangle.reset();
        mTriangle.moveTo(cx - r * 0.3f, cy - r * 0.45f);
        mTriangle.lineTo(cx - r * 0.3f, cy + r * 0.45f);
        mTriangle.lineTo(cx + r * 0.5f, cy);
        mTriangle.close();
        canvas.drawPath(mTriangle, mPaint);
        mPaint.setAlpha((int) (255 * mProgress));
        canvas.drawRect(cx - r * 0.35f, cy - r * 0.4f, cx - r * 0.1f, cy + r * 0.4f, mPaint);
        canvas.drawRect(cx + r * 0.1f, cy - r * 0.4f, cx + r * 0.35f, cy + r * 0.4f, mPaint);
    }
}
