// Stand-in for Tencent IM v4's TIMManager: keeps the SDK state, the logged-in user and the groups joined in this process and answers on the main thread; no network.
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class TIMManager {

    private static final TIMManager sInstance = new TIMManager();

    private boolean mInited;
    private final TIMUserConfig mUserConfig = new TIMUserConfig();
    private String mLoginUser = "";
    /** Groups the logged-in user belongs to. */
    final Set<String> mGroups = new HashSet<>();

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return sInstance;
    }

    public boolean init(Context context, TIMSdkConfig config) {
        mInited = config != null && config.sdkAppId > 0;
        return mInited;
    }

    public boolean isInited() {
        return mInited;
    }

    public boolean unInit() {
        mInited = false;
        mLoginUser = "";
        mGroups.clear();
        return true;
    }

    public TIMUserConfig getUserConfig() {
        return mUserConfig;
    }

    /** Only the user's own messages exist in this process, and the sender gets those from sendMessage, not from its listeners. */
    public void addMessageListener(TIMMessageListener listener) {
    }

    public void login(String identifier, String userSig, final TIMCallBack callBack) {
        if (!mInited) {
            fail(callBack, 6013, "sdk not initialized");
            return;
        }
        if (TextUtils.isEmpty(identifier) || TextUtils.isEmpty(userSig)) {
            fail(callBack, 6017, "invalid parameters");
            return;
        }
        post(() -> {
            if (!identifier.equals(mLoginUser)) {
                mGroups.clear();
            }
            mLoginUser = identifier;
            if (mUserConfig.mConnListener != null) {
                mUserConfig.mConnListener.onConnected();
            }
            if (callBack != null) {
                callBack.onSuccess();
            }
        });
    }

    public void logout(TIMCallBack callBack) {
        mLoginUser = "";
        mGroups.clear();
        succeed(callBack);
    }

    public String getLoginUser() {
        return mLoginUser;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer);
    }

    static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    static void succeed(final TIMCallBack callBack) {
        if (callBack != null) {
            post(callBack::onSuccess);
        }
    }

    static void fail(final TIMCallBack callBack, final int code, final String desc) {
        if (callBack != null) {
            post(() -> callBack.onError(code, desc));
        }
    }
}
