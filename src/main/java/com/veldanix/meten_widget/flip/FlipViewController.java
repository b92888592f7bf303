/*
 * Keeps at most two adapter views as children: the current page and, during a drag or turn, a
 * neighbour placed one view size away on the side its position lies. A drag is taken over in
 * onInterceptTouchEvent once it passes the touch slop along the axis, moved by drag and ended by
 * release, which animates a turn or springs back; setSelection animates a turn straight to any
 * page. Each turn ends in animateTo's end listener, which makes the neighbour current, keeps the
 * old view in mRecycled for the adapter's next getView and then tells the listener.
 */
package com.veldanix.meten_widget.flip;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Shows an adapter's views one page at a time and turns the pages: by a swipe along its
 * orientation (1 horizontal, 0 vertical), where the next page follows the finger in, or by
 * setSelection. A swipe past the first or last page only pulls the page a little (over-flip) and
 * springs back.
 */
public class FlipViewController extends AdapterView<Adapter> {

    private static final int HORIZONTAL = 1;
    private static final long FLIP_MS = 250;

    private final boolean mHorizontal;
    private final int mTouchSlop;
    private Adapter mAdapter;
    private int mPosition;
    private View mCurrent;
    private View mNeighbour;
    /**
     * -1 while there is no neighbour; otherwise the adapter position mNeighbour shows.
     */
    private int mNeighbourPosition = -1;
    /**
     * At most one view, handed back to the adapter as convertView; obtain clears it once used.
     */
    private View mRecycled;
    private ViewFlipListener mListener;
    private boolean mOverFlipEnabled = true;
    private boolean mFlipByTouchEnabled = true;
    /**
     * Non-null while a turn or spring-back runs; onTouchEvent ignores touches until the end
     * listener clears it.
     */
    private ValueAnimator mAnimator;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;

    public interface ViewFlipListener {
        void onViewFlipped(View view, int position);
    }

