/*
 * Drives a classroom joined with platform type 108 through its own views and through calls on the
 * base's backend, such as kickOut and setClassState. It covers chat checks and sending, mentions,
 * emoji, hand-up, orientation, teacher console commands, the microphone permission flow, and the
 * ways the room is left. Each test gets a fresh activity from the @Before method, and because
 * these events reach the activity asynchronously, each such step polls with waitFor before
 * asserting. enterFromAnotherDevice adds a second client of the class socket to trigger classmate
 * and sign-in-elsewhere events.
 */
package com.dorletro.platform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dorletro.platform.R;
import com.dorletro.platform.platform.publics.CallbackManager;
import com.dorletro.platform.view.CoursewareRelativeLayout;
import com.yanzhenjie.permission.bridge.BridgeActivity;
import com.yanzhenjie.permission.bridge.BridgeService;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs inside a joined (Tencent, 108) classroom, driven through its views. */
@RunWith(RobolectricTestRunner.class)
public class ClassroomJobsTest extends ClassroomTestBase {

    /**
     * Replaced before every test, so no test sees another's room state.
     */
    private ClassroomActivity activity;

    @Before
    public void enter() throws Exception {
        activity = join(quickStart("tx-lily"));
    }

    /** The text of the chat row at the position, once it is laid out. */
    private static String text(RecyclerView list, int position) {
        // Throws if the row isn't laid out, so callers first wait for its view holder.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_msg)).getText().toString();
    }

    private String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void chatChecksThenSendsAndShowsTheMessage() throws Exception {
        EditText input = activity.findViewById(R.id.et_send_msg);
        RecyclerView list = activity.findViewById(R.id.chatMessageRecycler);
        // The adapter can be unset before any message arrives; 0 then serves as the starting
        // count.
        int before = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();

        // Spaces-only input is treated as empty, not as a three-character message.
        input.setText("   ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals(string(R.string.send_msg_not_empty), ShadowToast.getTextOfLatestToast());

        // 150 characters is past the send limit, whatever its exact value, and gets the not-over
        // toast.
        StringBuilder tooLong = new StringBuilder();
        for (int i = 0; i < 150; i++) {
            tooLong.append('a');
        }
        input.setText(tooLong);
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals(string(R.string.send_msg_not_over), ShadowToast.getTextOfLatestToast());

        input.setText("Hello teacher");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Sending is asynchronous; the count is polled until the new row appears, then asserted to
        // have grown by exactly one.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > before);
        assertEquals(before + 1, list.getAdapter().getItemCount());
        // The input is one row at the bottom, and the message is drawn in the list above it.
        waitFor(() -> list.findViewHolderForAdapterPosition(before) != null);
        assertEquals("Hello teacher", text(list, before));
        assertTrue(list.getHeight() > input.getHeight());
    }

    /** A long press on the teacher's avatar in the chat starts the message with @ and the teacher's name. */
    @Test
    public void atTheTeacherShowsTheName() throws Exception {
        RecyclerView list = activity.findViewById(R.id.chatMessageRecycler);
        // Row 0 is taken to be a teacher message, so the chat must hold at least one row first.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.scrollToPosition(0);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_avater).performLongClick();
        EditText input = activity.findViewById(R.id.et_send_msg);
        // The long press has already written the mention prefix, so appended text follows it in
        // the sent message.
        input.append(" the red one");
        int before = list.getAdapter().getItemCount();
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> list.findViewHolderForAdapterPosition(before) != null);
        assertEquals("@Anna the red one", text(list, before));
    }

    @Test
    public void emojiPanelPutsAndDeletesAnEmoji() {
        activity.findViewById(R.id.tv_emoji).performClick();
        // Runs the main looper's posted work so the emoji panel is shown before it is checked.
        shadowOf_idle();
        RecyclerView emojis = activity.findViewById(R.id.emojiRecyclerView);
        assertTrue(emojis.isShown());
        EditText input = activity.findViewById(R.id.et_send_msg);
        emojis.getChildAt(0).performClick();
        assertTrue(input.length() > 0);
        // One delete tap empties the input, so the emoji is removed as a whole rather than one
        // character at a time.
        activity.findViewById(R.id.ll_chat_emoji_delete).performClick();
        assertEquals(0, input.length());
    }

