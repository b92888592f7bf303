/*
 * Builds and drives an on-screen courseware board: a document web view with a drawable DocView on
 * top, both inside a container that can be panned and zoomed, which onGetCourseView hands to the
 * host. init registers SDK listeners for draw permission and page changes, builds the views once
 * from the computed width, and then reports success. Pen commands from the base manager switch
 * between zoom gestures and drawing. SDK events come in through the listener fields and are
 * re-posted to the main thread before they touch views or fire CallbackManager callbacks.
 * onRelease detaches the listeners and nulls the doc fields, so the null-guarded methods skip
 * their view work after it.
 */
package com.dorletro.platform.platform.bokecc;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bokecc.ccdocview.CCDocViewManager;
import com.bokecc.ccdocview.CCDocViewManager.OnDocPageChangeListener;
import com.bokecc.ccdocview.CCDocViewManager.OnTalkerAuthDocListener;
import com.bokecc.ccdocview.DocView;
import com.bokecc.ccdocview.DocWebView;
import com.bokecc.ccdocview.DocWebView.OnDpCompleteListener;
import com.bokecc.ccdocview.gestureview.GestureViewBinder;
import com.bokecc.ccdocview.model.DocInfo;
import com.bokecc.sskt.base.CCAtlasClient;
import com.dorletro.platform.R;
import com.dorletro.platform.activity.ClassroomTableActivity;
import com.dorletro.platform.config.ResConfig;
import com.dorletro.platform.model.PenOptionEnum;
import com.dorletro.platform.platform.base.ClassroomBaseCourseManager;
import com.dorletro.platform.platform.publics.CallbackManager;
import com.dorletro.platform.utils.LoggerUtils;
import com.syvaNo.util.ScreenUtils;
import com.syvaNo.util.ThreadUtils;

public class BokeCCCourseManager extends ClassroomBaseCourseManager {
    private CCAtlasClient mCCAtlasClient;
    /**
     * Outer container bound to GestureViewBinder and returned to the host; it stays null when init
     * finds no usable width.
     */
    private RelativeLayout mDocBigRelativeLayout;
    /**
     * Inner container, sized to a 16:9 height, holding the web view with the DocView stacked above
     * it; the gesture binder scales and moves this view.
     */
    private RelativeLayout mDocSmallRelativeLayout;
    private GestureViewBinder mGestureViewBinder;
    public CCDocViewManager mCCDocViewManager;
    public DocView mDocView;
    public DocWebView mDocWebView;

    /**
     * Last doc id seen by onDocPageChange. Because it starts empty, the first non-empty id always
     * counts as a change, and the insert-media check stays off until an id has been recorded.
     */
    private String mCurrentCoursewareType = "";

    private final String TAG = getClass().getSimpleName();

    @Override
    public void init(Context context) {
        super.init(context);
        mCCAtlasClient = CCAtlasClient.getInstance();
        mCCDocViewManager = CCDocViewManager.getInstance();
        // The listeners are set before the views exist; their handlers check mDocView for null, so
        // early events skip the layout work.
        mCCDocViewManager.setOnTalkerAuthDocListener(mOnTalkerAuthDocListener);
        mCCDocViewManager.setDocPageChangeListener(mOnDocPageChangeListener);
        initCourseView();
        // This runs even when initCourseView built nothing because the width was 0, and
        // onGetCourseView then returns null.
        onInitSucceed();
    }

