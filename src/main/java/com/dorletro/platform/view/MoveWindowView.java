/*
 * Shows the local camera video as a small floating window that the user can drag within bounds,
 * toggle between two sizes, or close, and it also tracks a teacher video view for z-ordering. This
 * method never calls super.dispatchTouchEvent, so the close and zoom icons are hit-tested by hand,
 * short taps re-show them, and drags move the window with layout() before committing the position
 * as margins on release. Icon visibility depends on orientation and on whether the host is
 * ClassroomTableActivity. Showing icons through setVisibility, onClick() or onConfigurationChanged
 * restarts a Handler timer whose runnable hides both icons. onConfigurationChanged, also run from
 * the constructor, places the window for the current orientation and, in portrait, refetches the
 * local video from CallbackManager's SDKManagerCallback and attaches it as child 0.
 */
package com.dorletro.platform.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dorletro.platform.R;
import com.dorletro.platform.activity.ClassroomTableActivity;
import com.dorletro.platform.platform.publics.CallbackManager;
import com.syvaNo.util.LogUtils;
import com.syvaNo.util.ScreenUtils;

public class MoveWindowView extends RelativeLayout implements View.OnClickListener {
    /**
     * Bounds the drag is clamped to, refreshed on every onMeasure.
     */
    private int parentWidth;
    private int parentHeight;
    /**
     * Touch point within the view on ACTION_DOWN, the reference for drag offsets.
     */
    private float downX, downY;
    /**
     * Measured size cached in onMeasure, used for the right and bottom edges while dragging and
     * for the params committed on release; it stays 0 until the first measure.
     */
    private int width = 0;
    private int height = 0;
    /**
     * Milliseconds before runnable hides the icons.
     */
    private final long SHOW_DELAY_TIME = 3000;
    //小屏幕点击，放大或缩小尺寸
    private UnicodeTextView tv_zoom_out;
    private UnicodeTextView tv_close;
    private View mLocalVideoView, mRemoteVideoView;
    /**
     * When false, dispatchTouchEvent still handles icon hits and taps but returns false and never
     * drags.
     */
    private boolean mCanMove = true;
    private int mIndex;
    private Handler mHandler = new Handler();
    /**
     * Sizes read from dimension resources; onClick(View) toggles between them by comparing the
     * current width with INIT_WIDTH.
     */
    private int BIG_WIDTH, BIG_HEIGHT, INIT_WIDTH, INIT_HEIGHT;

    public MoveWindowView(Context context) {
        this(context, null);

    }

    public MoveWindowView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * The third argument goes to super as the default style attribute.
     */
    public MoveWindowView(Context context, AttributeSet attrs, int index) {
        super(context, attrs, index);
        BIG_WIDTH = getResources().getDimensionPixelOffset(R.dimen.x512);
        BIG_HEIGHT = getResources().getDimensionPixelOffset(R.dimen.y400);
        INIT_WIDTH = getResources().getDimensionPixelOffset(R.dimen.x320);
        INIT_HEIGHT = getResources().getDimensionPixelOffset(R.dimen.y250);
        // Applies the initial placement for the current orientation; children may not be added
        // yet, so the icon lookups here can find nothing, and later methods look them up again
        // lazily.
        onConfigurationChanged(null);
    }

