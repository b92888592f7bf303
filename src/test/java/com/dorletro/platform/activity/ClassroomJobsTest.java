package com.dorletro.platform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dorletro.platform.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs inside a joined (Tencent, 108) classroom, driven through its views. */
@RunWith(RobolectricTestRunner.class)
public class ClassroomJobsTest extends ClassroomTestBase {

    private ClassroomActivity activity;

    @Before
    public void enter() throws Exception {
        activity = join(quickStart("tx-lily"));
    }

    private String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void chatChecksThenSendsAndShowsTheMessage() throws Exception {
        EditText input = activity.findViewById(R.id.et_send_msg);
        RecyclerView list = activity.findViewById(R.id.chatMessageRecycler);
        int before = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();

        input.setText("   ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals(string(R.string.send_msg_not_empty), ShadowToast.getTextOfLatestToast());

        StringBuilder tooLong = new StringBuilder();
        for (int i = 0; i < 150; i++) {
            tooLong.append('a');
        }
        input.setText(tooLong);
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals(string(R.string.send_msg_not_over), ShadowToast.getTextOfLatestToast());

        input.setText("Hello teacher");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > before);
        assertEquals(before + 1, list.getAdapter().getItemCount());
    }

    @Test
    public void handUpAndMicFollowTheClass() throws Exception {
        android.view.View handUp = activity.findViewById(R.id.tv_handup);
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
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void kickOutDialogLeavesTheRoom() throws Exception {
        backend.kickOut("1001");
        waitFor(() -> clickInDialog(activity, R.id.tv_confim));
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitAsksThenLeaves() throws Exception {
        activity.onBackPressed();
        shadowOf_idle();
        assertTrue(clickInDialog(activity, R.id.tv_confim));
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    private static void shadowOf_idle() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
