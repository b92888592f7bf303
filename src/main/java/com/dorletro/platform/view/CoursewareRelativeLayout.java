/*
 * Hosts a classroom's document area: a RelativeLayout that stacks the document view supplied by
 * the SDK callback, a loading/error tip panel, a pen option bar, a screen-share video view, a
 * media view, a like animation and an ad carousel. Each public method shows or hides one of these
 * layers, mostly by adding or removing a child and then notifying the callbacks held by
 * CallbackManager, so child order decides what draws on top. Insert positions are computed from
 * the document view, which addCoursewareView places at index 0. The layout also moves itself
 * between parent containers on orientation changes and, inside the video-course container, on a
 * quick tap.
 */
package com.dorletro.platform.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorletro.platform.R;
import com.dorletro.platform.activity.ClassroomActivity;
import com.dorletro.platform.activity.ClassroomTableActivity;
import com.dorletro.platform.adapter.RecyclingPagerAdapter;
import com.dorletro.platform.config.ResConfig;
import com.dorletro.platform.manager.ImageLoadManager;
import com.dorletro.platform.model.PlatformActionEnum;
import com.dorletro.platform.model.PlatformUIModel;
import com.dorletro.platform.model.SwitchScreenOrientationParamsModel;
import com.dorletro.platform.platform.publics.CallbackManager;
import com.dorletro.platform.utils.LoggerUtils;
import com.syvaNo.util.LogUtils;
import com.syvaNo.util.SizeUtils;

import java.util.List;

/**
 * 课件显示view
 */
