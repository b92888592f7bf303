package com.dorletro.platform.platform.publics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dorletro.platform.activity.ClassroomActivity;
import com.dorletro.platform.callback.IEnterClassroomResultCallback;
import com.dorletro.platform.platform.bokecc.BokeCCManager;
import com.dorletro.platform.platform.gensee.GenseeManager;
import com.dorletro.platform.platform.txCloud.TXCloudManager;
import com.syvaNo.util.AppUtils;
import com.veldanix.youth.network.BackendTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Entering a class by its code: the class server's platform type picks the classroom's SDK manager. */
@RunWith(RobolectricTestRunner.class)
public class EnterClassroomTest extends BackendTest {

    private int enteredType;
    private String failure;

    /** Enters the code as TestActivity does and opens the classroom the manager starts. */
    private ClassroomActivity enter(String code) throws InterruptedException {
        AppUtils.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        enteredType = 0;
        TeachingPlatformManager.getInstance().setEnterClassroomResultCallback(new IEnterClassroomResultCallback() {
            @Override public void onEnterClassroomSuccess(int platformType) { enteredType = platformType; }
            @Override public void onEnterClassroomFailed(int errorCode, String errorMsg) { failure = errorCode + " " + errorMsg; }
            @Override public void onShowLoad() { }
            @Override public void onDismissLoad() { }
        }).setLoadEnable(false).enterClassroom(activity, code);
        for (int i = 0; i < 1000 && enteredType == 0 && failure == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(failure, intent);
        return Robolectric.buildActivity(ClassroomActivity.class, intent).create().get();
    }

    @Test
    public void platformTypePicksTheManager() throws Exception {
        assertEquals(TXCloudManager.class, enter("tx-lily").mIClassroomSDKManagerCallback.getClass());
        assertEquals(108, enteredType);
        assertEquals(BokeCCManager.class, enter("cc-lily").mIClassroomSDKManagerCallback.getClass());
        assertEquals(GenseeManager.class, enter("gensee-lily").mIClassroomSDKManagerCallback.getClass());
        assertEquals(GenseeManager.class, enter("webcast-lily").mIClassroomSDKManagerCallback.getClass());
        assertEquals(104, enteredType);
        assertEquals(TXCloudManager.class, enter("live7001").mIClassroomSDKManagerCallback.getClass());
    }
}
