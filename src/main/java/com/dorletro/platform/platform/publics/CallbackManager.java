/*
 * Keeps one process-wide set of classroom callbacks, with one public slot per callback interface
 * that other code reads directly from the shared instance. A listener is registered with
 * setCallback, which fills every slot its class implements. release empties all slots at once
 * while the instance itself stays alive.
 */
package com.dorletro.platform.platform.publics;

import com.dorletro.platform.callback.IClassroomChatCallback;
import com.dorletro.platform.callback.IClassroomClassmateCallback;
import com.dorletro.platform.callback.IClassroomCourseCallback;
import com.dorletro.platform.callback.IClassroomGeneralUICallback;
import com.dorletro.platform.callback.IClassroomInteractiveStatusCallback;
import com.dorletro.platform.callback.IClassroomRemoteVideoCallback;
import com.dorletro.platform.callback.IClassroomSDKManagerCallback;

/**
 * Holds the classroom's registered callbacks, one slot per interface, so the platform managers and
 * the UI reach each other.
 */
public class CallbackManager {

    /**
     * Created on the first getInstance call and never reset, so slots filled by one caller stay
     * visible to every later caller until release or another setCallback.
     */
    private static CallbackManager sInstance;

    public IClassroomSDKManagerCallback SDKManagerCallback;
    public IClassroomGeneralUICallback generalUICallback;
    public IClassroomInteractiveStatusCallback interactiveStatusCallback;
    public IClassroomClassmateCallback classmateCallback;
    public IClassroomChatCallback chatCallback;
    public IClassroomCourseCallback courseCallback;
    public IClassroomRemoteVideoCallback remoteVideoCallback;

    /**
     * Synchronized so that two threads calling at once cannot each create an instance.
     */
    public static synchronized CallbackManager getInstance() {
        if (sInstance == null) {
            sInstance = new CallbackManager();
        }
        return sInstance;
    }

    /**
     * Stores the callback in every slot whose interface it implements.
     */
    public void setCallback(Object callback) {
        // The checks are separate ifs, not else-ifs, so one object implementing both the chat and
        // course interfaces lands in both slots. Slots it doesn't implement keep their old value,
        // and a null argument matches no check and changes nothing.
        if (callback instanceof IClassroomSDKManagerCallback) {
            SDKManagerCallback = (IClassroomSDKManagerCallback) callback;
        }
        if (callback instanceof IClassroomGeneralUICallback) {
            generalUICallback = (IClassroomGeneralUICallback) callback;
        }
        if (callback instanceof IClassroomInteractiveStatusCallback) {
            interactiveStatusCallback = (IClassroomInteractiveStatusCallback) callback;
        }
        if (callback instanceof IClassroomClassmateCallback) {
            classmateCallback = (IClassroomClassmateCallback) callback;
        }
        if (callback instanceof IClassroomChatCallback) {
            chatCallback = (IClassroomChatCallback) callback;
        }
        if (callback instanceof IClassroomCourseCallback) {
            courseCallback = (IClassroomCourseCallback) callback;
        }
        if (callback instanceof IClassroomRemoteVideoCallback) {
            remoteVideoCallback = (IClassroomRemoteVideoCallback) callback;
        }
    }

    /**
     * Reads of any slot return null after this, until the next setCallback fills it again.
     */
    public void release() {
        SDKManagerCallback = null;
        generalUICallback = null;
        interactiveStatusCallback = null;
        classmateCallback = null;
        chatCallback = null;
        courseCallback = null;
        remoteVideoCallback = null;
    }
}
