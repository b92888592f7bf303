/*
 * Drives the main screen's three tabs, tagged "0", "1" and "2", under Robolectric. For each tab it
 * checks what is shown once the data has loaded and which activity each tapped entry starts. tab
 * switches the TabHost and waits for that tab's fragment view, and child reaches the sections
 * nested inside the first tab. opened clicks a view and turns the Intent that started returns into
 * a string that can be compared.
 */
package com.veldanix.youth.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.veldanix.youth.R;
import com.veldanix.youth.ui.AllContentActivity;
import com.veldanix.youth.ui.UiTest;
import com.veldanix.youth.ui.authorize.AuthActivity;
import com.veldanix.youth.ui.exercise.exercise.ExerciseActivity;
import com.veldanix.youth.ui.exercise.list.ExerciseListActivity;
import com.veldanix.youth.ui.exercise.wc.WrongQuestionsActivity;
import com.veldanix.youth.ui.lesson.online.OnlineLessonActivity;
import com.veldanix.youth.ui.mine.person.PersonDetailsActivity;
import com.veldanix.youth.ui.music.play.PlayMusicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabsTest extends UiTest {

    /**
     * The tab is switched first so that the fragment manager holds the tab's fragment under the
     * same tag. The lookup runs once, and the wait then polls until that fragment has a view.
     */
    private static View tab(MainActivity tabs, String tag) throws InterruptedException {
        ((TabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
        Fragment fragment = tabs.getSupportFragmentManager().findFragmentByTag(tag);
        waitFor("tab " + tag, () -> fragment != null && fragment.getView() != null);
        return fragment.getView();
    }

    /**
     * Searches the child fragment manager of the first tab's fragment, so only sections nested in
     * that tab are found. Returns null while the section or its view is absent, which lets callers
     * use it inside a wait condition.
     */
    private static View child(MainActivity tabs, String tag) {
        Fragment fragment = tabs.getSupportFragmentManager().findFragmentByTag("0").getChildFragmentManager().findFragmentByTag(tag);
        return fragment == null ? null : fragment.getView();
    }

    /**
     * AllContentActivity serves several screens, chosen by its "type" extra, so its class name
     * alone cannot tell them apart. For it the type is appended after "#", with 0 when the extra
     * is absent; every other activity is compared by class name only.
     */
    private static String opened(MainActivity tabs, View view) {
        view.performClick();
        Intent intent = started(tabs);
        String name = intent.getComponent().getClassName();
        return name.equals(AllContentActivity.class.getName()) ? name + "#" + intent.getIntExtra("type", 0) : name;
    }

    @Test
    public void courseTabShowsProgressExercisesAndOnlineLessons() throws Exception {
        MainActivity tabs = tabs();
        View home = tab(tabs, "0");
        // Both nested sections are awaited until their content layouts hold rows, because the
        // counts asserted below would otherwise be read before loading ends.
        waitFor("pending exercises", () -> child(tabs, "exercise") != null
                && ((ViewGroup) child(tabs, "exercise").findViewById(R.id.layout_content)).getChildCount() > 0);
        waitFor("online lessons", () -> child(tabs, "online") != null
                && ((ViewGroup) child(tabs, "online").findViewById(R.id.layout_content)).getChildCount() > 0);
        View exercise = child(tabs, "exercise");
        // The label reports a total of three while only two rows are expected, so the section
        // lists fewer rows than its total.
        assertEquals("共3个", ((TextView) exercise.findViewById(R.id.tv_title_num)).getText().toString());
        assertEquals(2, ((ViewGroup) exercise.findViewById(R.id.layout_content)).getChildCount());
        TextView practice = home.findViewById(R.id.tv_home_practice_progress);
        // The progress label starts empty and is filled later, so its prefix is checked only once
        // it has text.
        waitFor("progress", () -> practice.getText().length() > 0);
        assertTrue(practice.getText().toString().startsWith("练习完成"));

        assertEquals(ExerciseActivity.class.getName(), opened(tabs, exercise.findViewById(R.id.btn_go_do)));
        assertEquals(ExerciseListActivity.class.getName(), opened(tabs, exercise.findViewById(R.id.btn_more)));
        assertEquals(OnlineLessonActivity.class.getName(), opened(tabs, child(tabs, "online").findViewById(R.id.btn_more)));
        // The first child of the progress layout is the learning-map entry, which opens
        // AllContentActivity with the learning-map type.
        assertEquals(AllContentActivity.class.getName() + "#" + AllContentActivity.TYPE_LEARING_MAP,
                opened(tabs, ((ViewGroup) home.findViewById(R.id.layout_progress)).getChildAt(0)));
    }

    @Test
    public void practiceTabShowsBannersAndItsEntries() throws Exception {
        MainActivity tabs = tabs();
        RecyclerView list = tab(tabs, "1").findViewById(R.id.recyclerView);
        // More than two items are awaited so that both the header and at least one audio row
        // exist.
        waitFor("hot audios", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 2);
        // Measuring and laying out the list at an exact 720 by 4000 makes the RecyclerView create
        // its row views; without this, getChildAt returns null. Child 0 is the header holding the
        // practice entries, and child 1 is the first audio row.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        View head = list.getChildAt(0);
        assertEquals(ExerciseListActivity.class.getName(), opened(tabs, head.findViewById(R.id.btn_exercise_list)));
        assertEquals(WrongQuestionsActivity.class.getName(), opened(tabs, head.findViewById(R.id.layout_wrong)));
        assertEquals(PlayMusicActivity.class.getName(), opened(tabs, head.findViewById(R.id.btn_listener)));
        assertEquals(PlayMusicActivity.class.getName(), opened(tabs, list.getChildAt(1)));
    }

    @Test
    public void mineTabShowsTheUserAndOpensEachEntry() throws Exception {
        MainActivity tabs = tabs();
        View mine = tab(tabs, "2");
        assertEquals("李莉 Lily", ((TextView) mine.findViewById(R.id.tv_name)).getText().toString());
        TextView wrong = mine.findViewById(R.id.tv_mine_incorrect_questions);
        // The wrong-answer count becomes visible only after its data arrives, so the entries are
        // tapped after that.
        waitFor("the wrong-answer count", () -> wrong.getVisibility() == View.VISIBLE);

        assertEquals(PersonDetailsActivity.class.getName(), opened(tabs, mine.findViewById(R.id.layout_user)));
        assertEquals(WrongQuestionsActivity.class.getName(), opened(tabs, mine.findViewById(R.id.layout_navigation_wrong)));
        String all = AllContentActivity.class.getName() + "#";
        assertEquals(all + AllContentActivity.TYPE_CLASS, opened(tabs, mine.findViewById(R.id.btn_navigation_class)));
        assertEquals(all + AllContentActivity.TYPE_MSG, opened(tabs, mine.findViewById(R.id.layout_navigation_msg)));
        assertEquals(all + AllContentActivity.TYPE_FEEDBACK, opened(tabs, mine.findViewById(R.id.btn_feedback)));
        assertEquals(AuthActivity.class.getName(), opened(tabs, mine.findViewById(R.id.tv_about_us)));
    }
}
