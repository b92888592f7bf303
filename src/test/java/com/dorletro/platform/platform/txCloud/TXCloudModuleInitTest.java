/*
 * Drives TXCloudManager's class entry by calling its private socket listener directly with three
 * frames in a fixed order: room info, then account info, then the enter-course response. It then
 * pumps the main looper until the Screen callback reports either a join or an error. The joined
 * and error fields are shared by Screen and the test methods, and enter resets neither of them.
 * The failing app id is therefore entered first: joined is still false for the second entry, and
 * error is cleared by hand before it.
 */
package com.dorletro.platform.platform.txCloud;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.dorletro.platform.callback.IWebSocketMsgListener;
import com.dorletro.platform.model.ClassroomEnterModel;
import com.dorletro.platform.platform.publics.CallbackManager;
import com.syvaNo.json.GsonInstance;
import com.syvaNo.util.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * A Tencent (108) class: the class socket's room, account and entry frames start the IM,
 * whiteboard and TRTC modules on their stand-ins, and the three results decide the entry.
 */
@RunWith(RobolectricTestRunner.class)
public class TXCloudModuleInitTest {

    private boolean joined;
    private String error;

    /**
     * Only the join and error callbacks are overridden; each one writes the outcome into the
     * test's fields so that enter's loop can stop.
     */
    private class Screen extends QuietScreen {
        @Override public void onJoinRoomSuccess() { joined = true; }
        @Override public void onError(int code, int type, String text, boolean finish) { error = text; }
    }

    /** Enters a class whose room has the given TRTC/IM app id, as the class socket reports it. */
    private TXCloudManager enter(String appId) throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TXCloudManager manager = new TXCloudManager(activity);
        // The screen and the manager share the singleton CallbackManager, which release() clears
        // after each test so one test's callbacks cannot reach the next.
        CallbackManager.getInstance().setCallback(new Screen());
        CallbackManager.getInstance().setCallback(manager);
        // The entry model carries only a Url, a Subject and an empty Info; the room's details
        // arrive later in the socket frames.
        manager.init(GsonInstance.getGson().fromJson("{\"Url\":\"q\",\"Subject\":\"1\",\"Info\":{}}", ClassroomEnterModel.class));

        // Reflection reaches the listener the manager keeps privately, so frames can be injected
        // without a real socket; renaming that field breaks this test.
        Field field = TXCloudManager.class.getDeclaredField("mIWebSocketMsgListener");
        field.setAccessible(true);
        IWebSocketMsgListener socket = (IWebSocketMsgListener) field.get(manager);
        // The app id under test is spliced into the room-info frame, so it is the only part that
        // changes between the two entries.
        socket.onMessage("{\"header\":{\"cmd\":\"NTF_ROOM_INFO\"},\"body\":{\"appId\":\"" + appId
                + "\",\"tsClassId\":\"2001\",\"roomId\":\"r1\",\"roomState\":1,\"userStateList\":[]}}");
        socket.onMessage("{\"header\":{\"cmd\":\"NTF_USER_ACCOUNT_INFO\",\"serverTimeStamp\":1},"
                + "\"body\":{\"userId\":\"stu1\",\"userSignExternal\":\"sig1\"}}");
        socket.onMessage("{\"header\":{\"cmd\":\"ENTER_COURSE_RESP\",\"errCode\":0}}");
        // The whiteboard starts on a worker thread; its answer comes back through the main looper.
        for (int i = 0; i < 100 && !joined && error == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        }
        return manager;
    }

    @After
    public void release() {
        CallbackManager.getInstance().release();
    }

    @Test
    public void classReadyOnlyWhenAllThreeModulesStart() throws Exception {
        // The app id "x" makes the first module report the sdkAppId error, so the entry must
        // neither join nor count as initialised.
        TXCloudManager failed = enter("x");
        assertFalse(failed.onGetSDKInitResult());
        assertFalse(joined);
        // The error text is also the assertion message, so a failure shows what was actually
        // reported.
        assertTrue(error, error.startsWith("Module1-code:-1,msg:sdkAppId error"));

        // The error is cleared because enter's loop stops as soon as error is non-null, which
        // would otherwise end the second entry at once.
        error = null;
        TXCloudManager manager = enter("1400000001");
        assertTrue(manager.onGetSDKInitResult());
        assertTrue(joined);
        assertNull(error);
    }
}
