/*
 * Lets the classroom logic set the shown hand-up and microphone state and the class name.
 */
package com.dorletro.platform.callback;

/**
 * Hand-up, microphone and class-name display.
 */
public interface IClassroomInteractiveStatusCallback {

    void onHandUpResult(boolean isHandup);

    void onMicrophoneResult(boolean isOpenAudio);

    void onSetClassName(String className);
}
