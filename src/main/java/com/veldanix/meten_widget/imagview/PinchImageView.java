package com.veldanix.meten_widget.imagview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * An ImageView whose picture is fitted to the view and then zoomed with two fingers (up to 4x)
 * and dragged with one while zoomed. The zoom and drag are the "outer" matrix; listeners hear of
 * each change of it.
 */
public class PinchImageView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;

    private final Matrix mOuterMatrix = new Matrix();
    private final Matrix mMatrix = new Matrix();
    private final RectF mBound = new RectF();
    private final float[] mValues = new float[9];
    private final List<OuterMatrixChangedListener> mListeners = new ArrayList<>();
    private final ScaleGestureDetector mScaleDetector;
    private float mLastX;
    private float mLastY;

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                mOuterMatrix.getValues(mValues);
                float scale = mValues[Matrix.MSCALE_X];
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                mOuterMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                onOuterChanged();
                return true;
            }
        });
    }

    public interface OuterMatrixChangedListener {
        void onOuterMatrixChanged(PinchImageView pinchImageView);
    }

    public void addOuterMatrixChangedListener(OuterMatrixChangedListener listener) {
        mListeners.add(listener);
    }

    /** Drops the zoom and drag. */
    public void reset() {
        mOuterMatrix.reset();
        onOuterChanged();
    }

    /** The picture's bounds as shown, in view coordinates; empty without a picture. */
    public RectF getImageBound(RectF bound) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            bound.setEmpty();
        } else {
            bound.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            getImageMatrix().mapRect(bound);
        }
        return bound;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            // drags on with the finger that stays down
            int stays = event.getActionIndex() == 0 ? 1 : 0;
            mLastX = event.getX(stays);
            mLastY = event.getY(stays);
            return true;
        }
        if (event.getPointerCount() > 1) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            mOuterMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
            onOuterChanged();
        }
        mLastX = event.getX();
        mLastY = event.getY();
        return true;
    }

    private void onOuterChanged() {
        updateMatrix();
        keepInView();
        for (OuterMatrixChangedListener listener : new ArrayList<>(mListeners)) {
            listener.onOuterMatrixChanged(this);
        }
    }

    /** Drags the picture back so that it leaves no gap on a side where it is larger than the view. */
    private void keepInView() {
        if (getImageBound(mBound).isEmpty()) {
            return;
        }
        float dx = gap(mBound.left, mBound.right, getWidth());
        float dy = gap(mBound.top, mBound.bottom, getHeight());
        if (dx != 0 || dy != 0) {
            mOuterMatrix.postTranslate(dx, dy);
            updateMatrix();
        }
    }

    private static float gap(float start, float end, int size) {
        if (end - start <= size) {
            return (size - start - end) / 2;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }

    /** Fits the picture into the view (centred, whole), then applies the outer matrix. */
    private void updateMatrix() {
        Drawable drawable = getDrawable();
        if (mMatrix == null || drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
            return;
        }
        RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF dst = new RectF(0, 0, getWidth(), getHeight());
        mMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        mMatrix.postConcat(mOuterMatrix);
        setImageMatrix(mMatrix);
    }
}
