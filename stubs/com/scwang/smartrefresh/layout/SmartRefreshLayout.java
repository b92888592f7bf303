// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): wraps one content view; pulling it
// down past the header refreshes, pulling it up at its end loads more, until the finish calls.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.veldanix.youth.R;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int IDLE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;
    private static final int REFRESHING = 3;
    private static final int LOADING = 4;

    /**
     * The header and footer are plain text views built here. The library shows RefreshHeader and
     * RefreshFooter views instead, which an app can replace with its own.
     */
    private final TextView mHeader;
    private final TextView mFooter;
    private final int mTouchSlop;
    private float mDownY;
    private float mOffset;
    private int mState = IDLE;
    private ValueAnimator mAnimator;
    private boolean mEnableRefresh = true;
    private boolean mEnableAutoLoadMore = true;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = addIndicator();
        mFooter = addIndicator();
    }

    private TextView addIndicator() {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (60 * getResources().getDisplayMetrics().density)));
        return view;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    /** Setting a listener turns loading more on. */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
    }

    /** On: any pull at the end loads more. Off: the pull must pass the footer's height. */
    public void setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
    }

    public void finishRefresh() {
        if (mState != REFRESHING) return;
        mState = IDLE;
        mHeader.setText(R.string.srl_header_finish);
        animateOffset(0, 300);
    }

    @Override
    public void finishLoadMore(boolean success) {
        if (mState != LOADING) return;
        mState = IDLE;
        mFooter.setText(success ? R.string.srl_footer_finish : R.string.srl_footer_failed);
        animateOffset(0, 300);
    }

    private View content() {
        return getChildCount() > 2 ? getChildAt(2) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childHeight = i < 2 ? child.getLayoutParams().height : height;
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        mHeader.layout(0, -mHeader.getMeasuredHeight(), width, 0);
        mFooter.layout(0, height, width, height + mFooter.getMeasuredHeight());
        for (int i = 2; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, width, height);
        }
    }

    /**
     * Pulls are detected only from touch events that reach this layout. The library also takes
     * nested scrolling from a child such as a RecyclerView, which this stub does not.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && startPull(ev.getY());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mState == IDLE) startPull(ev.getY());
                float pulled = (ev.getY() - mDownY) / 2;
                if (mState == PULL_DOWN) setOffset(Math.max(0, pulled));
                if (mState == PULL_UP) setOffset(Math.min(0, pulled));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
            default:
                return true;
        }
    }

    private boolean startPull(float y) {
        if (mState != IDLE || content() == null) return false;
        float dy = y - mDownY;
        if (dy > mTouchSlop && mEnableRefresh && mRefreshListener != null && !canScroll(content(), -1)) {
            mState = PULL_DOWN;
        } else if (dy < -mTouchSlop && mLoadMoreListener != null && !canScroll(content(), 1)) {
            mState = PULL_UP;
        }
        return mState != IDLE;
    }

    private static boolean canScroll(View view, int direction) {
        if (view.canScrollVertically(direction)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && canScroll(child, direction)) return true;
            }
        }
        return false;
    }

    private void release() {
        if (mState == PULL_DOWN) {
            if (mOffset >= mHeader.getHeight()) {
                mState = REFRESHING;
                mHeader.setText(R.string.srl_header_refreshing);
                animateOffset(mHeader.getHeight(), 0);
                mRefreshListener.onRefresh(this);
                return;
            }
        } else if (mState == PULL_UP) {
            if (mEnableAutoLoadMore || -mOffset >= mFooter.getHeight()) {
                mState = LOADING;
                mFooter.setText(R.string.srl_footer_loading);
                animateOffset(-mFooter.getHeight(), 0);
                mLoadMoreListener.onLoadMore(this);
                return;
            }
        } else {
            return;
        }
        mState = IDLE;
        animateOffset(0, 0);
    }

    private void setOffset(float offset) {
        mOffset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
        if (mState == PULL_DOWN) {
            mHeader.setText(offset >= mHeader.getHeight() ? R.string.srl_header_release : R.string.srl_header_pulling);
        } else if (mState == PULL_UP) {
            mFooter.setText(-offset >= mFooter.getHeight() ? R.string.srl_footer_release : R.string.srl_footer_pulling);
        }
    }

    private void animateOffset(float target, long delay) {
        if (mAnimator != null) mAnimator.cancel();
        mAnimator = ValueAnimator.ofFloat(mOffset, target).setDuration(250);
        mAnimator.setStartDelay(delay);
        mAnimator.addUpdateListener(animation -> setOffset((float) animation.getAnimatedValue()));
        mAnimator.start();
    }
}
