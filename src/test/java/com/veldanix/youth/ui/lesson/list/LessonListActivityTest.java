/*
 * Opens the lesson list through quickStart. It checks that the row at adapter position 1 shows the
 * lesson level and that tapping it requests LessonDetailsActivity with lessonId 201.
 */
package com.veldanix.youth.ui.lesson.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldanix.youth.R;
import com.veldanix.youth.network.BackendTest;
import com.veldanix.youth.ui.lesson.details.LessonDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LessonListActivityTest extends BackendTest {

    @Test
    public void listsTheLessonsAndARowOpensItsDetails() throws Exception {
        loginLily();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LessonListActivity.quickStart(host);
        LessonListActivity activity = Robolectric.buildActivity(LessonListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Polls for up to 15 seconds until the row at adapter position 1 is laid out. Each pass
        // idles the main looper so posted results are delivered, then sleeps 5 ms so background
        // loading can progress.
        long end = System.currentTimeMillis() + 15000;
        while (list.findViewHolderForAdapterPosition(1) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        // The loop can also end by timeout, so a holder that is still missing fails here rather
        // than as a null dereference below.
        assertTrue(second != null);
        assertEquals("Level 1", ((TextView) second.itemView.findViewById(R.id.tv_level)).getText().toString());

        second.itemView.performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(LessonDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(201, details.getIntExtra("lessonId", -1));
    }
}
