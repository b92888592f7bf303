/*
 * The teacher's video area: tip text, adding and removing the remote view, screen lock, teacher
 * leave and camera events, and an error state that can be set and cleared.
 */
package com.dorletro.platform.callback;

import android.view.View;

/**
 * The teacher's video area.
 */
public interface IClassroomRemoteVideoCallback {

    void onUpdateTips(CharSequence tips);

    void onAddRemoteView();

    void onRemoveRemoteView();

    View onGetRemoteView();

    void onLockScreen(boolean status);

    boolean onLockStatus();

    void onTeacherLeaveClassroom();

    void onTeacherSwitchSelfCamera(boolean status);

    void onError();

    void onRemoveError();
}
