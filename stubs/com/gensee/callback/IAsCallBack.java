// Stands in for Gensee's IAsCallBack (screen sharing events).
package com.gensee.callback;

public interface IAsCallBack {
    void onAsJoinConfirm(boolean success);

    void onAsBegin(long userId);

    void onAsEnd();

    void onAsData(byte[] data, int width, int height);
}
