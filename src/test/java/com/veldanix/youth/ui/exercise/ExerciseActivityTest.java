/*
 * Drives ExerciseActivity through whole papers: answering each question page, reaching the answer
 * sheet, reopening a finished paper, leaving midway, retrying after a failed load, and skipping an
 * unsupported question type. The first test registers itself on the default EventBus to capture
 * the state and rate events posted when a paper ends. withText and waitForText are package-static
 * so QuestionTypesTest can reuse them. All tests open exercise 102 with lesson 202, whose paper
 * has a listening question followed by a picture question.
 */
package com.veldanix.youth.ui.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldanix.youth.R;
import com.veldanix.youth.model.event.ExerciseRateEvent;
import com.veldanix.youth.model.event.ExerciseStateEvent;
import com.veldanix.youth.ui.exercise.exercise.ExerciseActivity;
import com.veldanix.youth.ui.exercise.exercise.type.listener.ListenerFragment;
import com.veldanix.youth.ui.exercise.exercise.type.pictureread.PictureReadFragment;

import android.content.DialogInterface;

import backend.Backend;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExerciseActivityTest extends ExerciseTestBase {

    /**
     * Collects every state event while the test is registered; the paper run expects exactly one,
     * for exercise 102.
     */
    private final List<ExerciseStateEvent> stateEvents = new ArrayList<>();

    /**
     * Only the latest rate event is kept, and the paper run reads its completion and right rates.
     */
    private ExerciseRateEvent lastRate;

    @Subscribe
    public void onState(ExerciseStateEvent event) {
        stateEvents.add(event);
    }

    @Subscribe
    public void onRate(ExerciseRateEvent event) {
        lastRate = event;
    }

    /** The first view under root whose text is text. */
    static View withText(View root, String text) {
        // contentEquals compares the characters of the CharSequence, so spanned text matches too.
        // The search is depth-first in child order, so the first match in layout order wins.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        // Null when nothing matches. Callers use this both for assertions and as a wait condition.
        return null;
    }

    static void waitForText(View root, int id, String expected) throws InterruptedException {
        // text() casts the found view to TextView, so id must name a TextView or a button under
        // root.
        idleUntil(expected, () -> expected.equals(text(root, id)));
    }

    @Test
    public void takesAPaperQuestionByQuestionAndTheSheetFollows() throws Exception {
        // Registration must happen before the paper ends. It is undone before the paper is
        // reopened, so any events from the second opening are not counted.
        EventBus.getDefault().register(this);
        ExerciseActivity activity = openExercise(102, 202);

        View listener = page(activity, ListenerFragment.class).getView();
        ((RadioButton) withText(listener, "his sister")).setChecked(true);
        assertEquals("Ok,选好了！", text(listener, R.id.btn_continue));
        click(listener.findViewById(R.id.btn_continue));
        // The label switching to 继续 shows the answer was graded and the page is now in review.
        waitForText(listener, R.id.btn_continue, "继续");
        // Null rather than hidden: for a right answer the tip view is not present in the page at
        // all.
        assertNull("a right answer shows no tip", listener.findViewById(R.id.tv_right_answer));
        click(listener.findViewById(R.id.btn_continue));

        View picture = page(activity, PictureReadFragment.class).getView();
        // "baby" is a wrong choice, so after grading the page shows the right answer, father.
        click(withText(picture, "baby"));
        click(picture.findViewById(R.id.btn_continue));
        waitForText(picture, R.id.btn_continue, "继续");
        assertEquals("正确答案：father", text(picture, R.id.tv_right_answer));
        click(picture.findViewById(R.id.btn_continue));

        // The sheet is waited for both by tag and by its count text, since the fragment can be
        // visible before the answered count reaches 2.
        idleUntil("the sheet", () -> {
            Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag("sheet");
            return sheet != null && sheet.isVisible() && text(sheet.getView(), R.id.tv_count).contains("已答 2");
        });
        View sheet = activity.getSupportFragmentManager().findFragmentByTag("sheet").getView();
        // Worked: 2 questions, 2 answered, 1 right and 1 wrong gives 1/2 = 50.0%. The rate event
        // agrees: completion 2/2 = 1.0 and right rate 1/2 = 0.5.
        assertEquals("共 2 题　已答 2　正确 1　错误 1　正确率 50.0%", text(sheet, R.id.tv_count));
        assertEquals(1, stateEvents.size());
        assertEquals(102, stateEvents.get(0).exerciseId);
        assertEquals(1f, lastRate.completionRate, 0.001f);
        assertEquals(0.5f, lastRate.rightRate, 0.001f);
        EventBus.getDefault().unregister(this);

        // Opened again, the finished paper is looked over with the saved answers.
        View again = page(openExercise(102, 202), ListenerFragment.class).getView();
        // The finished paper opens straight into review: the button already reads 继续, and no tip
        // shows for the question answered right.
        assertEquals("继续", text(again, R.id.btn_continue));
        assertNull(again.findViewById(R.id.tv_right_answer));
        // The saved choice appears as plain text, and the next check proves it is not inside the
        // radio group, so it cannot be changed.
        assertTrue(withText(again, "his sister") instanceof TextView);
        assertNull(withText(again.findViewById(R.id.radio_group), "his sister"));
    }

    @Test
    public void leavingAQuestionMidwayAsksFirst() throws Exception {
        ExerciseActivity activity = openExercise(102, 202);
        page(activity, ListenerFragment.class);

        // Back on a question page must not finish the activity; it shows a confirm dialog instead.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button is the one that confirms leaving; after it is clicked and the looper
        // idles, the activity is finishing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPaperThatFailsToLoadCanBeRetried() throws Exception {
        // With the backend shut down first, the paper request fails, and the screen shows its
        // error state with a retry view.
        backend.shutdown();
        ExerciseActivity activity = openExercise(102, 202);
        idleUntil("the error state", () -> activity.findViewById(R.id.state_retry) != null);

        // Signs in again against the restarted backend; retry must then reload the paper and reach
        // the first question page.
        backend = Backend.start();
        loginLily();
        click(activity.findViewById(R.id.state_retry));
        page(activity, ListenerFragment.class);
    }

    /** A question type the app has no screen for (22, here put first in paper 2) is skipped with a message. */
    @Test
    public void anUnknownQuestionTypeIsSkipped() throws Exception {
        // Rebuilds the backend from a changed seed. The first question of papers[1] is copied,
        // given id 1299 and question type 22, and placed before the original questions.
        backend.shutdown();
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("stubs/backend/seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject paper = seed.getAsJsonArray("papers").get(1).getAsJsonObject();
        // deepCopy leaves the original question untouched, since the original array is added back
        // after the copy.
        JsonObject unknown = paper.getAsJsonArray("questions").get(0).deepCopy().getAsJsonObject();
        unknown.addProperty("id", 1299);
        unknown.getAsJsonObject("question").addProperty("questionType", 22);
        JsonArray questions = new JsonArray();
        questions.add(unknown);
        questions.addAll(paper.getAsJsonArray("questions"));
        paper.add("questions", questions);
        File file = File.createTempFile("seed", ".json");
        Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        // The backend.seed property points Backend.start at the temporary file. It is cleared in
        // finally so later starts use the default seed even if this start throws.
        System.setProperty("backend.seed", file.getPath());
        try {
            backend = Backend.start();
        } finally {
            System.clearProperty("backend.seed");
        }
        loginLily();

        ExerciseActivity activity = openExercise(102, 202);
        page(activity, ListenerFragment.class);
        // The unsupported question is skipped, so the listener page comes first, and the skip
        // message is found anywhere in the window.
        assertTrue(withText(activity.getWindow().getDecorView(), "暂时不支持此题型,已经跳过该题型") != null);
    }
}
