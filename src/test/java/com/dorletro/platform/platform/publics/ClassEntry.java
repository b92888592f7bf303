/*
 * Fetches a class code's entry data by running GetSDKInitParamsApi against the given activity, and
 * returns the JSON from its success callback parsed into a ClassroomEnterModel.
 */
package com.dorletro.platform.platform.publics;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dorletro.platform.model.ClassroomEnterModel;
import com.dorletro.platform.platform.publics.request.GetSDKInitParamsApi;
import com.syvaNo.json.GsonInstance;

/** The entry data the class server gives a class code, as GetSDKInitParamsApi hands it to the classroom. */
public final class ClassEntry {

    private ClassEntry() {
    }

    public static ClassroomEnterModel of(Activity activity, String code) throws InterruptedException {
        ClassroomEnterModel[] model = new ClassroomEnterModel[1];
        String[] error = new String[1];
        new GetSDKInitParamsApi() {
            @Override
            public void onSuccess(Activity a, int platformType, String json, String classroomInfo) {
                model[0] = GsonInstance.getGson().fromJson(json, ClassroomEnterModel.class);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg, boolean isGotoastAndroid) {
                error[0] = errorCode + " " + errorMsg;
            }
        }.execute(activity, code, null, "App", null, null, null);
        // Polls at most 1000 times, idling the main looper and sleeping 5 ms each round, so about
        // five seconds plus idle time. It stops early once either callback has fired.
        for (int i = 0; i < 1000 && model[0] == null && error[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // When no model arrived, the test fails with the error code and message; after a timeout
        // that message is null.
        assertTrue(error[0], model[0] != null);
        return model[0];
    }
}
