/*
 * Opens ExerciseListActivity and checks its two ViewPager tabs: tab 0 lists unfinished exercises
 * and tab 1 finished ones. Each tab loads into a RecyclerView asynchronously, so checks wait on
 * the adapter or on laid-out children. Tapping a row starts the next screen with the Exercise
 * parcelable. A second test signs in with another account whose finished tab is empty and expects
 * the empty-state message.
 */
package com.veldanix.youth.ui.exercise;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.Exercise;
import com.veldanix.youth.network.BackendTest;
import com.veldanix.youth.network.taskimp.LoginTaskImp2;
import com.veldanix.youth.ui.exercise.list.ExerciseListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExerciseListActivityTest extends ExerciseTestBase {

    private static ExerciseListActivity open() {
        return start(ExerciseListActivity.class, new Intent(RuntimeEnvironment.getApplication(), ExerciseListActivity.class));
    }

    /** The list of the tab now shown. */
    private static RecyclerView tab(ExerciseListActivity activity, int index) {
        // Assumes the fragment manager lists the tab fragments in page order, so one index selects
        // both the page and its fragment.
        ViewPager pager = activity.findViewById(R.id.viewPager);
        pager.setCurrentItem(index);
        // Idling after setCurrentItem lets the pager attach the page's fragment before its view is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return (RecyclerView) activity.getSupportFragmentManager().getFragments().get(index).getView()
                .findViewById(R.id.recyclerView);
    }

    @Test
    public void unfinishedAndFinishedTabsListMyExercisesAndATapOpensOne() throws Exception {
        ExerciseListActivity activity = open();
        RecyclerView unfinished = tab(activity, 0);
        // Waits on the adapter count, which fills before rows are laid out; the exact count of 3
        // is then checked on the adapter's data.
        idleUntil("unfinished exercises", () -> unfinished.getAdapter().getItemCount() >= 3);
        assertEquals("My family — review", text(unfinished.getChildAt(0), R.id.tv_name));
        assertEquals(3, ((com.veldanix.youth.ui.exercise.list.ExerciseListAdapter) unfinished.getAdapter()).getData().size());

        RecyclerView finished = tab(activity, 1);
        idleUntil("finished exercises", () -> finished.getChildCount() > 0);
        View warmUp = finished.getChildAt(0);
        assertEquals("Hello! — warm-up", text(warmUp, R.id.tv_name));
        // The warm-up is shown as 100% complete and 50% right.
        assertEquals("完成 100%  正确 50%", text(warmUp, R.id.tv_rate));

        click(warmUp);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The tapped row's exercise, id 103, arrives as the "exercise" parcelable extra.
        assertEquals(103, ((Exercise) next.getParcelableExtra("exercise")).getId());
    }

    @Test
    public void aTabWithNoExercisesSaysSo() throws Exception {
        // Replaces the @Before login with a second account, through LoginTaskImp2 and ok(); that
        // account has no finished exercises.
        BackendTest.<com.veldanix.youth.model.entity.UserInfo>ok(l -> new LoginTaskImp2().login("13800000002", "tom2026", l));
        ExerciseListActivity activity = open();
        tab(activity, 1);
        View finished = activity.getSupportFragmentManager().getFragments().get(1).getView();
        // The state view exists only once loading ends, so the wait checks for it before reading
        // its text.
        idleUntil("the empty state", () -> finished.findViewById(R.id.state_message) != null
                && "没有已完成的作业".equals(text(finished, R.id.state_message)));
    }
}
