/*
 * Reports whether entering a classroom succeeded, with its platform type, or failed, and when to
 * show or hide loading.
 */
package com.dorletro.platform.callback;

/**
 * Result of TeachingPlatformManager.enterClassroom.
 */
public interface IEnterClassroomResultCallback {

    void onEnterClassroomSuccess(int platformType);

    void onEnterClassroomFailed(int errorCode, String errorMsg);

    void onShowLoad();

    void onDismissLoad();
}
