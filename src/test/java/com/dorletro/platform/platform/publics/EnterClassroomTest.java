/*
 * Checks where entering a class ends, through TeachingPlatformManager.enterClassroom and through
 * the test screens' buttons. start resets dialogs and state, enters a code with loading disabled
 * and waits for one of three outcomes: a platform type, a failure, or a showing
 * EnterMeetInputInfoDialog. answer then types a name and password into that dialog, clicks confirm
 * and waits for the next outcome. The result callback writes enteredType and failure, and the
 * tests read both.
 */
package com.dorletro.platform.platform.publics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dorletro.platform.R;
import com.dorletro.platform.Test2Activity;
import com.dorletro.platform.TestActivity;
import com.dorletro.platform.callback.IEnterClassroomResultCallback;
import com.dorletro.platform.dialog.EnterMeetInputInfoDialog;
import com.dorletro.platform.model.ClassroomEnterModel;
import com.syvaNo.json.GsonInstance;
import com.syvaNo.util.AppUtils;
import com.veldanix.youth.network.BackendTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** Entering a meeting by its code: the name and password typed into the dialog decide the entry. */
@RunWith(RobolectricTestRunner.class)
public class EnterClassroomTest extends BackendTest {

    private Activity activity;
    /**
     * 0 means nothing has been entered yet; the success callback stores the platform type here.
     */
    private int enteredType;
    private String failure;

    /**
     * Unlike the base class helper, this one asserts, failing the test if the condition is still
     * false after 1000 rounds of idling and 5 ms sleeps.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(done.getAsBoolean());
    }

    private static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog counts, and only while it is the name-and-password dialog and
        // still showing; otherwise this returns null.
        return dialog instanceof EnterMeetInputInfoDialog && dialog.isShowing() ? dialog : null;
    }

    /** Enters the code as TestActivity does, until the class opens, fails or asks for a name and password. */
    private void start(String code) throws InterruptedException {
        AppUtils.init(RuntimeEnvironment.getApplication());
        // Clears the latest dialog, so one left from an earlier start can't satisfy the wait
        // below.
        ShadowDialog.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        enteredType = 0;
        failure = null;
        TeachingPlatformManager.getInstance().setEnterClassroomResultCallback(new IEnterClassroomResultCallback() {
            @Override public void onEnterClassroomSuccess(int platformType) { enteredType = platformType; }
            @Override public void onEnterClassroomFailed(int errorCode, String errorMsg) { failure = errorCode + " " + errorMsg; }
            @Override public void onShowLoad() { }
            @Override public void onDismissLoad() { }
        }).setLoadEnable(false).enterClassroom(activity, code);
        waitFor(() -> enteredType != 0 || failure != null || dialog() != null);
    }

    private void answer(String name, String password) throws InterruptedException {
        Dialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.et_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.et_pwd)).setText(password);
        // Cleared so that the previous attempt's failure can't end the wait below at once.
        failure = null;
        dialog.findViewById(R.id.btn_determine).performClick();
        waitFor(() -> enteredType != 0 || failure != null);
    }

    /** The test screens' enter buttons reach their classes (BokeCC and Gensee). */
    @Test
    public void testScreensEnterTheirClasses() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        test.findViewById(R.id.btn_online).performClick();
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity can still
        // read it on the next line.
        waitFor(() -> shadowOf(test).peekNextStartedActivity() != null);
        assertEquals(106, shadowOf(test).getNextStartedActivity().getIntExtra("MplatformType", -1));

        Test2Activity test2 = Robolectric.buildActivity(Test2Activity.class).setup().get();
        // This screen starts its class from showLoad; calling it with null is enough, as the wait
        // below shows.
        test2.showLoad(null);
        waitFor(() -> shadowOf(test2).peekNextStartedActivity() != null);
        assertEquals(101, shadowOf(test2).getNextStartedActivity().getIntExtra("MplatformType", -1));
    }

    @Test
    public void meetingTakesTheNameAndPasswordTyped() throws Exception {
        start("meet-locked");
        answer("Zoe", "wrong");
        // A wrong password fails with 7103, and the dialog's error text shows the message. For a
        // failure of "7103 text", substring(5) drops the four-digit code and the space, leaving
        // "text".
        assertTrue(failure, failure.startsWith("7103"));
        assertEquals(failure.substring(5), ((TextView) dialog().findViewById(R.id.tv_error)).getText().toString());
        answer("Zoe", "meet2026");
        assertEquals(104, enteredType);
        // The name typed into the dialog travels as NickName inside the started intent's
        // SDKInitParams JSON.
        String enterData = shadowOf(activity).getNextStartedActivity().getStringExtra("SDKInitParams");
        assertEquals("Zoe", GsonInstance.getGson().fromJson(enterData, ClassroomEnterModel.class).NickName);

        // start resets the dialog and the result state, so the second code is checked from
        // scratch; an empty password there fails with 7104.
        start("meet-full");
        answer("Zoe", "");
        assertTrue(failure, failure.startsWith("7104"));
    }
}
