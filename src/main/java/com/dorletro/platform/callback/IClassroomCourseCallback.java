/*
 * The courseware area as the classroom logic drives it: adding the courseware view and reporting
 * its load result, and switching pen, screen share, inserted video and audio. It also passes
 * generic actions with an untyped payload, shows errors, and hands out the pen-option and
 * courseware layouts.
 */
package com.dorletro.platform.callback;

import android.widget.RelativeLayout;

import com.dorletro.platform.model.PlatformActionEnum;
import com.dorletro.platform.view.PenOptionLinearLayout;

/**
 * The courseware area: whiteboard, screen share, inserted media and pen tools.
 */
public interface IClassroomCourseCallback {

    void onAddCoursewareView();

    void onCourseLoadComplete();

    void onCoursewarePageLoadFailed();

    void onSetPenStatus(boolean canDraw);

    void onSetScreenShareStatus(boolean show);

    void onSetInsertMediaStatus(boolean isShowMedia);

    void onSetInsertAudioStatus(boolean isShowAudio);

    void onAction(PlatformActionEnum action, Object object);

    boolean onGetCurrentPenOptionViewIsShow();

    void onError(int errorCode, String msg, boolean isVisibility);

    PenOptionLinearLayout onGetPenOptionLinearLayout();

    RelativeLayout onGetCourseViewGroup();

    RelativeLayout onGetCourseRelativeLayout();
}
