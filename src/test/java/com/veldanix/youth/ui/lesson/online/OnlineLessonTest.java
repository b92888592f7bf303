/*
 * Drives the online lesson screen's ViewPager tabs against the test backend. On the waiting tab,
 * the entry button fetches live parameters and starts the classroom activity. On the finished tab,
 * the video button opens the recording in BrowserActivity and a row tap opens the lesson details.
 */
package com.veldanix.youth.ui.lesson.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.veldanix.youth.R;
import com.veldanix.youth.network.BackendTest;
import com.veldanix.youth.ui.BrowserActivity;
import com.veldanix.youth.ui.lesson.details.LessonDetailsActivity;
import com.veldanix.youth.ui.lesson.online.f.WaitLessonFragment;
import com.veldanix.youth.ui.lesson.online.f.finish.FinishLessonFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnlineLessonTest extends BackendTest {

    /**
     * Pager fragments are found by type rather than by id or tag. Null is returned while the tab's
     * fragment or its view has not been created.
     */
    private static RecyclerView list(OnlineLessonActivity activity, Class<? extends Fragment> tab) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment) && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.recyclerView);
            }
        }
        return null;
    }

    private static int rows(OnlineLessonActivity activity, Class<? extends Fragment> tab) {
        RecyclerView list = list(activity, tab);
        // Reports 0 until both the list and its adapter exist, so waitUntil can poll this from the
        // moment the activity is set up.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static OnlineLessonActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OnlineLessonActivity.quickStart(host);
        // Starting through quickStart and relaunching the recorded Intent keeps whatever extras
        // quickStart puts on it.
        return Robolectric.buildActivity(OnlineLessonActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @Test
    public void waitingLessonEntryFetchesTheLiveParamsAndEntersTheClassroom() throws Exception {
        loginLily();
        OnlineLessonActivity activity = open();
        waitUntil(() -> rows(activity, WaitLessonFragment.class) == 2);
        RecyclerView list = list(activity, WaitLessonFragment.class);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, first.findViewById(R.id.btn_entry_live).getVisibility());

        first.findViewById(R.id.btn_entry_live).performClick();
        // The entry click fetches the live parameters asynchronously. The test peeks, which leaves
        // the Intent queued, until a start is recorded, and only then takes it.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent classroom = shadowOf(activity).getNextStartedActivity();
        // The classroom is matched by its class name string rather than a class reference, and its
        // serialized init params must include live7001.
        assertEquals("com.dorletro.platform.activity.ClassroomActivity", classroom.getComponent().getClassName());
        assertTrue(classroom.getStringExtra("SDKInitParams").contains("live7001"));
    }

    @Test
    public void finishedTabOpensThePlaybackInTheBrowserAndTheLessonDetails() throws Exception {
        loginLily();
        OnlineLessonActivity activity = open();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        // After switching to the second page, waits until the finished tab's list holds its single
        // row.
        waitUntil(() -> rows(activity, FinishLessonFragment.class) == 1);
        list(activity, FinishLessonFragment.class).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.btn_entry_video).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://youth-api.example/media/record-8001.mp4", browser.getStringExtra("url"));
        assertEquals("回放", browser.getStringExtra("title"));

        // The row tap starts the details screen synchronously, so the Intent is taken without
        // waiting.
        list(activity, FinishLessonFragment.class).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(LessonDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(201, details.getIntExtra("lessonId", 0));
    }
}
