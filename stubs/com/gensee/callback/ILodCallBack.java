// Stands in for Gensee's ILodCallBack (recorded media played into the room).
package com.gensee.callback;

import com.gensee.routine.LiveodItem;

public interface ILodCallBack {
    void onLodAdd(LiveodItem item);

    void onLodStart(LiveodItem item);

    void onLodStop(LiveodItem item);

    void onLodPause(LiveodItem item);

    void onLodSkip(LiveodItem item);

    void onLodRemove(String id);

    void onLodFailed(String id);

    void onLodPlaying(LiveodItem item);
}