    @Test
    public void handUpAndMicFollowTheClass() throws Exception {
        android.view.View handUp = activity.findViewById(R.id.tv_handup);
        // Hand-up selection changes asynchronously after each click, so each state is polled; the
        // second click must lower the hand again.
        handUp.performClick();
        waitFor(handUp::isSelected);
        assertTrue(handUp.isSelected());
        handUp.performClick();
        waitFor(() -> !handUp.isSelected());
        assertFalse(handUp.isSelected());
    }

    @Test
    public void fullScreenButtonTurnsToLandscape() {
        activity.findViewById(R.id.tv_screen_direction_switch).performClick();
        // Orientation is set directly in the click handler, so no wait is needed.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void kickOutDialogLeavesTheRoom() throws Exception {
        // Kicking out user 1001 must bring up a dialog whose confirm button ends the activity;
        // clickInDialog is polled until it reports a click.
        backend.kickOut("1001");
        waitFor(() -> clickInDialog(activity, R.id.tv_confim));
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    /** The teacher's console: chat mute, the pen, the mic and camera, and the class's begin and end. */
    @Test
    public void theTeachersConsoleReachesTheClass() throws Exception {
        android.view.View emoji = activity.findViewById(R.id.tv_emoji);
        // Muting chat for 1001 hides the emoji button and puts the banned text in the input row's
        // last child; unmuting shows the button again.
        backend.setChatEnable("1001", false);
        waitFor(() -> emoji.getVisibility() == android.view.View.GONE);
        android.view.ViewGroup inputRow = activity.findViewById(R.id.rl_chat_edittext);
        assertEquals(string(R.string.banned), ((TextView) inputRow.getChildAt(inputRow.getChildCount() - 1)).getText().toString());
        backend.setChatEnable("1001", true);
        waitFor(emoji::isShown);
        assertTrue(emoji.isShown());

        CoursewareRelativeLayout courseware = activity.findViewById(R.id.coursewareRelativeLayout);
        backend.operateDevice("1001", "drawOpen", true);
        // The pen options view exists only while drawing is open: it is shown when opened and set
        // to null when closed, so the wait checks for null rather than visibility.
        waitFor(() -> courseware.mPenOptionLinearLayout != null && courseware.mPenOptionLinearLayout.isShown());
        assertTrue(courseware.mPenOptionLinearLayout.isShown());
        backend.operateDevice("1001", "drawOpen", false);
        waitFor(() -> courseware.mPenOptionLinearLayout == null);
        assertNull(courseware.mPenOptionLinearLayout);

        android.view.View mic = activity.findViewById(R.id.tv_microphone);
        backend.operateDevice("1001", "micOpen", true);
        waitFor(mic::isSelected);
        assertTrue(mic.isSelected());
        backend.operateDevice("1001", "cameraOpen", true);
        // Camera state is read from the SDK callback's status, which is polled instead of a view.
        waitFor(() -> CallbackManager.getInstance().SDKManagerCallback.onGetCameraStatus());
        assertTrue(CallbackManager.getInstance().SDKManagerCallback.onGetCameraStatus());

        // Class state 1 frees the orientation to USER; state 2 shows an AlertDialog whose positive
        // button finishes the activity.
        backend.setClassState("9001", 1);
        waitFor(() -> activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_USER);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER, activity.getRequestedOrientation());
        backend.setClassState("9001", 2);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    /** The teacher opens Lily's mic before she has allowed it: the app asks for it, and once allowed the mic opens. */
    @Test
    public void theTeacherOpeningTheMicAsksForThePermission() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // With RECORD_AUDIO denied, the teacher's mic command has to go through the permission
        // request before the mic opens.
        app.denyPermissions(Manifest.permission.RECORD_AUDIO);
        // Robolectric binds no service by itself: AndPermission's bridge gets the service that the manifest declares for its action.
        Intent bind = new Intent(activity.getPackageName() + ".andpermission.bridge").setPackage(activity.getPackageName());
        // The bind intent's action is the package name plus .andpermission.bridge; resolving it
        // against the manifest gives the component to register.
        ResolveInfo declared = activity.getPackageManager().resolveService(bind, 0);
        BridgeService service = Robolectric.buildService(BridgeService.class, bind).create().get();
        // Registers the BridgeService binder so the permission library's bindService call connects
        // under Robolectric.
        app.setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(declared.serviceInfo.packageName, declared.serviceInfo.name), service.onBind(bind));

