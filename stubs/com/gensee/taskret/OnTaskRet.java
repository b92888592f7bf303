// Stands in for Gensee's OnTaskRet (result of an RtSdk call).
package com.gensee.taskret;

public interface OnTaskRet {
    void onTaskRet(boolean success, int code, String msg);
}
