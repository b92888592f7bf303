package com.dorletro.platform.platform.bokecc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.dorletro.platform.model.ClassroomEnterModel;
import com.dorletro.platform.model.DeviceStatusModel;
import com.dorletro.platform.platform.bokecc.request.CCGetDeviceStatusApi;
import com.dorletro.platform.platform.publics.CallbackManager;
import com.dorletro.platform.platform.publics.ClassEntry;
import com.syvaNo.util.AppUtils;
import com.veldanix.youth.network.BackendTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Map;

/** A BokeCC (106) class entered through BokeCCManager: the student's devices go to the class server. */
@RunWith(RobolectricTestRunner.class)
public class BokeCCDeviceStatusTest extends BackendTest {

    private BokeCCManager manager;

    private ClassroomEnterModel entry;

    /** Leaves the room once this test's join is handled, so that no later test finds it joined. */
    @After
    public void release() throws InterruptedException {
        BokeCCClassroomTest.awaitJoined(entry);
        manager.onLeaveRoom();
        shadowOf(Looper.getMainLooper()).idle();
        CallbackManager.getInstance().release();
    }

    /** The room's device status as the class server holds it, read the way BokeCCIMManager reads it. */
    private Map<String, DeviceStatusModel> serverStatus(Context context) throws InterruptedException {
        Object[] result = new Object[1];
        new CCGetDeviceStatusApi() {
            @Override
            public void onGetDeviceStatus(Map<String, DeviceStatusModel> map) {
                result[0] = map;
            }
        }.execute(context, "9002");
        for (int i = 0; i < 500 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        @SuppressWarnings("unchecked")
        Map<String, DeviceStatusModel> map = (Map<String, DeviceStatusModel>) result[0];
        return map;
    }

    @Test
    public void enteringPostsTheStudentsDevices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        assertFalse(serverStatus(activity).containsKey("1001"));

        manager = new BokeCCManager(activity);
        CallbackManager.getInstance().setCallback(manager);
        entry = ClassEntry.of(activity, "cc-lily");
        manager.init(entry);
        manager.onCheckNetStatusAndJoinRoom();
        Map<String, DeviceStatusModel> status = null;
        for (int i = 0; i < 250 && (status == null || !status.containsKey("1001")); i++) {
            Thread.sleep(20);
            status = serverStatus(activity);
        }

        assertTrue(String.valueOf(status), status.containsKey("1001"));
        // The manager posts more than once as its devices settle, and the posts may land in either
        // order, so the values posted are not checked here.
        assertTrue(status.containsKey("91"));
    }
}
