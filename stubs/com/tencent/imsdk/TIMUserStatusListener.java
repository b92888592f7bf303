// Stand-in for Tencent IM v4's TIMUserStatusListener: told when the login is lost.
package com.tencent.imsdk;

public interface TIMUserStatusListener {

    void onForceOffline();

    void onUserSigExpired();
}