    private void initCourseView() {
        int mDocViewWidth = onGetCourseViewInitWidth();
        if (mDocViewWidth > 0) {
            // The height keeps a 16:9 box, e.g. a width of 1280 gives 1280*9/16 = 720; integer
            // division rounds down.
            int mDocViewHeight = mDocViewWidth * 9 / 16;
            // The null check on the outer layout makes the build run only once, so later calls
            // keep the first views.
            if (mDocViewHeight > 0 && mDocBigRelativeLayout == null) {
                mDocSmallRelativeLayout = new RelativeLayout(mContext);
                mDocSmallRelativeLayout.setBackgroundColor(Color.WHITE);
                mDocSmallRelativeLayout.setGravity(Gravity.CENTER);
                mDocWebView = new DocWebView(mContext.getApplicationContext());
                mDocWebView.setOnDpCompleteListener(mOnDpCompleteListener);
                mDocSmallRelativeLayout.addView(mDocWebView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                // DocView is added after the web view, so it sits on top and receives drawing
                // touches; setDocWebViewSetVisibility links it to the web view beneath.
                mDocView = new DocView(mContext,null);
                mDocSmallRelativeLayout.addView(mDocView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mDocView.setDocWebViewSetVisibility(mDocWebView);
                mDocView.setWhiteboard(mDocViewWidth, mDocViewHeight, false);
                mDocView.setGestureAction(true);

                mDocBigRelativeLayout = new RelativeLayout(mContext);
                mDocBigRelativeLayout.setGravity(Gravity.CENTER);
                mDocBigRelativeLayout.setClickable(true);
                // The inner box fills the width but has a fixed computed height, and the outer
                // gravity centres it vertically.
                mDocBigRelativeLayout.addView(mDocSmallRelativeLayout, ViewGroup.LayoutParams.MATCH_PARENT, mDocViewHeight);

                // Binds the outer layout as the gesture area and the inner one as the view it
                // moves. Gestures start enabled, which matches setGestureAction(true) above.
                mGestureViewBinder = GestureViewBinder.bind(mContext, mDocBigRelativeLayout, mDocSmallRelativeLayout);
                mGestureViewBinder.setFullGroup(true);
                mGestureViewBinder.setGestureEnable(true);
                mDocBigRelativeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.color_course_bg));
            }
        }
    }

    @Override
    public void onRelease() {
        // The listeners are cleared before release so no SDK event reaches this object during
        // teardown. Any exception, such as one from a field that is already null, is logged and
        // ends the method early, which skips the remaining steps, including super.onRelease.
        try {
            mCCDocViewManager.setOnTalkerAuthDocListener(null);
            mCCDocViewManager.setDocPageChangeListener(null);
            if (mDocWebView != null) mDocWebView.removeAllViews();
            mCCDocViewManager.release();
            mCCDocViewManager = null;
            mDocWebView = null;
            mDocView = null;
            mCCAtlasClient.setOnInterludeMediaListener(null);
            mCCAtlasClient = null;
            super.onRelease();
        } catch (Exception e) {
            LoggerUtils.d(TAG + " onRelease catch.e = " + e.getMessage());
        }
    }

    @Override
    public View onGetCourseView() {
        return mDocBigRelativeLayout;
    }

    @Override
    public void onReloadCoursePage() {
        super.onReloadCoursePage();
    }

    @Override
    public void onSetPenEnable(boolean isOpen) {
        super.onSetPenEnable(isOpen);
        // Drawing and zooming exclude each other: turning the pen on disables pan and zoom and
        // enables the DocView touch interceptor, and turning it off does the reverse.
        onSetDocGestureEnable(!isOpen);
        onSetInteractionEnable(isOpen);
        if (isOpen) {
            if (mDocView != null) {
                mDocView.setStrokeWidth(ResConfig.getPenSmallStorkeWidth(mContext));
                // Parses to 0, the same value onSetPenColor gives for "000000"; it is passed as
                // both colour arguments of setColor.
                int mTextColor = Integer.parseInt("000000", 16);
                mDocView.setColor(mTextColor, mTextColor);
                // The zoom is reset before resizing, so the DocView is laid out in the unscaled
                // container.
                onSetDocResetSize();
                int mDocViewWidth = onGetCourseViewInitWidth();
                int mDocViewHeight = mDocViewWidth * 9 / 16;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mDocView.getLayoutParams();
                // A whiteboard gets the fixed 16:9 box centred in its parent, while a document
                // page fills the inner container.
                if (mDocView.isWhiteboard()) {
                    layoutParams.width = mDocViewWidth;
                    layoutParams.height = mDocViewHeight;
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    mDocView.setLayoutParams(layoutParams);
                } else {
                    layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    mDocView.setLayoutParams(layoutParams);
                }
            }
        }
        // The pen-status callback fires for both on and off, even when mDocView is null.
        if (CallbackManager.getInstance().courseCallback != null)
            CallbackManager.getInstance().courseCallback.onSetPenStatus(isOpen);
    }

    @Override
    public void onSetDocGestureEnable(boolean isEnable) {
        super.onSetDocGestureEnable(isEnable);
        // The DocView's own gestures and the container binder's pan and zoom are switched
        // together.
        if (mDocView != null) mDocView.setGestureAction(isEnable);
        if (mGestureViewBinder != null) mGestureViewBinder.setGestureEnable(isEnable);
    }

