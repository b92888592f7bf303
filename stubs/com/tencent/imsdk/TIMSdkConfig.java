// Stand-in for Tencent IM v4's TIMSdkConfig: the app id TIMManager.init checks.
package com.tencent.imsdk;

public class TIMSdkConfig {

    final int sdkAppId;

    public TIMSdkConfig(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    /** The stand-in writes no SDK log. */
    public TIMSdkConfig enableLogPrint(boolean enable) {
        return this;
    }

    public TIMSdkConfig setLogLevel(int level) {
        return this;
    }
}
