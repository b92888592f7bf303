/*
 * Joins a BokeCC room through BokeCCManager before each test and checks what reaches the classroom
 * callbacks. joinClass fetches the entry data for code cc-lily through ClassEntry, registers a
 * Screen recorder and the manager with CallbackManager, then initialises and joins. It then waits
 * in awaitJoined until the CCAtlasClient session matches the entry and the room is live. Screen
 * collects chat messages, hand-up results and microphone results into lists that the tests read.
 * leave quits the room and releases the callbacks after each test.
 */
package com.dorletro.platform.platform.bokecc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.bokecc.sskt.base.CCAtlasClient;
import com.dorletro.platform.callback.IClassroomChatCallback;
import com.dorletro.platform.callback.IClassroomInteractiveStatusCallback;
import com.dorletro.platform.model.ChatMsgModel;
import com.dorletro.platform.model.ClassroomEnterModel;
import com.dorletro.platform.model.GapTypeEnum;
import com.dorletro.platform.model.UserAvaterAndGenderModel;
import com.dorletro.platform.platform.publics.CallbackManager;
import com.dorletro.platform.platform.publics.ClassEntry;
import com.syvaNo.util.AppUtils;
import com.veldanix.youth.network.BackendTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A BokeCC (106) class of the stand-in backend joined through BokeCCManager on the BokeCC stand-in,
 * with the classroom's chat and toolbar callbacks registered as the activity registers them.
 */
@RunWith(RobolectricTestRunner.class)
public class BokeCCClassroomTest extends BackendTest {

    /**
     * Messages Screen received. JUnit builds a new instance for each test, so this list and the
     * two below start empty every time.
     */
    private final List<ChatMsgModel> received = new ArrayList<>();
    /**
     * Hand-up results in order of arrival; tests read the last one.
     */
    private final List<Boolean> handUps = new ArrayList<>();
    /**
     * Microphone results; handUpAndMicReachTheToolbar clears this list before it checks them.
     */
    private final List<Boolean> mics = new ArrayList<>();
    private BokeCCManager manager;

    /**
     * Records only chat messages, hand-up results and microphone results. The other callbacks do
     * nothing, report chat as enabled and return no views.
     */
    private class Screen implements IClassroomChatCallback, IClassroomInteractiveStatusCallback {
        @Override public void onHandUpResult(boolean isHandup) { handUps.add(isHandup); }
        @Override public void onMicrophoneResult(boolean isOpen) { mics.add(isOpen); }
        @Override public void onSetClassName(String name) { }
        @Override public void onMsgReceived(ChatMsgModel model, boolean isSelf) { received.add(model); }
        @Override public void onInitHistoryDatas(List<ChatMsgModel> list) { }
        @Override public void onGagMsgSendMyself(ChatMsgModel model) { }
        @Override public void onChatGagMyself(boolean gag, GapTypeEnum type) { }
        @Override public void onChatGagAll(boolean gag, GapTypeEnum type) { }
        @Override public void onSetAvaterAndGender(String id, UserAvaterAndGenderModel model) { }
        @Override public void onCleanAllData() { }
        @Override public boolean onGetChatEnableByUI() { return true; }
        @Override public View onGetChatListView() { return null; }
        @Override public View onGetSendMessageLinearLayout() { return null; }
    }

    @Before
    public void joinClass() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        manager = new BokeCCManager(activity);
        // Both Screen and the manager go through CallbackManager, which leave releases after each
        // test.
        CallbackManager.getInstance().setCallback(new Screen());
        CallbackManager.getInstance().setCallback(manager);
        // Fetches the class server's entry data for this code; ClassEntry fails the test if none
        // comes.
        ClassroomEnterModel entry = ClassEntry.of(activity, "cc-lily");
        manager.init(entry);
        // Joining runs asynchronously, so the wait below is what keeps a test from running against
        // a room that isn't live yet.
        manager.onCheckNetStatusAndJoinRoom();
        awaitJoined(entry);
        // Idles once more so callbacks posted during the join have run before the test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until this entry's own join is handled and its class is live; a room left from a test before doesn't count. */
    static void awaitJoined(ClassroomEnterModel entry) throws InterruptedException {
        waitUntil(() -> entry.SessionID.equals(CCAtlasClient.getInstance().getmSessionId())
                && CCAtlasClient.getInstance().isRoomLive());
    }

