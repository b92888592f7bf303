// Stand-in for Tencent IM v4's TIMUserConfig: holds the connection listener a login answers.
package com.tencent.imsdk;

public class TIMUserConfig {

    TIMConnListener mConnListener;

    /** Nothing is stored: the stand-in keeps no message history. */
    public void disableStorage() {
    }

    public TIMUserConfig enableReadReceipt(boolean enable) {
        return this;
    }

    /** No other terminal can log this user out and signatures never expire here, so it is never called. */
    public TIMUserConfig setUserStatusListener(TIMUserStatusListener listener) {
        return this;
    }

    public TIMUserConfig setConnectionListener(TIMConnListener listener) {
        mConnListener = listener;
        return this;
    }
}