    @Override
    public void onSetInteractionEnable(boolean isEnable) {
        super.onSetInteractionEnable(isEnable);
        if (mDocView != null) mDocView.setTouchInterceptor(isEnable, 1);
    }

    @Override
    public void onSetDocResetSize() {
        super.onSetDocResetSize();
        // After the base class runs, this delegates to the binder's setBigBack; nothing more
        // happens here when the views were never built.
        if (mGestureViewBinder != null) mGestureViewBinder.setBigBack();
    }

    @Override
    public void onSetPenSize(float strokeWidth) {
        super.onSetPenSize(strokeWidth);
        if (mDocView != null) mDocView.setStrokeWidth(strokeWidth);
    }

    @Override
    public void onSetPenColor(String strokeColor) {
        super.onSetPenColor(strokeColor);
        if (mDocView != null) {
            // Reads strokeColor as hexadecimal, e.g. "ff0000" gives 16711680, and passes it as
            // both colours. A null or non-hex string, or a value above 7fffffff such as
            // "ff000000", throws NumberFormatException.
            int mColor = Integer.parseInt(strokeColor, 16);
            mDocView.setColor(mColor, mColor);
        }
    }

    @Override
    public void onPenOption(PenOptionEnum penOptionEnum) {
        super.onPenOption(penOptionEnum);
        if (mDocView != null) {
            // DELECT calls clear, RECALL calls undo, and any value without a case here does
            // nothing.
            switch (penOptionEnum) {
                case PEN:
                    mDocView.setEraser(false);
                    break;
                case ERASER:
                    mDocView.setEraser(true);
                    break;
                case DELECT:
                    mDocView.clear();
                    break;
                case RECALL:
                    mDocView.undo();
                    break;
            }
        }
    }