    @After
    public void leave() {
        // Idles after leaving, so the leave's posted work still finds the callbacks registered
        // before CallbackManager drops them.
        manager.onLeaveRoom();
        shadowOf(Looper.getMainLooper()).idle();
        CallbackManager.getInstance().release();
    }

    @Test
    public void chatWithAtComesBackToTheChat() throws Exception {
        // The {0} placeholder and the array of mentioned users are sent as given. The asserts
        // below expect the text unformatted on both the vendor side and the chat side.
        manager.onSendChatMessage("hi {0}", new JSONArray("[{\"id\":\"stu2\",\"name\":\"Tom\"}]"));
        shadowOf(Looper.getMainLooper()).idle();

        // Takes the last chat_message event the room recorded; its msg field holds the vendor
        // message as a JSON string.
        List<JSONObject> sent = CCAtlasClient.getInstance().getRoomEvents("chat_message");
        JSONObject vendorMsg = new JSONObject(sent.get(sent.size() - 1).getString("msg"));
        assertEquals("hi {0}", vendorMsg.getString("msg"));
        // publish 1 on the vendor side comes back below as pubilc 1 in the ChatMsgModel.
        assertEquals(1, vendorMsg.getInt("publish"));
        assertEquals("stu2", vendorMsg.getJSONArray("us").getJSONObject(0).getString("id"));

        // The student's own message reaches Screen exactly once, with sender id 1001, name Lily
        // and the mentioned user Tom.
        assertEquals(1, received.size());
        ChatMsgModel msg = received.get(0);
        assertEquals("hi {0}", msg.msg);
        assertEquals("1001", msg.fromId);
        assertEquals("Lily", msg.userName);
        assertEquals(1, msg.pubilc);
        assertEquals("stu2", msg.us.get(0).id);
        assertEquals("Tom", msg.us.get(0).name);
    }

    @Test
    public void theSeedsTeacherIsInTheRoom() {
        assertTrue(BokeCCBizUtil.getInstance().getTeacherInRoom());
    }

    /** The class runs on the room server's schedule: the teacher's stream is offered while it runs and removed when it ends. */
    @Test
    public void theTeachersStreamLastsTheClass() {
        assertNotNull(BokeCCBizUtil.getInstance().mTeacherClassStatusModel.object);
        // idleFor moves Robolectric's simulated clock 55 minutes ahead and runs every task
        // scheduled in that span without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(55));
        assertFalse(CCAtlasClient.getInstance().isRoomLive());
        assertNull(BokeCCBizUtil.getInstance().mTeacherClassStatusModel.object);
    }

    @Test
    public void handUpAndMicReachTheToolbar() {
        manager.onHandUp(true);
        shadowOf(Looper.getMainLooper()).idle();
        // Each hand-up change is reported back with the value sent, first true and then false.
        assertEquals(true, handUps.get(handUps.size() - 1));

        manager.onHandUp(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, handUps.get(handUps.size() - 1));

        // Off the mic (not publishing) the student can't open it, only close it.
        mics.clear();
        manager.onMicrophone(true);
        shadowOf(Looper.getMainLooper()).idle();
        // Opening produces no result at all, so the list stays empty.
        assertTrue(mics.isEmpty());
        manager.onMicrophone(false);
        shadowOf(Looper.getMainLooper()).idle();
        // Closing produces exactly one result, false.
        assertEquals(1, mics.size());
        assertFalse(mics.get(0));
    }
}
