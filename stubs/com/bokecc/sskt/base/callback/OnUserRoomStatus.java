// Stands in for BokeCC's OnUserRoomStatus (users entering and leaving the room).
package com.bokecc.sskt.base.callback;

import com.bokecc.sskt.base.bean.CCUserRoomStatus;

public interface OnUserRoomStatus {
    void OnExitRoomUser(CCUserRoomStatus status);

    void OnJoinRoomUser(CCUserRoomStatus status);
}
