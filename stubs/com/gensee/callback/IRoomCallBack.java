// Stands in for Gensee's IRoomCallBack (room events of RtSdk).
package com.gensee.callback;

import android.content.Context;

import com.gensee.common.ServiceType;
import com.gensee.entity.LiveInfo;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;

public interface IRoomCallBack {
    void onInit(boolean success);

    void onJoin(boolean success);

    void onRoomJoin(int result, UserInfo self, boolean reconnect);

    void onRoomLeave(int reason);

    void onRoomReconnecting();

    void onRoomPublish(State state);

    void onRoomRecord(State state);

    void onChatMode(int mode);

    void onRoomLock(boolean lock);

    void onFreeMode(boolean free);

    void onRoomData(String key, long value);

    void onLiveInfo(LiveInfo liveInfo);

    void onRoomBroadcastMsg(String msg);

    void onRoomUserJoin(UserInfo userInfo);

    void onRoomUserLeave(UserInfo userInfo);

    void onRoomUserUpdate(UserInfo userInfo);

    void onRoomHandup(long userId, String content);

    void onRoomHanddown(long userId);

    void onRoomRollcall(int flag);

    void onRoomRollcallAck(long requestId);

    void OnUpgradeNotify(String url);

    void onRoomWebLayoutChange(int type);

    void onLessonTimerStart(long timestamp);

    void onLessonTimerPaused(boolean pause);

    void onLottery(byte result, String lottery);

    void onNetworkBandwidth(int up, int down);

    void onNetworkReport(byte status);

    void onRoomPhoneCallingStatus(String number, int status, int type);

    void onRoomPhoneServiceStatus(boolean available);

    Context onGetContext();

    ServiceType getServiceType();

    void onSettingSet(String key, int value);

    void onSettingSet(String key, String value);

    int onSettingQuery(String key, int defValue);

    String onSettingQuery(String key);
}
