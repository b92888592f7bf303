/*
 * Enters a class end to end: ClassEntry builds the model, a WebSocketService is bound by hand, and
 * TXCloudManager joins the room. The tests then check what the backend records for student 1001.
 * The Screen callback flips joined and squeezedOut, and waitFor polls those flags while pumping
 * the main looper. One test counts the heartbeats the backend sees. The other opens a second raw
 * WebSocket for the same class code and expects the first session to be squeezed out while the
 * student still counts as in class.
 */
package com.dorletro.platform.platform.txCloud;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.dorletro.platform.config.ApiConfig;
import com.dorletro.platform.model.ClassroomEnterModel;
import com.dorletro.platform.platform.publics.CallbackManager;
import com.dorletro.platform.platform.publics.ClassEntry;
import com.dorletro.platform.platform.publics.WebSocketService;
import com.syvaNo.http.OkHttpUtils;
import com.syvaNo.util.AppUtils;
import com.veldanix.youth.network.BackendTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.text.MessageFormat;
import java.util.function.BooleanSupplier;

import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * A Tencent cloud (108) class entered through TXCloudManager on the stand-ins, its class WebSocket
 * served by the stand-in backend, which pings every 200 ms and drops a silent session after 600 ms.
 */
@RunWith(RobolectricTestRunner.class)
public class TXCloudSocketTest extends BackendTest {

    static {
        // Set when the class is loaded, so the value is in place before any test instance exists
        // or the BackendTest setup runs.
        System.setProperty("backend.pingMillis", "200");
    }

    private boolean joined;
    private boolean squeezedOut;
    private TXCloudManager manager;

    private class Screen extends QuietScreen {
        @Override public void onJoinRoomSuccess() { joined = true; }
        @Override public void onSqueezeOut() { squeezedOut = true; }
    }

    /**
     * Polls for at most 1000 rounds of idling plus 10 ms, about ten seconds, then asserts, so a
     * condition that never comes true fails the test rather than hanging it.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Enters the class of the code on a Wi-Fi phone, as ClassroomActivity does on its first focus. */
    private void enter(String code) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.init(app);
        // Grants camera, microphone and storage permissions and reports a connected Wi-Fi network
        // before the manager checks the network status.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ClassroomEnterModel model = ClassEntry.of(activity, code);
        // The system's part of bindService: the bound service gets the intent the manager makes.
        WebSocketService service = Robolectric.setupService(WebSocketService.class);
        // Robolectric hands this binder to any bindService for the service's component; the socket
        // URL is built from ApiConfig.WEBSOCKET_DOMIAN and the model's Url, the same way the
        // second connection below builds it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WebSocketService.class),
                service.onBind(WebSocketService.createIntent(app, MessageFormat.format(ApiConfig.WEBSOCKET_DOMIAN, model.Url))));
        manager = new TXCloudManager(activity);
        CallbackManager.getInstance().setCallback(new Screen());
        CallbackManager.getInstance().setCallback(manager);
        // init must receive the model before onCheckNetStatusAndJoinRoom starts the join.
        manager.init(model);
        manager.onCheckNetStatusAndJoinRoom();
        waitFor(() -> joined);
    }

    @After
    public void release() {
        CallbackManager.getInstance().release();
    }

    @Test
    public void heartbeatKeepsTheStudentInClass() throws Exception {
        enter("tx-lily");
        // The count is taken after joining, so only the heartbeats sent during the sleep are
        // compared.
        int before = backend.classHeartbeats("1001");
        Thread.sleep(1500);
        // At a 200 ms ping, 1500 ms allows about seven rounds; requiring five leaves room for
        // scheduling delays.
        assertTrue(backend.classHeartbeats("1001") >= before + 5);
        assertTrue(backend.inClass("1001"));
    }

    @Test
    public void enteringAgainElsewhereSqueezesOut() throws Exception {
        enter("tx-lily");
        // A second entry model for the same code, built from a separate activity, as a second
        // device would.
        ClassroomEnterModel other = ClassEntry.of(Robolectric.buildActivity(FragmentActivity.class).setup().get(), "tx-lily");
        Request request = new Request.Builder().url(MessageFormat.format(ApiConfig.WEBSOCKET_DOMIAN, other.Url)).build();
        // This connection bypasses the manager; plain OkHttp is enough to play the other device.
        OkHttpUtils.getInstance().getOkHttpClient().newWebSocket(request, new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                // The enter request is sent only after the account frame arrives, the same order
                // the manager's entry follows.
                if (text.contains("NTF_USER_ACCOUNT_INFO")) {
                    webSocket.send("{\"header\":{\"cmd\":\"ENTER_COURSE_REQ\",\"subCmd\":\"\",\"magic\":1710066463,\"seq\":1710066463}}");
                }
            }
        });
        // The first session must get onSqueezeOut, while the backend still lists student 1001 in
        // class through the newer session.
        waitFor(() -> squeezedOut);
        assertTrue(backend.inClass("1001"));
    }
}
