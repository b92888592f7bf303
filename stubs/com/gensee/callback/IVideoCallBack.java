// Stands in for Gensee's IVideoCallBack (camera and remote video events).
package com.gensee.callback;

import com.gensee.routine.UserInfo;

public interface IVideoCallBack {
    void onVideoJoinConfirm(boolean success);

    void onVideoCameraAvailiable(boolean available);

    void onVideoCameraOpened();

    void onVideoCameraClosed();

    void onVideoJoin(UserInfo userInfo);

    void onVideoLeave(long userId);

    void onVideoActived(UserInfo userInfo, boolean active);

    void onVideoDisplay(UserInfo userInfo);

    void onVideoUndisplay(long userId);

    void onVideoDataRender(long userId, int width, int height, int format, float renderFormat, byte[] data);
}
