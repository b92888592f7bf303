/*
 * Base for a platform's chat module. It forwards the init result to the SDK manager callback and
 * supplies defaults for subclasses to override: sending returns the text unchanged, and both gag
 * state and @ support read false.
 */
package com.dorletro.platform.platform.base;

import com.dorletro.platform.platform.publics.CallbackManager;

import org.json.JSONArray;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Function: IM消息中心基类
 */
public abstract class ClassroomBaseIMManager extends ClassroomBaseModuleManager {
    /**
     * getClass() is evaluated per instance, so the tag is the runtime subclass's simple name, not
     * this base class's.
     */
    public final String TAG = getClass().getSimpleName();

    /**
     * SimpleDateFormat is not thread-safe, and each instance holds one, so format from a single
     * thread.
     */
    public SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    @Override
    public void onInitResult(boolean result, int code, String msg) {
        super.onInitResult(result, code, msg);
        if (CallbackManager.getInstance().SDKManagerCallback != null) {
            CallbackManager.getInstance().SDKManagerCallback.onInitIMManagerResult(result, code, msg);
        }
    }

    /**
     * 模块类型：IM
     */
    public int getModuleType() {
        return 3;
    }

    /**
     * 发送消息，返回发出的内容
     */
    public String onSendMsg(String msg, JSONArray at) {
        return msg;
    }

    /**
     * The type argument is ignored here, and the text is returned as it is.
     */
    public String onSendMsg(String msg, JSONArray at, int type) {
        return msg;
    }

    /**
     * 是否被禁言
     */
    public boolean onGetIsGap() {
        return false;
    }

    public boolean onGetSupportAt() {
        return false;
    }
}