    /**
     * Receives draw-permission changes from the doc SDK; only onAuth acts, and the other handlers
     * are empty.
     */
    private OnTalkerAuthDocListener mOnTalkerAuthDocListener = new OnTalkerAuthDocListener() {
        @Override
        public void onAuth(final String userId, final boolean isAuth) {
            LoggerUtils.d("OnTalkerAuthDocListener.onAuth userId = " + userId + ",isAllowDraw = " + isAuth);
            // Posted to the main thread because the work changes views and fires UI callbacks.
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Only a change for the local user toggles the pen and updates the
                    // device-status draw flag, which BokeCCBizUtil then sends. The classmate
                    // callback below receives every user's change.
                    if (userId != null && userId.equals(mSDKManager.getUserId())) {
                        onSetPenEnable(isAuth);
                        if (mSDKManager != null && mSDKManager.mDeviceStatusModel != null) {
                            mSDKManager.mDeviceStatusModel.draw = isAuth;
                            BokeCCBizUtil.getInstance().sendDeviceStatus();
                        }
                    }
                    if (CallbackManager.getInstance().classmateCallback != null)
                        CallbackManager.getInstance().classmateCallback.onDraw(userId, isAuth);
                }
            });
        }

        @Override
        public void onSetTeacherToPage(DocInfo docInfo, int i) {
        }

        @Override
        public void onSetTeacherToDoc(DocInfo docInfo, int i) {
        }

        @Override
        public void onTeacherToTalkerAuth(int i) {
        }

        @Override
        public void onSetTeacherStatus(String s, boolean isSelected) {
        }
    };

    @Override
    public void onSwitchScreenOrientation(final int orientation) {
        super.onSwitchScreenOrientation(orientation);
        if (mContext == null) return;
        if (mDocView != null) {
            // The resize is posted to the DocView's queue so it reads the screen width after the
            // orientation change. onSetDocResetSize at the end runs at once, before this runnable.
            mDocView.post(new Runnable() {
                @Override
                public void run() {
                    // mContext is checked again because it may be cleared between the post and the
                    // run.
                    if (mContext == null) return;
                    int mScreenWidth = ScreenUtils.getScreenWidth(mContext);
                    if (onGetCurrentPenOpen()) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mDocView.getLayoutParams();
                        layoutParams.width = mScreenWidth;
                        // With the pen open, the DocView and its whiteboard are resized to 16:9 of
                        // the new screen width, e.g. 1080 gives 607.
                        layoutParams.height = mScreenWidth * 9 / 16;
                        mDocView.setLayoutParams(layoutParams);
                        mDocView.setWhiteboard(mScreenWidth, layoutParams.height, false);
                        if (mDocView.isWhiteboard()) mDocView.rotate(false);
                    }
                    if (mDocSmallRelativeLayout != null) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mDocSmallRelativeLayout.getLayoutParams();
                        // Portrait gives the inner box a 16:9 height from the screen width; any
                        // other orientation makes the height equal to the screen width, e.g. 1920
                        // gives 1920.
                        if (orientation == Configuration.ORIENTATION_PORTRAIT)
                            layoutParams.height = mScreenWidth * 9 / 16;
                        else layoutParams.height = mScreenWidth;
                        mDocSmallRelativeLayout.setLayoutParams(layoutParams);
                    }
                }
            });
        }
        onSetDocResetSize();
    }

    /**
     * In ClassroomTableActivity this returns the screen width minus the x10 and x440 offsets and
     * twice the x15 offset; elsewhere it returns the full screen width. It returns 0 without a
     * context, which makes initCourseView build nothing.
     */
    public int onGetCourseViewInitWidth() {
        if (mContext != null) {
            if (mContext instanceof ClassroomTableActivity)
                return ScreenUtils.getScreenWidth(mContext) - mContext.getResources().getDimensionPixelOffset(R.dimen.x10) - mContext.getResources().getDimensionPixelOffset(R.dimen.x440) - mContext.getResources().getDimensionPixelOffset(R.dimen.x15) * 2;
            else return ScreenUtils.getScreenWidth(mContext);
        } else return 0;
    }

    private OnDocPageChangeListener mOnDocPageChangeListener = new OnDocPageChangeListener() {
        @Override
        public void onDocPageChange(final String docId) {
            LoggerUtils.d("OnDocPageChangeListener.onDocPageChange coursewareType = " + docId);
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // While inserted media is playing and a doc id has already been recorded, a
                    // page change reports the insert-media status as false to the course callback.
                    if (mBaseAVManager != null && mBaseAVManager.onGetCurrentInsertMediaPlaying()) {  //  播放中
                        if (CallbackManager.getInstance().courseCallback != null) { //  播放回调不为空
                            if (!TextUtils.isEmpty(mCurrentCoursewareType)) {
                                CallbackManager.getInstance().courseCallback.onSetInsertMediaStatus(false);
                            }
                        }
                    }
                    // An empty id always counts as a change, while a repeat of the stored id, e.g.
                    // "a" after "a", skips the relayout.
                    if (TextUtils.isEmpty(docId) || !docId.equals(mCurrentCoursewareType)) {
                        mCurrentCoursewareType = docId;
                        if (mDocView != null) {
                            // With the pen open, the DocView is sized the same way as in
                            // onSetPenEnable; with the pen closed, only the zoom is reset.
                            if (onGetCurrentPenOpen()) {
                                int mDocViewWidth = onGetCourseViewInitWidth();
                                int mDocViewHeight = mDocViewWidth * 9 / 16;
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mDocView.getLayoutParams();
                                if (mDocView.isWhiteboard()) {
                                    layoutParams.width = mDocViewWidth;
                                    layoutParams.height = mDocViewHeight;
                                } else {
                                    layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                                    layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                                }
                                mDocView.setLayoutParams(layoutParams);
                            } else onSetDocResetSize();
                        }
                    }
                }
            });
        }
    };

    /**
     * Page-load events from DocWebView. Only completion and error reach CallbackManager, each on
     * the main thread; loading and animation events are only logged, and the loaded width and
     * height are logged but not used.
     */
    private OnDpCompleteListener mOnDpCompleteListener = new OnDpCompleteListener() {
        @Override
        public void dpLoadComplete(int width, int height) {
            LoggerUtils.d("OnDpCompleteListener.dpLoadComplete width = " + width + ",height = " + height);
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (CallbackManager.getInstance().courseCallback != null)
                        CallbackManager.getInstance().courseCallback.onCourseLoadComplete();
                }
            });
        }

        @Override
        public void dpLoading() {
            LoggerUtils.d("OnDpCompleteListener.dpLoading");
        }

        @Override
        public void dpAnimationChange(int i) {
            LoggerUtils.d("OnDpCompleteListener.dpAnimationChange i = " + i);
        }

        @Override
        public void dpLoadError() {
            LoggerUtils.d("OnDpCompleteListener.dpLoadError");
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (CallbackManager.getInstance().courseCallback != null)
                        CallbackManager.getInstance().courseCallback.onCoursewarePageLoadFailed();
                }
            });
        }
    };
}
