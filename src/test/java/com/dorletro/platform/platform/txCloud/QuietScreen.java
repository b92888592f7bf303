/*
 * Implements every IClassroomGeneralUICallback method with an empty body, so a test's subclass
 * needs to override only the calls it checks. Any view group or fragment the classroom asks for
 * comes back null, and the current tab always reads as 0.
 */
package com.dorletro.platform.platform.txCloud;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dorletro.platform.callback.IClassroomGeneralUICallback;

/** A classroom screen that ignores every call; a test overrides those it listens for. */
abstract class QuietScreen implements IClassroomGeneralUICallback {
    @Override public void onJoinRoomSuccess() { }
    @Override public void onError(int code, int type, String text, boolean finish) { }
    @Override public void onError(int code, int type, boolean finish) { }
    /**
     * Reports tab 0, whatever the classroom shows.
     */
    @Override public int onGetCurrentTab() { return 0; }
    @Override public ViewGroup onGetMoveVideoViewGroup() { return null; }
    @Override public ViewGroup onGetCourseSwitchViewGroup() { return null; }
    @Override public ViewGroup onGetRemoteVideoViewGroup() { return null; }
    @Override public void onShowLoading() { }
    @Override public void onFinishLoading() { }
    @Override public void onLockScreen(boolean isLock) { }
    @Override public void onSwitchScreenDirection() { }
    @Override public void onLiveStart() { }
    @Override public void onLiveEnd() { }
    /**
     * Returns no fragment for any type.
     */
    @Override public Fragment getFragment(int type) { return null; }
    @Override public void onAddLocalView() { }
    @Override public void onRemoveLocalView() { }
    @Override public void onAddViewAtLast(View view) { }
    @Override public void onAddErrorViewAtLast(String errorMessage) { }
    @Override public void onRemoveErrorViewAtLast() { }
    @Override public void onKickOut() { }
    @Override public void onSqueezeOut() { }
    @Override public void onLeaveRoomResult(boolean startNewActivity, String errorMessage) { }
    @Override public void onCoursewareViewAdded() { }
    @Override public void onOffLine() { }
}