    public FlipViewController(Context context, int orientation) {
        super(context);
        // Any orientation other than 1 gives a vertical controller.
        mHorizontal = orientation == HORIZONTAL;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnViewFlipListener(ViewFlipListener listener) {
        mListener = listener;
    }

    public void setOverFlipEnabled(boolean enabled) {
        mOverFlipEnabled = enabled;
    }

    public void setFlipByTouchEnabled(boolean enabled) {
        mFlipByTouchEnabled = enabled;
    }

    /** Nothing to restart: the pages turn with plain view animations. */
    public void onResume() {
    }

    public void onPause() {
        // Ending the animator jumps it to its end value and runs its end listener at once, so a
        // turn in progress is committed, not left halfway.
        finishTurn();
    }

    private void finishTurn() {
        if (mAnimator != null) {
            mAnimator.end();
        }
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        removeAllViewsInLayout();
        mAdapter = adapter;
        mPosition = 0;
        mNeighbour = null;
        mNeighbourPosition = -1;
        mRecycled = null;
        // The adapter must not be null. Before the first layout the page is sized 0 by 0;
        // onMeasure and onLayout then size every child to the full view.
        mCurrent = adapter.getCount() > 0 ? obtain(0) : null;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return mCurrent;
    }

    @Override
    public int getSelectedItemPosition() {
        return mPosition;
    }

    /** Turns to this page, forward or back. */
    @Override
    public void setSelection(int position) {
        // Commits any running turn first, so the checks and the neighbour below start from the
        // settled page.
        finishTurn();
        if (mAdapter == null || position == mPosition || position < 0 || position >= mAdapter.getCount()) {
            return;
        }
        showNeighbour(position);
        // The target may be several pages away; it simply becomes the neighbour. From page 2,
        // setSelection(5) puts page 5 one width to the right and slides both left by a full width.
        animateTo(position > mPosition ? -size() : size(), true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, right - left, bottom - top);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mFlipByTouchEnabled || mCurrent == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getPointerCount() == 1) {
            float along = Math.abs(mHorizontal ? ev.getX() - mDownX : ev.getY() - mDownY);
            float across = Math.abs(mHorizontal ? ev.getY() - mDownY : ev.getX() - mDownX);
            // Re-checked on each move until it turns true; a move within the slop or mostly across
            // the axis stays with the children. Once true, the children get a cancel and the rest
            // of the gesture comes to onTouchEvent.
            mDragging = along > mTouchSlop && along > across;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mFlipByTouchEnabled || mCurrent == null || mAnimator != null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                drag(mHorizontal ? ev.getX() - mDownX : ev.getY() - mDownY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                mDragging = false;
                break;
            default:
                break;
        }
        // Taking every event keeps the gesture here; offsets are measured from the down point
        // recorded during interception.
        return true;
    }

    /** A negative offset pulls the next page in, a positive one the previous page. */
    private void drag(float offset) {
        // The neighbour follows the drag's sign, so reversing mid-drag swaps it for the page on
        // the other side.
        int target = offset < 0 ? mPosition + 1 : mPosition - 1;
        if (target >= 0 && target < mAdapter.getCount()) {
            showNeighbour(target);
        } else {
            dropNeighbour();
            // Past the first or last page the page moves at a third of the finger, or not at all:
            // a 90 pixel pull on page 0 shifts it 30.
            offset = mOverFlipEnabled ? offset / 3 : 0;
        }
        applyOffset(offset);
    }

    private void release() {
        float offset = mHorizontal ? mCurrent.getTranslationX() : mCurrent.getTranslationY();
        // A turn needs a neighbour and more than a quarter of the view size: with width 400 the
        // page must be past 100 pixels. At the first or last page there is no neighbour, so it
        // springs back.
        if (mNeighbour != null && Math.abs(offset) > size() / 4f) {
            animateTo(offset < 0 ? -size() : size(), true);
        } else {
            animateTo(0, false);
        }
    }

    private void animateTo(float end, boolean flip) {
        float start = mHorizontal ? mCurrent.getTranslationX() : mCurrent.getTranslationY();
        mAnimator = ValueAnimator.ofFloat(start, end);
        mAnimator.setDuration(FLIP_MS);
        mAnimator.addUpdateListener(animation -> applyOffset((float) animation.getAnimatedValue()));
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared first so onTouchEvent accepts touches again.
                mAnimator = null;
                if (flip) {
                    View old = mCurrent;
                    removeViewInLayout(old);
                    mRecycled = old;
                    mCurrent = mNeighbour;
                    mPosition = mNeighbourPosition;
                    mNeighbour = null;
                    mNeighbourPosition = -1;
                } else {
                    dropNeighbour();
                }
                // Puts the new current page back at rest; the neighbour is null by now, so only
                // that page moves.
                applyOffset(0);
                // Called after mPosition and mCurrent are updated, so getSelectedItemPosition
                // inside the callback gives the new page.
                if (flip && mListener != null) {
                    mListener.onViewFlipped(mCurrent, mPosition);
                }
            }
        });
        mAnimator.start();
    }

    private void applyOffset(float offset) {
        setTranslation(mCurrent, offset);
        if (mNeighbour != null) {
            // A later page sits one size after the current one, right or below, an earlier page
            // one size before, so the two move together.
            setTranslation(mNeighbour, offset + (mNeighbourPosition > mPosition ? size() : -size()));
        }
    }

    private void setTranslation(View view, float offset) {
        if (mHorizontal) {
            view.setTranslationX(offset);
        } else {
            view.setTranslationY(offset);
        }
    }

    private void showNeighbour(int position) {
        // Repeated moves toward the same page keep the view already obtained.
        if (mNeighbourPosition != position) {
            dropNeighbour();
            mNeighbour = obtain(position);
            mNeighbourPosition = position;
        }
    }

    private void dropNeighbour() {
        if (mNeighbour != null) {
            removeViewInLayout(mNeighbour);
            mRecycled = mNeighbour;
            mNeighbour = null;
            mNeighbourPosition = -1;
        }
    }

    /** The adapter's view for this page, reusing the page that went out last, laid out full size. */
    private View obtain(int position) {
        View view = mAdapter.getView(position, mRecycled, this);
        mRecycled = null;
        setTranslation(view, 0);
        // Added on top without requesting a layout, then measured and laid out at full size at
        // once so it can appear in the middle of a drag.
        addViewInLayout(view, -1, view.getLayoutParams() != null ? view.getLayoutParams() : generateDefaultLayoutParams(), true);
        view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
        view.layout(0, 0, getWidth(), getHeight());
        return view;
    }

    private int size() {
        return mHorizontal ? getWidth() : getHeight();
    }
}
