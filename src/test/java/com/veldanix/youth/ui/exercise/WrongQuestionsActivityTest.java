/*
 * Exercises the wrong-question book under Robolectric. The book's single lesson row opens a
 * correction ExerciseActivity, and answering there empties the book and moves the entry to the
 * history tab. A recreated book still holds one fragment and loads its row.
 */
package com.veldanix.youth.ui.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.veldanix.youth.R;
import com.veldanix.youth.ui.exercise.exercise.ExerciseActivity;
import com.veldanix.youth.ui.exercise.exercise.type.pictureread.PictureReadFragment;
import com.veldanix.youth.ui.exercise.wc.WrongQuestionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WrongQuestionsActivityTest extends ExerciseTestBase {

    @Test
    public void aLessonsWrongQuestionsAreCorrectedFromTheBookAndMoveToTheHistory() throws Exception {
        WrongQuestionsActivity book = start(WrongQuestionsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WrongQuestionsActivity.class).putExtra("fromPageId", 3020));
        RecyclerView list = book.findViewById(R.id.recyclerView);
        // The rows arrive asynchronously, so the test idles until exactly one child is bound
        // before reading its labels.
        idleUntil("the book", () -> list.getChildCount() == 1);
        assertEquals("Hello!", text(list.getChildAt(0), R.id.tv_name));
        assertEquals("错题 1", text(list.getChildAt(0), R.id.tv_quantity));

        click(list.getChildAt(0));
        // Under Robolectric the click only records the start request. The Intent is taken from the
        // activity's shadow and then launched by hand, which lets the test check its type and
        // lessonId extras first.
        Intent correction = shadowOf(book).getNextStartedActivity();
        assertEquals(ExerciseActivity.COME_FROM_WRONG, correction.getIntExtra("type", 0));
        assertEquals(201, correction.getIntExtra("lessonId", 0));
        ExerciseActivity activity = start(ExerciseActivity.class, correction);
        View picture = page(activity, PictureReadFragment.class).getView();
        click(ExerciseActivityTest.withText(picture, "father"));
        // After "father" is chosen, the page is expected to hold no view with the right-answer id
        // before continue is pressed.
        assertTrue(picture.findViewById(R.id.tv_right_answer) == null);
        click(picture.findViewById(R.id.btn_continue));
        idleUntil("the correction", activity::isFinishing);

        // The book refreshes on its own once the correction activity finishes. Its state message
        // view may not exist yet, hence the null check before its text is compared.
        idleUntil("the emptied book", () -> book.findViewById(R.id.state_message) != null
                && "没有错题".equals(text(book.getWindow().getDecorView(), R.id.state_message)));
        click(book.findViewById(R.id.btn_navigation_history));
        assertEquals("错题历史", text(book.getWindow().getDecorView(), R.id.tv_title));
        idleUntil("the history", () -> {
            // Index 1 expects the history fragment to sit second in the manager's list, after the
            // book fragment, so switching tabs must add it rather than replace the book.
            RecyclerView history = book.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.recyclerView);
            return history.getChildCount() == 1 && "已订正 1".equals(text(history.getChildAt(0), R.id.tv_quantity));
        });
    }

    @Test
    public void theBookIsShownOnceAfterARotation() throws Exception {
        ActivityController<WrongQuestionsActivity> controller = Robolectric.buildActivity(WrongQuestionsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WrongQuestionsActivity.class).putExtra("fromPageId", 3020)).setup();
        WrongQuestionsActivity book = controller.recreate().get();
        // recreate() restores saved fragments, so a count of one shows the activity does not add a
        // second book fragment on top of the restored one.
        assertEquals(1, book.getSupportFragmentManager().getFragments().size());
        RecyclerView list = book.findViewById(R.id.recyclerView);
        idleUntil("the book", () -> list.getChildCount() == 1);
    }
}
