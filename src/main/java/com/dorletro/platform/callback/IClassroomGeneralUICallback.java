/*
 * Declares the callbacks that a classroom screen implements. Other code uses them to get
 * containers, the current tab and fragments from the screen. It also uses them to tell the screen
 * about loading, errors, screen lock and orientation, live start and end, local video and error
 * views, and leaving, kick-out, squeeze-out, offline and join events.
 */
package com.dorletro.platform.callback;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public interface IClassroomGeneralUICallback {

    /**
     * 获取当前显示的模块id.
     */
    public int onGetCurrentTab();

    /**
     * These three getters return containers owned by the implementer, picked by their role: moved
     * video, course switch and remote video.
     */
    ViewGroup onGetMoveVideoViewGroup();

    ViewGroup onGetCourseSwitchViewGroup();

    ViewGroup onGetRemoteVideoViewGroup();

    /**
     * 显示错误提示.
     */
    void onError(int errorCode, int showType,boolean finish);
    /**
     * 显示错误提示.
     */
    void onError(int errorCode, int showType, String errorToastText, boolean finish);
    /**
     * 显示加载的Loading
     */
    void onShowLoading();
    /**
     * 取消加载的Loading
     */
    void onFinishLoading();

    /**
     * 锁屏
     */
    void onLockScreen(boolean isLock);
    /**
     * 设置切换屏幕方向事件
     */
    void onSwitchScreenDirection();

    /**
     * 直播上课.
     */
    void onLiveStart();

    /**
     * 直播结束.
     */
    void onLiveEnd();

    /**
     * 获取对应模块的Fragment
     */
    Fragment getFragment(int type);

    /**
     * 添加本地显示视频的view.
     */
    void onAddLocalView();

    /**
     * 移除本地显示视频的view.
     */
    void onRemoveLocalView();

    /**
     * 添加放在最后显示的view
     */
    void onAddViewAtLast(View view);

    /**
     * 添加错误加载view
     */
    void onAddErrorViewAtLast(String errorMessage);

    /**
     * 移除错误加载view
     */
    void onRemoveErrorViewAtLast();

    /**
     * 被踢出.
     */
    void onKickOut();

    /**
     * 被挤下线.
     */
    void onSqueezeOut();

    /**
     * 退出教室.
     */
    void onLeaveRoomResult(boolean startNewActivity, String errorMessage);

    /**
     * 课件加载成功
     */
    void onCoursewareViewAdded();

    /**
     * 离线.
     */
    void onOffLine();

    /**
     * 加入教室
     */
    void onJoinRoomSuccess();

}
