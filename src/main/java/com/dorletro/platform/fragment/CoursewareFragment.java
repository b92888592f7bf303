/*
 * Hosts the whiteboard (courseware) layout and relays classroom course events to it. init binds
 * the views and, unless the host is a ClassroomTableActivity, gives the courseware layout
 * orientation-switch parameters: in portrait it sits in this fragment's ll_parent, and in
 * landscape it moves into the host activity's remote video view group. onConfigurationChanged then
 * applies that move. Most callbacks forward to coursewareRelativeLayout, and several act only when
 * CallbackManager's SDKManagerCallback is set and reports a live status. This fragment also
 * decides when the pen option panel is shown: it is hidden while screen sharing is on and can come
 * back when sharing ends.
 */
package com.dorletro.platform.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dorletro.platform.R;
import com.dorletro.platform.activity.ClassroomActivity;
import com.dorletro.platform.activity.ClassroomTableActivity;
import com.dorletro.platform.activity.base.BaseActivity;
import com.dorletro.platform.callback.IClassroomCourseCallback;
import com.dorletro.platform.fragment.base.BaseFragment;
import com.dorletro.platform.model.PlatformActionEnum;
import com.dorletro.platform.model.SwitchScreenOrientationParamsModel;
import com.dorletro.platform.platform.publics.CallbackManager;
import com.dorletro.platform.utils.LoggerUtils;
import com.dorletro.platform.view.CoursewareRelativeLayout;
import com.dorletro.platform.view.PenOptionLinearLayout;

/**
 * 功能介绍:白板Fragment
 */

public class CoursewareFragment extends BaseFragment implements IClassroomCourseCallback {

    /**
     * Portrait container for the courseware layout, also handed out through onGetCourseViewGroup.
     */
    RelativeLayout ll_parent;