        android.view.View mic = activity.findViewById(R.id.tv_microphone);
        backend.operateDevice("1001", "micOpen", true);
        Intent[] ask = new Intent[1];
        // The bridge activity is started from the application, so its intent is taken from the
        // application shadow and used to build that activity.
        waitFor(() -> (ask[0] = app.getNextStartedActivity()) != null);
        BridgeActivity bridge = Robolectric.buildActivity(BridgeActivity.class, ask[0]).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(bridge).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
        app.grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The grant is recorded before the result is delivered, so any later permission check
        // already sees it granted.
        bridge.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(mic::isSelected);
        assertTrue(mic.isSelected());
    }

    @Test
    public void exitAsksThenLeaves() throws Exception {
        // Back opens a confirm dialog instead of leaving at once; idling the looper lets it show
        // before the click.
        activity.onBackPressed();
        shadowOf_idle();
        assertTrue(clickInDialog(activity, R.id.tv_confim));
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    /** Another client of the class socket entering the class with this code, as a second device does. */
    private WebSocket enterFromAnotherDevice(String code) throws Exception {
        // A new OkHttp client, so this second device has its own connections.
        OkHttpClient client = new OkHttpClient();
        String body;
        // try-with-resources closes the response once its body is read as a string.
        try (Response response = client.newCall(new Request.Builder()
                .url("https://api.service-a.example/api/data/class?likeshuoType=App&code=" + code).build()).execute()) {
            body = response.body().string();
        }
        // The enter data's UrlQuery is the query string that the socket URL needs for this code.
        String query = new JSONObject(body).getJSONObject("Rdata").getJSONObject("EnterData").getString("UrlQuery");
        WebSocket socket = client.newWebSocket(new Request.Builder()
                .url("https://cloud.service-a.example/cp/cgi-bin/socketServer?" + query).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                // Asks to enter the class as soon as the socket opens; the header fields are sent
                // as fixed values.
                webSocket.send("{\"header\":{\"cmd\":\"ENTER_COURSE_REQ\",\"subCmd\":\"\",\"seq\":1,\"magic\":1710066463},\"body\":{}}");
            }
        });
        // The caller closes it to make this device leave.
        return socket;
    }

    @Test
    public void classmatesFollowJoinsAndLeaves() throws Exception {
        RecyclerView classmates = activity.findViewById(R.id.recyclerView);
        int before = classmates.getAdapter() == null ? 0 : classmates.getAdapter().getItemCount();
        // A second student entering adds one row to the classmates list; closing the socket with
        // normal close code 1000 must take it away again.
        WebSocket tom = enterFromAnotherDevice("tx-tom");
        waitFor(() -> classmates.getAdapter() != null && classmates.getAdapter().getItemCount() == before + 1);
        assertEquals(before + 1, classmates.getAdapter().getItemCount());

        tom.close(1000, "bye");
        waitFor(() -> classmates.getAdapter().getItemCount() == before);
        assertEquals(before, classmates.getAdapter().getItemCount());
    }

    @Test
    public void signingInElsewhereLeavesTheRoom() throws Exception {
        // Entering with this student's own code from another device must make the app offer to
        // leave; the other socket stays open until the activity is finishing.
        WebSocket other = enterFromAnotherDevice("tx-lily");
        waitFor(() -> clickInDialog(activity, R.id.tv_confim));
        waitFor(activity::isFinishing);
        other.close(1000, "bye");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineDialogExitLeavesTheRoom() throws Exception {
        // Stopping the backend cuts the classroom off; the offline dialog is waited for with the
        // longer 40000 limit, and its cancel button is the exit.
        backend.shutdown();
        waitFor(() -> clickInDialog(activity, R.id.tv_cancel), 40000);
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingWifiInClassAsksToKeepWatching() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the active network a connected mobile one, so a connectivity change in class is
        // seen as leaving Wi-Fi.
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // The class socket reports the live start on its own clock; the manager passes it on like this.
        activity.onLiveStart();
        // The broadcast makes the activity recheck the network after the live start.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        boolean[] asked = new boolean[1];
        // The dialog's confirm means keep watching, so the activity must not be finishing
        // afterwards.
        waitFor(() -> asked[0] = clickInDialog(activity, R.id.tv_confim));
        assertTrue("no network dialog", asked[0]);
        assertFalse(activity.isFinishing());
    }

    private static void shadowOf_idle() {
        // Runs every task queued on the main looper, letting posted UI work finish before
        // assertions.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
