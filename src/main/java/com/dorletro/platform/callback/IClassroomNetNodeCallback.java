package com.dorletro.platform.callback;

/**
 * Called when the list of network nodes has been fetched.
 */
public interface IClassroomNetNodeCallback {

    void onFinish();
}