    public void setCanMove(boolean b) {
        mCanMove = b;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With both modes EXACTLY the normal measurement runs; otherwise the spec sizes are taken
        // directly, so AT_MOST fills the space offered and UNSPECIFIED can give 0.
        int widthmode = MeasureSpec.getMode(widthMeasureSpec);
        int heightmode = MeasureSpec.getMode(heightMeasureSpec);
        if (widthmode == MeasureSpec.EXACTLY && heightmode == MeasureSpec.EXACTLY)
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        else
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        //根据屏幕方向和页面类型确定可移动区域的尺寸
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT || getContext() instanceof ClassroomTableActivity) {
            // Portrait or classroom: the bounds are the parent's current size, which requires a
            // ViewGroup parent at measure time.
            ViewGroup relativeLayout = ((ViewGroup) getParent());
            parentWidth = relativeLayout.getWidth();
            parentHeight = relativeLayout.getHeight();
        } else {
            // Landscape outside the classroom: the bounds are the full screen size.
            parentWidth = ScreenUtils.getScreenWidth(getContext());
            parentHeight = ScreenUtils.getScreenHeight(getContext());
        }
        width = getMeasuredWidth();
        height = getMeasuredHeight();


    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //按下时先判断是否点在关闭或缩放按钮上
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Children never receive touches because this method doesn't dispatch to super, so the
            // icons are looked up and hit-tested here.
            if (tv_close == null) {
                tv_close = findViewById(R.id.tv_close);
            }
            // Compares raw screen coordinates against the icon's on-screen rectangle, and counts
            // the hit only while the icon is visible.
            if (tv_close != null && calcViewScreenLocation(tv_close).contains(ev.getRawX(), ev.getRawY()) && tv_close.getVisibility() == VISIBLE) {
                // In the classroom or when not in portrait, a down on the close icon is consumed
                // but does nothing; only portrait outside the classroom closes the video.
                if (getContext() instanceof ClassroomTableActivity || getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                    return true;
                }
                closeLocalVideo();
                return true;
            }
            // A zoom hit does not return, so the same down also starts tap and drag tracking
            // below.
            if (tv_zoom_out != null && calcViewScreenLocation(tv_zoom_out).contains(ev.getRawX(), ev.getRawY()) && tv_zoom_out.getVisibility() == VISIBLE && getVisibility() == VISIBLE) {
                onClick(tv_zoom_out);
            }
        }
        // Tap detection uses its own fields, which are separate from the drag fields downX/downY.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                DownX = ev.getX();
                DownY = ev.getY();
                moveX = 0;
                moveY = 0;
                currentMS = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                // Adds absolute movement per event, so a back-and-forth wiggle counts in full
                // toward the 20 px limit.
                moveX += Math.abs(ev.getX() - DownX);
                moveY += Math.abs(ev.getY() - DownY);
                DownX = ev.getX();
                DownY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A tap is a release within 200 ms with under 20 px moved on each axis; for
                // example, 150 ms and 5 px calls onClick() here.
                if (System.currentTimeMillis() - currentMS < 200) {
                    if (moveX < 20 && moveY < 20) {
                        onClick();
                        LogUtils.d(getClass().getSimpleName() + " MotionEvent");
                    }
                }
                // Runs on every release whatever the tap test found, so any release re-shows the
                // icons and restarts the hide timer; after a tap it runs a second time and reposts
                // the timer.
                onClick();
                break;
            default:
                break;
        }
        // Returning true consumes the whole gesture; returning false on down means the framework
        // sends no further events of that gesture.
        if (isEnabled() && mCanMove) {
            Boolean res = true;
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    //set coordinates from event.
                    downX = ev.getX();
                    // Not updated during moves: the view follows the finger, so getX stays near
                    // the grab point and the delta measures how far the finger has drifted from
                    // it.
                    downY = ev.getY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    float moveX = ev.getX() - downX;
                    float moveY = ev.getY() - downY;
                    // A 10 px dead zone keeps small jitter from moving the window.
                    if (Math.abs(moveX) > 10 || Math.abs(moveY) > 10) {
                        //move left and right
                        int l = (int) (getLeft() + moveX);
                        int r = l + width;
                        //move top and bottom
                        int t = (int) (getTop() + moveY);
                        int b = t + height;


                        //check the border
                        if (l < 0) {
                            l = 0;//reset left
                            r = l + width;
                        } else if (r > parentWidth) {
                            r = parentWidth;//reset right
                            l = r - width;
                        }

                        if (t < 0) {
                            t = 0; //reset top
                            b = t + height;
                        } else if (b > parentHeight) {
                            b = parentHeight; //reset bottom
                            t = b - height;
                        }


                        // layout() moves the view at once, but the next layout pass would restore
                        // it from its params, so ACTION_UP commits the position.
                        layout(l, t, r, b);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    setPressed(false);
                    break;
                case MotionEvent.ACTION_UP:
                    downX = ev.getX();
                    downY = ev.getY();
                    setPressed(false);
                    // New params hold only margins and no alignment rules, so the ALIGN_PARENT
                    // rules set in onConfigurationChanged are dropped and the window stays where
                    // it was dropped.
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
                    lp.leftMargin = getLeft();
                    lp.topMargin = getTop();
                    lp.setMargins(getLeft(), getTop(), 0, 0);
                    setLayoutParams(lp);
                    break;
            }
            // Every event is consumed while dragging is allowed.
            return true;
        }
        return false;
    }


    public void addLocalVideoView(View view) {
        // Stores the reference only; it does not attach the view.
        mLocalVideoView = view;
    }

    public void addVideoView(View view) {
        // Views with a null or unrecognised tag are ignored, and neither case adds a child.
        if (view == null) return;
        if (view.getTag() != null) {

            switch (view.getTag().toString()) {
                case "TAG_LOCAL_VIDEO_VIEW": //本地
                    mLocalVideoView = view;
                    break;
                case "TAG_TEACHER_VIDEO_VIEW": //老师
                    mRemoteVideoView = view;
                    break;
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Landscape outside the classroom shows zoom and hides close; every other case does the
        // reverse. Either way the hide timer restarts, and hiding the window cancels it.
        if (visibility == VISIBLE) {
            if (tv_zoom_out == null) {
                tv_zoom_out = findViewById(R.id.tv_zoom_out);
                if (tv_zoom_out != null) tv_zoom_out.setOnClickListener(this);
            }
            if (tv_close == null) {
                tv_close = findViewById(R.id.tv_close);
                if (tv_close != null) tv_close.setOnClickListener(this);
            }
            if (!(getContext() instanceof ClassroomTableActivity) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (tv_zoom_out != null) tv_zoom_out.setVisibility(VISIBLE);
                if (tv_close != null) tv_close.setVisibility(GONE);
                mHandler.removeCallbacks(runnable);
                mHandler.postDelayed(runnable, SHOW_DELAY_TIME);
            } else {
                if (tv_close != null) tv_close.setVisibility(VISIBLE);
                if (tv_zoom_out != null) tv_zoom_out.setVisibility(GONE);
                mHandler.removeCallbacks(runnable);
                mHandler.postDelayed(runnable, SHOW_DELAY_TIME);
            }
        } else {
            mHandler.removeCallbacks(runnable);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In the classroom, placement is left to the layout as is.
        if (getContext() instanceof ClassroomTableActivity)
            return;
        if (tv_zoom_out == null) {
            tv_zoom_out = findViewById(R.id.tv_zoom_out);
            if (tv_zoom_out != null) tv_zoom_out.setOnClickListener(this);
        }
        if (tv_close == null)
            tv_close = findViewById(R.id.tv_close);
        // Both branches start from INIT size, so a rotation also undoes any zoom.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(INIT_WIDTH, INIT_HEIGHT);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mLocalVideoView != null && mLocalVideoView.getParent() != null) {
                // Acts only when this window is the video's parent; for platform types 101 or 108
                // the view is hidden instead of removed.
                if (mLocalVideoView.getParent().hashCode() == hashCode()) {
                    if (CallbackManager.getInstance().SDKManagerCallback != null &&
                            (CallbackManager.getInstance().SDKManagerCallback.onGetPlatformType() == 101 || CallbackManager.getInstance().SDKManagerCallback.onGetPlatformType() == 108)) {
                        mLocalVideoView.setVisibility(View.GONE);
                    } else {
                        removeView(mLocalVideoView);
                    }
                }
            }
            // Landscape pins the window top-right with resource margins.
            int marginTop = getResources().getDimensionPixelOffset(R.dimen.y132);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.setMargins(0, marginTop, getResources().getDimensionPixelOffset(R.dimen.y30), 0);
            this.setLayoutParams(params);
            if (tv_zoom_out != null) {
                tv_zoom_out.setVisibility(VISIBLE);
                // The same glyph value that onClick(View) sets when shrinking, matching the INIT
                // size applied here.
                tv_zoom_out.setText("&#xe651;");
            }
            if (tv_close != null) {
                tv_close.setVisibility(GONE);
            }
            mHandler.removeCallbacks(runnable);
            mHandler.postDelayed(runnable, SHOW_DELAY_TIME);
        } else {

            // Takes the latest local view when the camera is on and clears it when off; with no
            // callback the old reference is kept.
            if (CallbackManager.getInstance().SDKManagerCallback != null) {
                if (CallbackManager.getInstance().SDKManagerCallback.onGetCameraStatus()) {
                    mLocalVideoView = CallbackManager.getInstance().SDKManagerCallback.onGetStudentVideoView();//翻转后获取最新的
                } else {
                    mLocalVideoView = null;
                }
            }
            if (mLocalVideoView != null && CallbackManager.getInstance().SDKManagerCallback != null && CallbackManager.getInstance().SDKManagerCallback.onGetCameraStatus()) {
                // Re-parents to index 0 so the video lies beneath the icons; the addView override
                // also detaches it from any old parent.
                if (mLocalVideoView.getParent() == null || mLocalVideoView.getParent() != this) {
                    if (mLocalVideoView.getParent() != null) {
                        ((ViewGroup) mLocalVideoView.getParent()).removeView(mLocalVideoView);
                    }
                    addView(mLocalVideoView, 0,
                            new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT));//加入本地视频窗口
                }
                mLocalVideoView.setVisibility(VISIBLE);
                if (CallbackManager.getInstance().SDKManagerCallback != null)
                    setVisibility(CallbackManager.getInstance().SDKManagerCallback.onGetCameraStatus() ? VISIBLE : GONE);
            } else {
                // Without a local view or with the camera off, the window is hidden.
                setVisibility(GONE);
            }
            // Puts the bottom edge at y450 minus y20, since bottom = marginTop + INIT_HEIGHT.
            int marginTop = -INIT_HEIGHT + getResources().getDimensionPixelOffset(R.dimen.y450) - getResources().getDimensionPixelOffset(R.dimen.y20);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.setMargins(getResources().getDimensionPixelOffset(R.dimen.x20), marginTop, 0, 0);
            this.setLayoutParams(params);
            if (tv_close != null) {
                tv_close.setVisibility(VISIBLE);
            }
            if (tv_zoom_out != null) {
                tv_zoom_out.setVisibility(GONE);
            }
            mHandler.removeCallbacks(runnable);
            mHandler.postDelayed(runnable, SHOW_DELAY_TIME);
        }
    }

    @Override
    public void removeView(View view) {
        // Clears the matching reference before detaching, so the fields never point at a removed
        // child.
        if (view != null && view.getTag() != null) {
            if (view.getTag().equals("TAG_LOCAL_VIDEO_VIEW")) {
                mLocalVideoView = null;
            } else if (view.getTag().equals("TAG_TEACHER_VIDEO_VIEW")) {
                mRemoteVideoView = null;
            }
        }
        super.removeView(view);
    }

    @Override
    public void onClick(View view) {
        // Requires the current params to be RelativeLayout.LayoutParams; any width other than
        // INIT_WIDTH, including 0 before layout, counts as big and shrinks.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();

        if (getWidth() == INIT_WIDTH) {
            params.width = BIG_WIDTH;
            params.height = BIG_HEIGHT;
            tv_zoom_out.setText("&#xe653;");
            int l = params.leftMargin;
            int t = params.topMargin;
            int widthDistance = BIG_WIDTH - INIT_WIDTH;
            int heightDistance = BIG_HEIGHT - INIT_HEIGHT;
            // If growing would pass the screen's right or bottom edge, the window shifts left or
            // up by the growth; for example, with widths 320 and 512 it grows by 192, so a right
            // edge at 1000 on a 1080 screen moves left by 192.
            if (getRight() + widthDistance > ScreenUtils.getScreenWidth(getContext())) {
                l -= widthDistance;
            }
            if (getBottom() + heightDistance > ScreenUtils.getScreenHeight(getContext())) {
                t -= heightDistance;
            }
            params.setMargins(l, t, 0, 0);
        } else {
            params.width = INIT_WIDTH;
            params.height = INIT_HEIGHT;
            tv_zoom_out.setText("&#xe651;");
        }
        // The new params are applied later from the message queue, not inside the touch dispatch
        // that called this.
        post(new Runnable() {
            @Override
            public void run() {
                setLayoutParams(params);
            }
        });
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Null is ignored, and a child with a parent is detached first, since ViewGroup throws for
        // a child that already has a parent.
        if (child == null)
            return;
        if (child.getParent() != null) {
            ((ViewGroup) child.getParent()).removeView(child);
        }
        super.addView(child, index, params);
        // A tagged local video added at index 0 becomes mLocalVideoView, and a SurfaceView at
        // index 0 is raised so its surface draws on top.
        if (child != null && index == 0 && child.getTag() != null && child.getTag().equals("TAG_LOCAL_VIDEO_VIEW")) {
            mLocalVideoView = child;
        }
        if (child != null && index == 0 && child instanceof SurfaceView) {
            SurfaceView surfaceView = (SurfaceView) child;
            surfaceView.setZOrderOnTop(true);
            surfaceView.setZOrderMediaOverlay(true);
        }

    }

    /**
     * Tap-detection state used only by the first switch in dispatchTouchEvent.
     */
    private long currentMS;
    private float moveX, moveY;
    private float DownX, DownY;

    /**
     * Re-shows icons: close only in the classroom, zoom in landscape, close with zoom hidden in
     * portrait; then it restarts the hide timer.
     */
    public void onClick() {
        mHandler.removeCallbacks(runnable);
        if (getContext() instanceof ClassroomTableActivity) {
            if (tv_close != null) tv_close.setVisibility(VISIBLE);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (tv_zoom_out != null) tv_zoom_out.setVisibility(VISIBLE);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (tv_zoom_out != null) tv_zoom_out.setVisibility(GONE);
            if (tv_close != null) tv_close.setVisibility(VISIBLE);
        }
        mHandler.postDelayed(runnable, SHOW_DELAY_TIME);
    }

    /**
     * Hides both icons after SHOW_DELAY_TIME.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (tv_zoom_out != null) tv_zoom_out.setVisibility(GONE);
            if (tv_close != null) tv_close.setVisibility(GONE);
        }
    };

    /**
     * Returns false only when the event lies strictly inside the view's window rectangle; a null
     * view or a point outside returns true.
     */
    public boolean isClickEt(View editText, MotionEvent event) {
        if (editText != null) {
            // 得到控件在当前窗口中的位置
            int leftTop[] = {0, 0};
            editText.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + editText.getMeasuredHeight();
            int right = left + editText.getMeasuredWidth();
            float x = event.getX();
            float y = event.getY();
            if (x > left && x < right && y > top && y < bottom) {
// 点击的是控件区域
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    /**
     * 关闭本地视频窗口
     */
    private void closeLocalVideo() {
        // Does nothing without a callback; otherwise it hides, detaches and forgets the local
        // video, then tells the callback to disable the camera.
        if (CallbackManager.getInstance().SDKManagerCallback != null) {
            setVisibility(GONE);
            // Detaches only when this window class is the parent, so a view placed elsewhere is
            // left alone.
            if (mLocalVideoView != null && mLocalVideoView.getParent() instanceof MoveWindowView)
                removeView(mLocalVideoView);
            mLocalVideoView = null;
            CallbackManager.getInstance().SDKManagerCallback.onSetCameraEnable(false);
        }
    }

    public void updataShowContent() {
        // Portrait puts the local surface over the remote one and re-adds it as child 0 if needed,
        // which expects at least one child; without a local view the window hides.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (mLocalVideoView != null) {
                setSurfaceViewZorder(mLocalVideoView, true);
                setSurfaceViewZorder(mRemoteVideoView, false);
                if (getChildAt(0).hashCode() != mLocalVideoView.hashCode()) {
                    addView(mLocalVideoView, 0,
                            new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT));//加入本地视频窗口
                }
                setVisibility(VISIBLE);
            } else {
                setVisibility(GONE);
            }

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape only the remote surface is lowered.
            if (mRemoteVideoView != null) {
                setSurfaceViewZorder(mRemoteVideoView, false);
            }
        }
    }

    public void setSurfaceViewZorder(View view, boolean b) {
        // A null view or one that is not a SurfaceView is ignored.
        if (view != null && view instanceof SurfaceView) {
            SurfaceView surfaceView = (SurfaceView) view;
            surfaceView.setZOrderOnTop(b);
            surfaceView.setZOrderMediaOverlay(b);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

    }

    private RectF calcViewScreenLocation(View view) {
        // Gives screen coordinates so the result can be compared with getRawX/getRawY.
        int[] location = new int[2];
        // 获取控件在屏幕中的位置，返回的数组分别为控件左顶点的 x、y 的值
        view.getLocationOnScreen(location);
        return new RectF(location[0], location[1], location[0] + view.getWidth(),
                location[1] + view.getHeight());
    }
}