    /**
     * Null until init runs, so the callbacks below check it before use.
     */
    CoursewareRelativeLayout coursewareRelativeLayout;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_courseware;
    }

    @Override
    public void init() {
        ll_parent = (RelativeLayout) this.mView.findViewById(R.id.ll_parent);
        coursewareRelativeLayout = (CoursewareRelativeLayout) this.mView.findViewById(R.id.coursewareRelativeLayout);
        // Any host other than ClassroomTableActivity must be a ClassroomActivity, or the cast
        // below fails; the table host gets no orientation switching.
        if (!(getContext() instanceof ClassroomTableActivity)) {
            ClassroomActivity classroomActivity = (ClassroomActivity) getContext();
            // One MATCH_PARENT params object serves both orientations. Index 0 places the layout
            // first in ll_parent, and index 1 places it second in the remote video group.
            RelativeLayout.LayoutParams portraitParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            SwitchScreenOrientationParamsModel switchScreenOrientationParamsModel = new SwitchScreenOrientationParamsModel()
                    .portraitViewGroup(ll_parent)
                    .portraitParams(portraitParams)
                    .portraitIndex(0)//在本布局中的创建顺序
                    .landscapeViewGroup(classroomActivity.onGetRemoteVideoViewGroup())
                    .landscapeParams(portraitParams)
                    .landscapeIndex(1);//在本布局中的创建顺序
            coursewareRelativeLayout.setSwitchScreenOrientationParams(switchScreenOrientationParamsModel);
        }
        // Registration comes last, so the views are already bound when this fragment is handed to
        // CallbackManager.
        CallbackManager.getInstance().setCallback(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Moves the courseware layout to the container set up in init for the new orientation.
        coursewareRelativeLayout.setSwitchScreenOrientation();
    }

    /**
     * Does nothing without an SDK callback or outside a live status. Enabling screen share also
     * hides the pen option panel.
     */
    public void onShowScreenShareVideoView(boolean isScreenShareEnable) {
        if (CallbackManager.getInstance().SDKManagerCallback == null) {
            return;
        }
        if (CallbackManager.getInstance().SDKManagerCallback.onGetLiveStatus()) {
            coursewareRelativeLayout.setShowScreenShareVideoView(CallbackManager.getInstance().SDKManagerCallback.onGetScreenShareVideoView(), isScreenShareEnable);
            if (isScreenShareEnable && coursewareRelativeLayout != null && coursewareRelativeLayout.mPenOptionLinearLayout != null) {
                coursewareRelativeLayout.mPenOptionLinearLayout.setVisibility(View.GONE);
            }
        }
    }

    public void setErrorTips(String tip, boolean isVisibility) {
        coursewareRelativeLayout.setErrorTips(tip, isVisibility);
    }

    public void resetTips() {
        coursewareRelativeLayout.resetTips();
    }

    @Override
    public void onAddCoursewareView() {
        LoggerUtils.d("onAddCoursewareView coursewareRelativeLayout = " + coursewareRelativeLayout);
        // Skipped when the layout is not yet bound.
        if (coursewareRelativeLayout != null) {
            coursewareRelativeLayout.addCoursewareView();
        }
    }


    @Override
    public void onCourseLoadComplete() {
        // Acts only when the layout is bound, the SDK callback exists and the status is live.
        LoggerUtils.d("onCourseLoadComplete coursewareRelativeLayout = " + coursewareRelativeLayout);
        if (coursewareRelativeLayout == null) {
            return;
        }
        if (CallbackManager.getInstance().SDKManagerCallback == null) {
            return;
        }
        if (CallbackManager.getInstance().SDKManagerCallback.onGetLiveStatus()) {
            coursewareRelativeLayout.onCoursewareLoadFinish();
        }
    }


    @Override
    public void onCoursewarePageLoadFailed() {
        // Uses the same three guards as onCourseLoadComplete before reporting the page failure to
        // the layout.
        LoggerUtils.d("onCoursewarePageLoadFailed coursewareRelativeLayout = " + coursewareRelativeLayout);
        if (coursewareRelativeLayout == null) {
            return;
        }
        if (CallbackManager.getInstance().SDKManagerCallback == null) {
            return;
        }
        if (CallbackManager.getInstance().SDKManagerCallback.onGetLiveStatus()) {
            coursewareRelativeLayout.coursewarePageLoadFailed();
        }
    }

    @Override
    public void onSetPenStatus(boolean canDraw) {
        // canDraw decides whether the pen option view is shown.
        if (coursewareRelativeLayout != null) coursewareRelativeLayout.setShowPenOptionView(canDraw);
    }

    @Override
    public void onSetScreenShareStatus(boolean show) {
        // The pen panel is hidden first, then re-shown only when sharing is off, drawing is on and
        // no video is playing. For example, show=false, isDraw=true and playVideo=false ends
        // VISIBLE; playVideo=true leaves it GONE.
        if (CallbackManager.getInstance().SDKManagerCallback == null) {
            return;
        }
        if (CallbackManager.getInstance().SDKManagerCallback.onGetLiveStatus()) {
            coursewareRelativeLayout.setShowScreenShareVideoView(CallbackManager.getInstance().SDKManagerCallback.onGetScreenShareVideoView(), show);
            if (coursewareRelativeLayout != null && coursewareRelativeLayout.mPenOptionLinearLayout != null) {
                coursewareRelativeLayout.mPenOptionLinearLayout.setVisibility(View.GONE);
                if (show) {
                    coursewareRelativeLayout.mPenOptionLinearLayout.setVisibility(View.GONE);
                } else if (CallbackManager.getInstance().SDKManagerCallback != null && CallbackManager.getInstance().SDKManagerCallback.onGetCurrentIsDraw() && !CallbackManager.getInstance().SDKManagerCallback.onGetCurrentIsPlayVideo()) {
                    coursewareRelativeLayout.mPenOptionLinearLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onSetInsertMediaStatus(boolean isShowMedia) {
        // Maps the flag to VISIBLE or GONE for the media view.
        if (coursewareRelativeLayout != null) coursewareRelativeLayout.setShowMediaView(isShowMedia ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSetInsertAudioStatus(boolean isShowAudio) {
        // Audio status goes to the host activity rather than the layout, and is ignored if the
        // host is not a BaseActivity.
        Context context = getContext();
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).onAudioPlaying(isShowAudio);
        }
    }

    @Override
    public void onAction(PlatformActionEnum action, Object object) {
        if (coursewareRelativeLayout != null) coursewareRelativeLayout.onAction(action, object);
    }

    @Override
    public boolean onGetCurrentPenOptionViewIsShow() {
        // True only when the layout and panel both exist and the panel is VISIBLE.
        return coursewareRelativeLayout != null && coursewareRelativeLayout.mPenOptionLinearLayout != null && coursewareRelativeLayout.mPenOptionLinearLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onError(int errorMsg, String msg, boolean isVisibility) {
        // Only the message text and visibility flag reach the layout.
        if (coursewareRelativeLayout != null) coursewareRelativeLayout.setErrorTips(msg, isVisibility);
    }

    @Override
    public PenOptionLinearLayout onGetPenOptionLinearLayout() {
        // Returns null before init has bound the layout.
        if (coursewareRelativeLayout != null) return coursewareRelativeLayout.getPenOptionViw();
        return null;
    }

    @Override
    public RelativeLayout onGetCourseViewGroup() {
        return ll_parent;
    }

    @Override
    public RelativeLayout onGetCourseRelativeLayout() {
        return coursewareRelativeLayout;
    }

}
