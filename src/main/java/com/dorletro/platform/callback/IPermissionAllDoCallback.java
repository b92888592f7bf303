package com.dorletro.platform.callback;

/**
 * Called once every requested permission has been answered, granted or not.
 */
public interface IPermissionAllDoCallback {

    void onAllDo();
}
