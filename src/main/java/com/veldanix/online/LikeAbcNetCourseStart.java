package com.veldanix.online;

import android.app.Activity;

import com.dorletro.platform.callback.IEnterClassroomResultCallback;
import com.dorletro.platform.platform.publics.TeachingPlatformManager;
import com.syvaNo.util.ToastUtils;

/**
 * The app's way into a live class: the classroom code and the class-info JSON that
 * GetLiveParamsTask fetched go to the teaching platform, which shows its loading dialog, asks for
 * what the class needs and opens the classroom. A failure is shown as a toast.
 */
public class LikeAbcNetCourseStart {

    /**
     * @param liveId      the classroom code
     * @param userName    the signed-in user's name; the token request already carried it
     * @param expiredTime the class-info JSON (an ArrangeCourseInfo)
     */
    public static void quickStart(Activity activity, String liveId, String userName, String expiredTime) {
        TeachingPlatformManager.getInstance().setEnterClassroomResultCallback(new IEnterClassroomResultCallback() {
                    @Override
                    public void onEnterClassroomSuccess(int platformType) {
                    }

                    @Override
                    public void onEnterClassroomFailed(int code, String msg) {
                        ToastUtils.getInstance().showInCenter(msg);
                    }

                    @Override
                    public void onShowLoad() {
                    }

                    @Override
                    public void onDismissLoad() {
                    }
                })
                .setApiType(0)
                .setLoadEnable(true)
                .enterClassroom(activity, liveId, expiredTime);
    }
}
