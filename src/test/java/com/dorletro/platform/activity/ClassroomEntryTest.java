/*
 * Checks that starting a class from a code reaches a joined classroom for each platform type, and
 * that a locked meeting first asks for a name and password. enter is the shared path: it takes the
 * intent from the base's quickStart, checks the platform type it carries, joins, and waits until
 * the teacher's video view appears. Tests then inspect the returned activity.
 */
package com.dorletro.platform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bokecc.sskt.base.CCAtlasClient;
import com.dorletro.platform.R;
import com.dorletro.platform.dialog.EnterMeetInputInfoDialog;
import com.dorletro.platform.platform.publics.CallbackManager;
import com.veldanix.online.LikeAbcNetCourseStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The app's quickStart enters each kind of class and reaches the joined classroom. */
@RunWith(RobolectricTestRunner.class)
public class ClassroomEntryTest extends ClassroomTestBase {

    /** Enters the class; its teacher, whose camera the seed has on, is seen in the remote area. */
    private ClassroomActivity enter(String code, int platformType) throws Exception {
        Intent intent = quickStart(code);
        assertPlatform(intent, platformType);
        ClassroomActivity activity = join(intent);
        View decor = activity.getWindow().getDecorView();
        // The video view appears asynchronously after joining, so the tag is polled before
        // asserting on it.
        waitFor(() -> decor.findViewWithTag("TAG_TEACHER_VIDEO_VIEW") != null);
        assertNotNull("the teacher is not seen", decor.findViewWithTag("TAG_TEACHER_VIDEO_VIEW"));
        return activity;
    }

    @Test
    public void lockedMeetingAsksForNameAndPassword() throws Exception {
        // A plain set-up host activity is enough, since the next started activity is read from its
        // shadow.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LikeAbcNetCourseStart.quickStart(host, "meet-locked", "Lily", CLASS_INFO);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof EnterMeetInputInfoDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.et_name);
        EditText pwd = dialog.findViewById(R.id.et_pwd);
        TextView error = dialog.findViewById(R.id.tv_error);

        // A name containing a digit must be rejected with the letters-or-Chinese message and must
        // not start any activity.
        name.setText("Lily2");
        pwd.setText("meet2026");
        dialog.findViewById(R.id.btn_determine).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.only_support_letter_chinese), error.getText().toString());
        assertNull(shadowOf(host).getNextStartedActivity());

        name.setText("Lily");
        dialog.findViewById(R.id.btn_determine).performClick();
        // A one-element array lets the polling lambda keep the intent it found, because lambdas
        // can only capture effectively final locals.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(host).getNextStartedActivity()) != null);
        // The error text is the assertion message, so a rejected valid name reports why.
        assertNotNull(error.getText().toString(), started[0]);
        assertPlatform(started[0], 104);
    }

    @Test
    public void tencentClass() throws Exception {
        enter("tx-lily", 108);
    }

    @Test
    public void bokeCCClass() throws Exception {
        // The room server's schedule says the class has begun.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER, enter("cc-lily", 106).getRequestedOrientation());
        // Leaves the room as the classroom's exit does, so that no later test finds it joined.
        CallbackManager.getInstance().SDKManagerCallback.onLeaveRoom();
        // The session id is cleared asynchronously after leaving, so the test waits for null
        // instead of checking at once.
        waitFor(() -> CCAtlasClient.getInstance().getmSessionId() == null);
    }

    @Test
    public void genseeTrainingClass() throws Exception {
        RecyclerView classmates = enter("gensee-lily", 101).findViewById(R.id.recyclerView);
        assertEquals("Lily and the teacher", 2, classmates.getAdapter().getItemCount());
    }

    @Test
    public void genseeWebcastClass() throws Exception {
        enter("webcast-lily", 104);
    }
}