public class CoursewareRelativeLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * Document view obtained from the SDK callback; null until addCoursewareView succeeds, and
     * once set it is never replaced, so later calls to that method return early.
     */
    private View mCoursewareView;

    /**
     * Loading/error panel inflated in init. It may be detached by onCoursewareLoadFinish or
     * coursewarePageLoadSuccess and re-added by setErrorTips or coursewarePageLoadFailed, so the
     * field stays non-null while its parent may be null.
     */
    private LinearLayout mCoursewareLoadingView;
    private ImageView iv_tips_icon;
    private TextView tv_tips;
    /**
     * Created lazily by initBtnRefresh from a ViewStub; null until an error or load-failure state
     * first needs it.
     */
    private Button btn_refresh;
    /**
     * Label read from the freshly inflated button before any setText, and restored by setErrorTips
     * after coursewarePageLoadFailed has swapped in the reload label.
     */
    private CharSequence mRefreshDefaultText;
    private ViewStub mViewStub;
    /**
     * Media view from the SDK callback, non-null only while shown; while it is set, the
     * screen-share insert index moves down by one.
     */
    private View mMediaView;


    /**
     * Pen option bar, recreated by showPenOptionView after hiddenPenOptionView has dropped an
     * attached one.
     */
    public PenOptionLinearLayout mPenOptionLinearLayout;
    //全屏/半屏切换的参数
    private SwitchScreenOrientationParamsModel mSwitchScreenOrientationParams;
    /**
     * Containers, layout params and indexes for moving the pen bar between orientations, built
     * once in showPenOptionView for ClassroomActivity hosts.
     */
    private SwitchScreenOrientationParamsModel mPenSwitchScreenOrientationParams;


    public CoursewareRelativeLayout(Context context) {
        this(context, null);
    }


    public CoursewareRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Every constructor ends here, so init runs once per instance and the loading panel exists
     * before any other method is called.
     */
    public CoursewareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with this as root attaches the panel as a child right away, so the tip views
        // can be looked up on the next lines.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_courseware_loading, this);
        mCoursewareLoadingView = findViewById(R.id.ll_courseware_loading);
        iv_tips_icon = mCoursewareLoadingView.findViewById(R.id.iv_tips_icon);
        tv_tips = mCoursewareLoadingView.findViewById(R.id.tv_tips);
        // Registering a click listener also makes this view clickable, so touches that no child
        // handles are consumed here instead of reaching views behind it.
        setOnClickListener(this);
        // The waiting look is applied at startup only when a custom wait image is configured;
        // otherwise the layout file's own styling stays.
        if (ResConfig.getInstance().platformUIModel != null && -1 != ResConfig.getInstance().platformUIModel.waitCoursewareLoadResId) {
            resetTips();
        }
    }

    /**
     * 添加文档view
     */
    public void addCoursewareView() {
        if (mCoursewareView != null) //判断该view是否存在，存在就不重复添加
            return;
        if (CallbackManager.getInstance().SDKManagerCallback != null) {
            // If no SDK callback is registered or it returns null, nothing is added and a later
            // call can try again.
            mCoursewareView = CallbackManager.getInstance().SDKManagerCallback.onGetCoursewareView();
        }
        if (mCoursewareView == null)
            return;
        // Index 0 places the document beneath the loading panel and every layer added later.
        addView(mCoursewareView, 0);
        // Params are rewritten once the view is attached, to fill and center it; history loading
        // and the added notification run only after that, in this order.
        mCoursewareView.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = (LayoutParams) mCoursewareView.getLayoutParams();
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                mCoursewareView.setLayoutParams(layoutParams);

                //初始化历史文档
                if (CallbackManager.getInstance().SDKManagerCallback != null) {
                    CallbackManager.getInstance().SDKManagerCallback.onInitCoursewareViewHistory();
                }
                if (CallbackManager.getInstance().generalUICallback != null) {
                    CallbackManager.getInstance().generalUICallback.onCoursewareViewAdded();
                }
            }
        });
    }


    /**
     * 屏幕共享时候的课件不显示
     */
    public void setShowScreenShareVideoView(View screenShareVideoView, boolean isFirst) {
        // True shows the given view; false hides whatever share view is current and ignores the
        // argument.
        if (isFirst) {
            showScreenShareVideoView(screenShareVideoView);
        } else {
            hiddenScreenShareVideoView();
        }
    }

    /**
     * Screen-share video currently attached, or null; showScreenShareVideoView compares against it
     * to skip re-adding the same view.
     */
    private View mScreenShareVideoView;

    /**
     * 显示屏幕共享视频View
     */
    private void showScreenShareVideoView(View screenShareVideoView) {
        if (screenShareVideoView == null) {
            return;
        }
        // Returns early when the passed view matches the current one by hashCode. A different view
        // replaces the current one, which is removed first, and is added.
        if (mScreenShareVideoView == null || mScreenShareVideoView.hashCode() != screenShareVideoView.hashCode()) {
            if (mScreenShareVideoView != null && mScreenShareVideoView.getParent() != null) {
                removeView(mScreenShareVideoView);
            }
        } else {
            return;
        }
        // Without the SDK callback there is no platform type to size the view by, so nothing is
        // added.
        if (CallbackManager.getInstance().SDKManagerCallback == null) {
            return;
        }
        // Inserting at childCount-1 keeps the topmost child above the share video, and an attached
        // media view skips one more slot. Example: four children with a media view give index
        // 4-1-1 = 2, so the two topmost children stay above the video.
        int coursewareIndex = getChildCount() - 1;
        if (mMediaView != null) {
            coursewareIndex = coursewareIndex - 1;
        }
        mScreenShareVideoView = screenShareVideoView;
        // Width always fills; height wraps content when the SDK reports platform type 106 and
        // fills otherwise.
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CallbackManager.getInstance().SDKManagerCallback.onGetPlatformType() == 106 ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(mScreenShareVideoView, coursewareIndex, layoutParams);
        LogUtils.d("mScreenShareVideoView = " + mScreenShareVideoView.getVisibility() + " visili = " + View.VISIBLE);
        // Runs after the view is attached. In portrait a SurfaceView is raised in Z order so it is
        // not hidden behind other surfaces; if it still measures 0 in either dimension, the
        // window's decor view and the share view both request another layout.
        mScreenShareVideoView.post(new Runnable() {
            @Override
            public void run() {
                if (mScreenShareVideoView != null) {

                    if (mScreenShareVideoView instanceof SurfaceView && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        ((SurfaceView) mScreenShareVideoView).setZOrderOnTop(true);
                        ((SurfaceView) mScreenShareVideoView).setZOrderMediaOverlay(true);
                    }

                    mScreenShareVideoView.setVisibility(View.VISIBLE);
                    LogUtils.d("mScreenShareVideoView post width = " + mScreenShareVideoView.getWidth() + " height = " + mScreenShareVideoView.getHeight());
                    if (mScreenShareVideoView.getWidth() == 0 || mScreenShareVideoView.getHeight() == 0) {
                        ((Activity) getContext()).getWindow().getDecorView().requestLayout();
                        mScreenShareVideoView.requestLayout();
                    }
                }

            }
        });
        // While sharing, the document and pen bar are hidden so only the share video shows;
        // hiddenScreenShareVideoView makes both visible again.
        if (mCoursewareView != null) {
            mCoursewareView.setVisibility(GONE);
        }
        if (mPenOptionLinearLayout != null) {
            mPenOptionLinearLayout.setVisibility(GONE);
        }

    }

    /**
     * 隐藏屏幕共享视频View
     */
    public void hiddenScreenShareVideoView() {
        if (mScreenShareVideoView != null) {
            mScreenShareVideoView.setVisibility(GONE);
            if (mScreenShareVideoView.getParent() != null) {
                removeView(mScreenShareVideoView);
            }
        }
        // Cleared whether or not a view existed, so the next show call adds the view again even if
        // it is the same one.
        mScreenShareVideoView = null;

        if (mCoursewareView != null) {
            mCoursewareView.setVisibility(VISIBLE);
        }
        if (mPenOptionLinearLayout != null) {
            mPenOptionLinearLayout.setVisibility(VISIBLE);
        }


        //设置当前时画笔状态
        if (CallbackManager.getInstance().SDKManagerCallback != null) {
            // The pen is re-enabled through the course callback only when the SDK reports drawing
            // mode; otherwise pen status is left as it was.
            if (CallbackManager.getInstance().SDKManagerCallback.onGetCurrentIsDraw()) {
                if (CallbackManager.getInstance().courseCallback != null) {
                    CallbackManager.getInstance().courseCallback.onSetPenStatus(true);
                }
            }
        }

    }


    /**
     * 文档加载完成
     */
    public void onCoursewareLoadFinish() {
        // The panel is hidden at once but detached on a later frame, and only if nothing has made
        // it visible again in between, for example a setErrorTips call right after.
        if (mCoursewareLoadingView != null) {
            mCoursewareLoadingView.setVisibility(GONE);
            if (mCoursewareLoadingView.getParent() != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCoursewareLoadingView.getVisibility() == GONE) {
                            removeView(mCoursewareLoadingView);
                        }
                    }
                });
            }
        }
    }


    /**
     * Does nothing; its only effect is the clickable state set by registering it in init.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * 横向全屏/半屏切换参数设置
     */
    public void setSwitchScreenOrientationParams(SwitchScreenOrientationParamsModel switchParams) {
        // Stored for setSwitchScreenOrientation, which does nothing until this has been set.
        mSwitchScreenOrientationParams = switchParams;
    }

    /**
     * 全屏/半屏切换
     */
    public void setSwitchScreenOrientation() {
        if (mSwitchScreenOrientationParams == null)
            return;

        // Portrait moves this view into the portrait container and removes the pen bar when screen
        // sharing is on and the current tab is not 0. Landscape moves it into the landscape
        // container and re-shows the SDK's share video.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            changeViewGroupParams(mSwitchScreenOrientationParams.portraitViewGroup,
                    mSwitchScreenOrientationParams.portraitParams, mSwitchScreenOrientationParams.portraitIndex);
            if (CallbackManager.getInstance().generalUICallback != null
                    && CallbackManager.getInstance().SDKManagerCallback != null
                    && CallbackManager.getInstance().SDKManagerCallback.onGetCurrentIsScreenShare()
                    && CallbackManager.getInstance().generalUICallback.onGetCurrentTab() != 0) {
                hiddenPenOptionView();
            }
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            changeViewGroupParams(mSwitchScreenOrientationParams.landscapeViewGroup,
                    mSwitchScreenOrientationParams.landscapeParams, mSwitchScreenOrientationParams.landscapeIndex);
            if (CallbackManager.getInstance().SDKManagerCallback != null &&
                    CallbackManager.getInstance().SDKManagerCallback.onGetCurrentIsScreenShare()) {
                View screenShareVideoView = CallbackManager.getInstance().SDKManagerCallback.onGetScreenShareVideoView();
                if (screenShareVideoView != null) {
                    // Z order is lowered after the show call; the runnable posted there raises it
                    // only in portrait, so in landscape these false values stay.
                    showScreenShareVideoView(screenShareVideoView);
                    if (screenShareVideoView instanceof SurfaceView) {
                        ((SurfaceView) screenShareVideoView).setZOrderOnTop(false);
                        ((SurfaceView) screenShareVideoView).setZOrderMediaOverlay(false);
                    }
                }
            }
        }

        // The SDK hears the current orientation on every call, even when no move happened because
        // the target container was already the parent.
        if (CallbackManager.getInstance().SDKManagerCallback != null) {
            CallbackManager.getInstance().SDKManagerCallback.onSwitchScreenOrientation(getResources().
                    getConfiguration().orientation);
        }
    }

    /**
     * 显示或隐藏画笔view
     */
    public void setShowPenOptionView(boolean isFirst) {
        if (isFirst) {
            // Outside the video-course container the bar is shown; inside it the bar is still
            // created and attached but GONE, which also turns document gestures off in
            // showPenOptionView.
            boolean isStuSideInClassRoom = (getParent() != null && ((ViewGroup) getParent()).getId() != R.id.videoCourseViewGroup);
            showPenOptionView(isStuSideInClassRoom ? View.VISIBLE : View.GONE);
        } else {
            hiddenPenOptionView();
        }
    }

    /**
     * 显示画笔view
     */
    private void showPenOptionView(int visibility) {

        // Built once, and only in ClassroomActivity with a general UI callback: portrait keeps the
        // bar in this layout, full width at the bottom at the slot above the document; landscape
        // moves it to the remote video group as a full-height left column at that group's
        // childCount-1 (0 when the group is null).
        if (getContext() instanceof ClassroomActivity && mPenSwitchScreenOrientationParams == null) {
            LayoutParams landscapeParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            landscapeParams.addRule(ALIGN_PARENT_LEFT);
            LayoutParams portraitParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            portraitParams.addRule(ALIGN_PARENT_BOTTOM);
            if (CallbackManager.getInstance().generalUICallback != null) {
                ViewGroup landscapeViewGroup = CallbackManager.getInstance().generalUICallback.onGetRemoteVideoViewGroup();
                mPenSwitchScreenOrientationParams = new SwitchScreenOrientationParamsModel()
                        .portraitViewGroup(this)
                        .landscapeViewGroup(landscapeViewGroup)
                        .landscapeParams(landscapeParams)
                        .portraitParams(portraitParams)
                        .portraitIndex(getCoursewareIndex())
                        .landscapeIndex(landscapeViewGroup != null ? landscapeViewGroup.getChildCount() - 1 : 0);
            }
        }

        // Created on first show, or after hiddenPenOptionView dropped it; the orientation params
        // are handed over only in ClassroomActivity.
        if (mPenOptionLinearLayout == null) {
            mPenOptionLinearLayout = new PenOptionLinearLayout(getContext());
            mPenOptionLinearLayout.setVisibility(visibility);
            if (getContext() instanceof ClassroomActivity) {
                mPenOptionLinearLayout.setSwitchScreenOrientationParams(mPenSwitchScreenOrientationParams);
            }
        }

        // Already attached: only visibility changes. Otherwise the bar is added just above the
        // document view, full width at the bottom, with height y232, or y90 in
        // ClassroomTableActivity.
        if (mPenOptionLinearLayout.getParent() != null) {
            mPenOptionLinearLayout.setVisibility(visibility);
        } else {

            int height = getResources().getDimensionPixelOffset(R.dimen.y232);
            if (getContext() instanceof ClassroomTableActivity) {
                height = getResources().getDimensionPixelOffset(R.dimen.y90);
            }
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            layoutParams.addRule(ALIGN_PARENT_BOTTOM);
            addView(mPenOptionLinearLayout, getCoursewareIndex(), layoutParams);
        }


        // In ClassroomActivity the bar moves itself for the current orientation and the SDK hears
        // the orientation after every show.
        if (getContext() instanceof ClassroomActivity) {
            mPenOptionLinearLayout.setSwitchScreenOrientation();
            if (CallbackManager.getInstance().SDKManagerCallback != null) {
                CallbackManager.getInstance().SDKManagerCallback.onSwitchScreenOrientation(getResources().
                        getConfiguration().orientation);
            }
        }

        // A hidden bar switches document gestures off through the SDK; a visible one leaves
        // gesture state as it was.
        if (mPenOptionLinearLayout != null && visibility == View.GONE) {
            if (CallbackManager.getInstance().SDKManagerCallback != null) {
                CallbackManager.getInstance().SDKManagerCallback.onSetDocGestureEnable(false);
            }
        }

    }

    /**
     * Returns the slot directly above the document view, so views inserted there draw over the
     * document but under later children. The document is matched by hashCode. Example: children
     * [document, panel, share] give 0+1 = 1. With no document view, or if it is not found, the
     * result is childCount-1.
     */
    public int getCoursewareIndex() {
        int curIndex = getChildCount() - 1;
        if (mCoursewareView == null)
            return curIndex;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt.hashCode() == mCoursewareView.hashCode()) {
                curIndex = i + 1;
                break;
            }
        }
        return curIndex;
    }

    /**
     * 隐藏画笔view
     */
    private void hiddenPenOptionView() {
        // The field is cleared only when the bar was attached: a detached bar is kept and reused
        // by the next show, while an attached one is discarded and rebuilt as a new instance.
        if (mPenOptionLinearLayout != null) {
            mPenOptionLinearLayout.setVisibility(GONE);
            if (mPenOptionLinearLayout.getParent() != null) {
                removeView(mPenOptionLinearLayout);
                mPenOptionLinearLayout = null;
            }
        }

    }

    /**
     * 获取画笔view
     *
     * @return
     */
    public PenOptionLinearLayout getPenOptionViw() {
        // Returns null before the first show or after hiddenPenOptionView has discarded an
        // attached bar.
        return mPenOptionLinearLayout;
    }

    /**
     * 改变父控件
     *
     * @param newParent
     * @param params
     */
    private void changeViewGroupParams(ViewGroup newParent, ViewGroup.LayoutParams params, int indext) {
        // Moves this view into newParent at index indext with params, and does nothing if an input
        // is null, this view is detached, or it already sits in newParent (compared by hashCode).
        // The old parent must release it first, since Android refuses to add a view that still has
        // a parent.
        ViewParent parent = getParent();
        if (newParent == null || params == null || parent == null)
            return;
        ViewGroup parent1 = (ViewGroup) parent;
        if (parent1.hashCode() == newParent.hashCode())
            return;
        parent1.removeView(this);
        newParent.addView(this, indext, params);
    }


    /**
     * Shows msg_error in the panel, re-attaching it if a load-finish removed it. The panel changes
     * from centered to top-centered, removing CENTER_IN_PARENT only where removeRule exists (API
     * 17+) and never in ClassroomTableActivity, where it stays centered.
     */
    public void setErrorTips(String msg_error, boolean isShowErrorView) {
        if (mCoursewareLoadingView.getParent() == null) {
            addView(mCoursewareLoadingView);
        }
        LayoutParams params = (LayoutParams) mCoursewareLoadingView.getLayoutParams();
        if (!(getContext() instanceof ClassroomTableActivity) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            params.removeRule(CENTER_IN_PARENT);
        }
        params.addRule(CENTER_HORIZONTAL);
        mCoursewareLoadingView.setLayoutParams(params);

        LinearLayout.LayoutParams iconLayoutParams = (LinearLayout.LayoutParams) iv_tips_icon.getLayoutParams();
        // The icon defaults to the stock failure image at x264 by y190. A configured error image
        // replaces it, and its size array is used only with exactly two entries, width then height
        // in pixels.
        int errorSizeWidth = getResources().getDimensionPixelOffset(R.dimen.x264);
        int errorSizeHeight = getResources().getDimensionPixelOffset(R.dimen.y190);
        int errorResID = R.drawable.ic_load_failed;
        PlatformUIModel platformUIModel = ResConfig.getInstance().platformUIModel;
        if (platformUIModel != null && platformUIModel.classroomErrorCourseAreaResId != -1) {
            errorResID = platformUIModel.classroomErrorCourseAreaResId;
            if (platformUIModel.classroomErrorCourseAreaResSize != null && platformUIModel.classroomErrorCourseAreaResSize.length == 2) {
                errorSizeWidth = platformUIModel.classroomErrorCourseAreaResSize[0];
                errorSizeHeight = platformUIModel.classroomErrorCourseAreaResSize[1];
            }
        }
        iconLayoutParams.width = errorSizeWidth;
        iconLayoutParams.height = errorSizeHeight;
        // Error styling puts the icon y150 from the top and the text y60 below it, at x26 px
        // converted to sp in color text_666; resetTips sets each of these back.
        iconLayoutParams.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.y150), 0, 0);
        iv_tips_icon.setLayoutParams(iconLayoutParams);
        iv_tips_icon.setImageResource(errorResID);

        LinearLayout.LayoutParams tipLayoutParams = (LinearLayout.LayoutParams) tv_tips.getLayoutParams();
        tipLayoutParams.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.y60), 0, 0);
        tv_tips.setLayoutParams(tipLayoutParams);
        tv_tips.setTextSize(SizeUtils.px2sp(getResources().getDimensionPixelOffset(R.dimen.x26)));
        tv_tips.setTextColor(getResources().getColor(R.color.text_666));

        tv_tips.setText(msg_error);

        // The button is inflated the first time it is needed. Its label and rejoin listener are
        // set every time, replacing any page reload ones.
        if (isShowErrorView) {
            if (btn_refresh != null) {
                btn_refresh.setVisibility(VISIBLE);
            } else {
                initBtnRefresh();
                btn_refresh.setVisibility(VISIBLE);
            }
            btn_refresh.setText(mRefreshDefaultText);
            btn_refresh.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoggerUtils.d(getClass().getSimpleName() + ".btn_refresh onclick");
                    if (CallbackManager.getInstance().SDKManagerCallback != null) {
                        CallbackManager.getInstance().SDKManagerCallback.onLeaveAndJoinRoom();
                    }

                }
            });
        } else {
            if (btn_refresh != null) {
                btn_refresh.setVisibility(GONE);
            }
        }
        // Without the button, the document is hidden as well; with it, the document keeps its
        // current visibility.
        if (!isShowErrorView) {
            if (mCoursewareView != null) {
                mCoursewareView.setVisibility(GONE);
            }
        }
        // bringToFront moves the panel to the last child index so it draws above the document and
        // any share or media view.
        mCoursewareLoadingView.bringToFront();
        mCoursewareLoadingView.setVisibility(View.VISIBLE);

    }

    /**
     * Inflating a ViewStub removes the stub from the hierarchy, so it can happen only once; the
     * null check stops a second inflate, and the default label is captured before any caller
     * changes the text.
     */
    private void initBtnRefresh() {
        if (btn_refresh == null) {
            mViewStub = mCoursewareLoadingView.findViewById(R.id.btn_refresh);
            btn_refresh = (Button) mViewStub.inflate();
            mRefreshDefaultText = btn_refresh.getText();
        }
    }

    /**
     * Restores the waiting look: centered panel, icon x230 by y202 with no margins, text y30 below
     * at x30 in color text_999, the wait string, and the button hidden. It neither attaches nor
     * shows the panel.
     */
    public void resetTips() {
        LayoutParams params = (LayoutParams) mCoursewareLoadingView.getLayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            params.removeRule(CENTER_HORIZONTAL);
        }

        params.addRule(CENTER_IN_PARENT);
        mCoursewareLoadingView.setLayoutParams(params);

        LinearLayout.LayoutParams iconLayoutParams = (LinearLayout.LayoutParams) iv_tips_icon.getLayoutParams();
        int waitWidth = getResources().getDimensionPixelOffset(R.dimen.x230);
        int waitHeight = getResources().getDimensionPixelOffset(R.dimen.y202);

        int waitResID = R.drawable.ic_not_courseware;
        PlatformUIModel platformUIModel = ResConfig.getInstance().platformUIModel;
        // A configured wait image overrides the stock one; its size array is used only with
        // exactly two entries.
        if (platformUIModel != null && -1 != platformUIModel.waitCoursewareLoadResId) {
            waitResID = platformUIModel.waitCoursewareLoadResId;
            if (platformUIModel.waitCoursewareLoadResSize != null && platformUIModel.waitCoursewareLoadResSize.length == 2) {
                waitWidth = platformUIModel.waitCoursewareLoadResSize[0];
                waitHeight = platformUIModel.waitCoursewareLoadResSize[1];
            }
        }
        iconLayoutParams.width = waitWidth;
        iconLayoutParams.height = waitHeight;
        iconLayoutParams.setMargins(0, 0, 0, 0);
        iv_tips_icon.setLayoutParams(iconLayoutParams);
        iv_tips_icon.setImageResource(waitResID);

        LinearLayout.LayoutParams tipLayoutParams = (LinearLayout.LayoutParams) tv_tips.getLayoutParams();
        tipLayoutParams.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.y30), 0, 0);
        tv_tips.setLayoutParams(tipLayoutParams);
        tv_tips.setTextSize(SizeUtils.px2sp(getResources().getDimensionPixelOffset(R.dimen.x30)));
        tv_tips.setTextColor(getResources().getColor(R.color.text_999));

        tv_tips.setText(getResources().getString(R.string.wait_a_moment));
        if (btn_refresh != null)
            btn_refresh.setVisibility(GONE);
    }

    /**
     * 显示媒体View
     */
    public void setShowMediaView(int visibility) {

        // VISIBLE fetches the media view once and appends it as the last child, above the
        // document; any other value detaches it and clears the field, so the next show asks the
        // SDK again.
        if (visibility == View.VISIBLE) {
            if (mMediaView == null) {
                mMediaView = CallbackManager.getInstance().SDKManagerCallback.onGetMediaView();
            }
            if (mMediaView != null) {
                if (mMediaView.getParent() == null) {
                    LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    addView(mMediaView, layoutParams);
                }
                if (visibility != mMediaView.getVisibility()) {
                    mMediaView.setVisibility(visibility);
                }

                LogUtils.d("getContext = " + getContext());
                // In drawing mode the pen bar is hidden under the media view, and on close it
                // comes back only if screen sharing is off.
                if (mPenOptionLinearLayout != null) {
                    if (CallbackManager.getInstance().SDKManagerCallback != null && CallbackManager.getInstance().SDKManagerCallback.onGetCurrentIsDraw()) {
                        mPenOptionLinearLayout.setVisibility(GONE);
                    }
                }
            }
        } else {
            if (mMediaView != null) {
                mMediaView.setVisibility(View.GONE);
                try {
                    removeView(mMediaView);
                } catch (Exception e) {
                }
                mMediaView = null;

                if (mPenOptionLinearLayout != null) {
                    if (CallbackManager.getInstance().SDKManagerCallback != null && CallbackManager.getInstance().SDKManagerCallback.onGetCurrentIsDraw() && !CallbackManager.getInstance().SDKManagerCallback.onGetCurrentIsScreenShare()) {
                        mPenOptionLinearLayout.setVisibility(VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * 课件加载失败
     */
    public void coursewarePageLoadFailed() {
        // The panel is re-attached at index 0 but then brought to front, so either way it ends up
        // as the topmost child.
        if (mCoursewareLoadingView != null) {
            if (mCoursewareLoadingView.getParent() == null) {
                addView(mCoursewareLoadingView, 0);
            }
            mCoursewareLoadingView.setVisibility(View.VISIBLE);
            mCoursewareLoadingView.bringToFront();
            if (iv_tips_icon != null) {
                if (ResConfig.getInstance().platformUIModel != null && -1 != ResConfig.getInstance().platformUIModel.coursewareLoadFailedResId) {
                    iv_tips_icon.setImageResource(ResConfig.getInstance().platformUIModel.coursewareLoadFailedResId);
                } else {
                    iv_tips_icon.setImageResource(R.drawable.ic_course_load_failed);
                }
            }
            String tips = getResources().getString(R.string.course_load_failed);
            // Manual reload is offered when the SDK allows it, or when no SDK callback exists; the
            // button then reads reload and reloads the current page. Otherwise the tip says
            // reloading is under way and the button keeps its previous state.
            if (CallbackManager.getInstance().SDKManagerCallback != null ? CallbackManager.getInstance().SDKManagerCallback.onUserReloadCoursewareEnable() : true) {
                initBtnRefresh();
                btn_refresh.setVisibility(VISIBLE);
                btn_refresh.setText(getResources().getString(R.string.reload));
                btn_refresh.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CallbackManager.getInstance().SDKManagerCallback != null) {
                            CallbackManager.getInstance().SDKManagerCallback.onReloadCoursewareCurrentPage();
                        }
                    }
                });
            } else {
                tips = getResources().getString(R.string.course_load_failed_reloading);
            }

            if (tv_tips != null) {
                tv_tips.setText(tips);
            }
        }
    }

    /**
     * 课件加载成功
     */
    public void coursewarePageLoadSuccess() {
        // Detaches the panel immediately, unlike onCoursewareLoadFinish, which hides it first and
        // removes it a frame later.
        if (mCoursewareLoadingView != null && mCoursewareLoadingView.getParent() != null) {
            removeView(mCoursewareLoadingView);
        }
    }

    //点赞控件
    private LikeView mLikeView;

    /**
     * 根据行为显示视图
     *
     * @param enum0
     */
    public void onAction(PlatformActionEnum enum0, Object data) {
        // LIKE creates the like view once and lets it show itself over this layout. SHOW_AD builds
        // or re-attaches the ad carousel and gives it a new adapter each time. HIND_AD stops
        // scrolling and detaches the carousel but keeps it for reuse. Other values and null are
        // ignored.
        if (enum0 == null) return;
        switch (enum0) {
            case LIKE://点赞
                if (mLikeView == null) {
                    mLikeView = new LikeView(getContext());
                }
                mLikeView.showLike(this);
                break;
            case SHOW_AD:
                if (mAdViewPager == null) {
                    mAdViewPager = new AutoScrollViewPagerWithIndicator(getContext());
                    mAdViewPager.setBackgroundColor(Color.WHITE);
                    // Size is fixed when first created: this layout's width with a 16:9 height,
                    // e.g. 1280 gives 1280*9/16 = 720. Before this layout is measured both are 0.
                    // A later re-attach calls addView without params, so default params apply.
                    int w = getWidth();
                    int h = w * 9 / 16;
                    LayoutParams layoutParams = new LayoutParams(w, h);
                    layoutParams.addRule(CENTER_IN_PARENT);
                    addView(mAdViewPager, layoutParams);
                } else if (mAdViewPager.getParent() == null) {
                    addView(mAdViewPager);
                }
                mAdViewPager.bringToFront();
                mAdViewPager.setVisibility(View.VISIBLE);
                // For SHOW_AD, data must be a List of image URL strings.
                List<String> mADDatas = (List<String>) data;
                int size = mADDatas.size();
                AutoScrollViewPagerAdapter adapter = new AutoScrollViewPagerAdapter(mADDatas);
                mAdViewPager.setAdapter(adapter);
                mAdViewPager.initIndicator(size);
                // Pages advance every 4000 ms, and auto-scroll runs only with more than one image,
                // so a single image stays put.
                mAdViewPager.getViewPager().setInterval(4000L);
                if (size > 1) {
                    mAdViewPager.getViewPager().startAutoScroll(4000);
                } else {
                    mAdViewPager.getViewPager().stopAutoScroll();
                }
                break;
            case HIND_AD:
                if (mAdViewPager != null) {
                    mAdViewPager.getViewPager().stopAutoScroll();
                    if (mAdViewPager.getParent() != null) {
                        removeView(mAdViewPager);
                    }
                }
                break;
        }
    }

    //广告
    private AutoScrollViewPagerWithIndicator mAdViewPager;

    /**
     * Feeds image URLs to the carousel; with two or more images it reports Integer.MAX_VALUE pages
     * and maps each page back by modulo, so swiping loops without end.
     */
    private class AutoScrollViewPagerAdapter extends RecyclingPagerAdapter {

        private List<String> mADDatas;

        public AutoScrollViewPagerAdapter(List<String> data) {
            this.mADDatas = data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            // Recycled views are reused as ImageViews. Each page loads its URL as a GIF when the
            // text after the last dot is gif in any case, otherwise as a still image, with a
            // configured failure image if one is set.
            ImageView iv;
            if (convertView == null) {
                iv = new ImageView(container.getContext());
                convertView = iv;
            } else {
                iv = (ImageView) convertView;
            }
            String url = mADDatas.get(getPosition(position));
            // With no dot, lastIndexOf gives -1 and substring(0) makes the whole URL the type, so
            // the still-image path is used.
            String type = url.substring(url.lastIndexOf(".") + 1);
            int errorRes = R.drawable.ic_ad_image_load_failed;
            if (ResConfig.getInstance().platformUIModel != null
                    && -1 != ResConfig.getInstance().platformUIModel.adLoadFailedResId) {
                errorRes = ResConfig.getInstance().platformUIModel.adLoadFailedResId;
            }
            if ("gif".equalsIgnoreCase(type)) {
                ImageLoadManager.loadGif(url, iv, errorRes);
            } else {
                ImageLoadManager.loadImage(url, iv, errorRes);
            }
            return convertView;
        }

        @Override
        public int getCount() {
            // Empty list gives 0 pages, one image gives 1, more gives Integer.MAX_VALUE.
            if (mADDatas != null && mADDatas.isEmpty()) return 0;
            if (mADDatas != null && mADDatas.size() <= 1) return 1;
            return Integer.MAX_VALUE;
        }

        /**
         * Example with three images: page 7 maps to 7 % 3 = 1. With one image the page passes
         * through unchanged, which is 0 since getCount is 1.
         */
        private int getPosition(int i) {
            if (mADDatas != null && mADDatas.size() <= 1) return i;
            return i % mADDatas.size();
        }
    }

    //记录点击事件的坐标 用于判定移动的大小位移量
    private float DownX;
    private float DownY;
    //记录点击事件到释放屏幕 间隔内x的位移量
    private float moveX;
    //记录点击事件到释放屏幕 间隔内y的位移量
    private float moveY;
    //当前的系统的时间
    private long currentMS;


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Tap detection runs only while this view is inside the video-course container, and the
        // event is always passed on to super afterwards, so children still receive it.
        if (getParent() != null && ((ViewGroup) getParent()).getId() == R.id.videoCourseViewGroup) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    DownX = event.getX();
                    DownY = event.getY();
                    moveX = 0;
                    moveY = 0;
                    // Down resets the path sums and records the start time for the tap test.
                    currentMS = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Each move adds the absolute step, so the sum is the path length along each
                    // axis, not the net distance from the down point.
                    moveX += Math.abs(event.getX() - DownX);
                    moveY += Math.abs(event.getY() - DownY);
                    DownX = event.getX();
                    DownY = event.getY();
                    break;
                case MotionEvent.ACTION_UP: {
                    // A tap lasts under 200 ms with under 20 px of path on each axis; it moves
                    // this view into the course group and the remote video group into the course
                    // switch group.
                    if ((System.currentTimeMillis() - currentMS) < 200 && moveX < 20 && moveY < 20) {
                        if (CallbackManager.getInstance().courseCallback != null) {
                            changeParent(CallbackManager.getInstance().courseCallback.onGetCourseViewGroup());
                        }

                        if (CallbackManager.getInstance().generalUICallback != null) {
                            ViewGroup viewGroup = CallbackManager.getInstance().generalUICallback.onGetRemoteVideoViewGroup();
                            if (viewGroup != null && viewGroup instanceof RemoteVideoRelativeLayout) {
                                ((RemoteVideoRelativeLayout) viewGroup).changeParent(CallbackManager.getInstance().generalUICallback.onGetCourseSwitchViewGroup());
                            }
                        }
                    }
                    break;
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 当全屏转半屏 1.所在布局问题(套课件的布局) 2.跟布局透明是否被修改  3.
     *
     * @param parent
     */
    public void changeParent(final ViewGroup parent) {

        // Moves this view into parent unless it already sits in a parent with the same id; a null
        // target is ignored.
        ViewParent viewParent = getParent();
        if (parent == null) return;

        if (viewParent == null || ((ViewGroup) getParent()).getId() != parent.getId()) {

            //1.移除旧的父布局
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(this);
            }

            //2.添加入新的父布局
            if (parent.getId() == R.id.videoCourseViewGroup) {
                // Entering the video-course container: this view is appended last and the pen bar
                // hidden while drawing; on a later frame the params are reset to fill, and the SDK
                // resets the document size and turns gestures and interaction off.
                parent.addView(this);
                if (mPenOptionLinearLayout != null) {
                    if (CallbackManager.getInstance().SDKManagerCallback != null && CallbackManager.getInstance().SDKManagerCallback.onGetCurrentIsDraw()) {
                        mPenOptionLinearLayout.setVisibility(GONE);
                    }
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        if (CallbackManager.getInstance().SDKManagerCallback != null) {
                            CallbackManager.getInstance().SDKManagerCallback.onSetDocResetSize();
                            CallbackManager.getInstance().SDKManagerCallback.onSetDocGestureEnable(false);
                            CallbackManager.getInstance().SDKManagerCallback.onSetInteractionEnable(false);
                        }
                    }
                });

            } else {
                //本表方法切换变全屏
                parent.addView(this);
                LogUtils.d(getClass().getSimpleName() + " CallbackManager.getInstance().SDKManagerCallback = " + CallbackManager.getInstance().SDKManagerCallback);
                // Any other container gets fill params at once. Gestures are enabled only when not
                // drawing and interaction only when drawing; in drawing mode the pen bar reappears
                // and its chosen size and color are sent back to the SDK.
                setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (CallbackManager.getInstance().SDKManagerCallback != null) {
                    CallbackManager.getInstance().SDKManagerCallback.onSetDocResetSize();
                    CallbackManager.getInstance().SDKManagerCallback.onSetDocGestureEnable(!CallbackManager.getInstance().SDKManagerCallback.onGetCurrentIsDraw());
                    CallbackManager.getInstance().SDKManagerCallback.onSetInteractionEnable(CallbackManager.getInstance().SDKManagerCallback.onGetCurrentIsDraw());
                    LogUtils.d(getClass().getSimpleName() + " onGetCurrentIsDraw = " + CallbackManager.getInstance().SDKManagerCallback.onGetCurrentIsDraw() + " mPenOptionLinearLayout = " + mPenOptionLinearLayout);
                    if (CallbackManager.getInstance().SDKManagerCallback.onGetCurrentIsDraw()) {
                        if (mPenOptionLinearLayout != null) {
                            mPenOptionLinearLayout.setVisibility(VISIBLE);
                            CallbackManager.getInstance().SDKManagerCallback.onChangePenSize(mPenOptionLinearLayout.selectPenSize);
                            CallbackManager.getInstance().SDKManagerCallback.onChangePenColor(mPenOptionLinearLayout.selectColor);
                        }
                    }
                }
            }
        }
    }


}
