/*
 * Each test opens exercise 101 with lesson 201 and waits for its first, listening page. It then
 * goes through the answer sheet to one question by index, answers it as a learner would, and
 * checks the page's review state and the answer the server stored. The stored answer is fetched
 * again through DoExercisePrepareTaskImp and picked out by question version id, which is 1101 plus
 * the index; for example, index 3 gives 1104. These tests expect result type 1 after a fully right
 * answer or an item merely heard or watched, and 3 after a wrong, partly right or voice-scored
 * answer. idleUntil waits for asynchronous results, while advanceUntil also moves the looper clock
 * for players, timers and recordings.
 */
package com.veldanix.youth.ui.exercise;

import static com.veldanix.youth.ui.exercise.ExerciseActivityTest.waitForText;
import static com.veldanix.youth.ui.exercise.ExerciseActivityTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.veldanix.youth.R;
import com.veldanix.youth.model.TwoCouple;
import com.veldanix.youth.model.entity.exercise.ExercisePaper;
import com.veldanix.youth.model.entity.exercise.answer.AnswerSheet;
import com.veldanix.youth.model.entity.exercise.answer.ViewAnswerSheet;
import com.veldanix.youth.network.taskimp.exercise.DoExercisePrepareTaskImp;
import com.veldanix.youth.ui.exercise.exercise.ExerciseActivity;
import com.veldanix.youth.ui.exercise.exercise.sheet.AnswerSheetFragment;
import com.veldanix.youth.ui.exercise.exercise.type.audio.AudioExerciseFragment;
import com.veldanix.youth.ui.exercise.exercise.type.cosplay.CosplayFragment;
import com.veldanix.youth.ui.exercise.exercise.type.essayread.EssayReadFragment;
import com.veldanix.youth.ui.exercise.exercise.type.followread.FollowReadFragment;
import com.veldanix.youth.ui.exercise.exercise.type.sentence.SentenceFragment;
import com.veldanix.youth.ui.exercise.exercise.type.word.WordCardExerciseFragment;
import com.veldanix.youth.ui.exercise.exercise.type.fillblank.FillBlankFragment;
import com.veldanix.youth.ui.exercise.exercise.type.fillblank.fillblank2.FillBlank2Fragment;
import com.veldanix.youth.ui.exercise.exercise.type.line.ExerciseLineFragment;
import com.veldanix.youth.ui.exercise.exercise.type.listener.ListenerFragment;
import com.veldanix.youth.ui.exercise.exercise.type.spellword.SpellWordFragment;
import com.veldanix.youth.ui.exercise.exercise.type.video.VideoExerciseFragment;
import com.veldanix.youth.ui.exercise.exercise.type.vocabulary.VocabularyFragment;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Each question type of paper 1 (exercise 101, all types in order 9–24), reached through the answer
 * sheet as the learner would, answered, and checked for what it shows and what the server saved.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionTypesTest extends ExerciseTestBase {

    /** Opens exercise 101 and jumps through the answer sheet to the question at index (0-based). */
    protected static ExerciseActivity jumpTo(int index) throws InterruptedException {
        // Waiting for the listener page first makes sure the paper has loaded before the sheet
        // button is pressed.
        ExerciseActivity activity = openExercise(101, 201);
        page(activity, ListenerFragment.class);
        jump(activity, index);
        return activity;
    }

    /** Leaves the question shown for the answer sheet, as confirmed, and taps the question at index (0-based). */
    private static void jump(ExerciseActivity activity, int index) throws InterruptedException {
        // On a question page the sheet button first asks for confirmation; as with back, the
        // negative button is the one that leaves.
        click(activity.findViewById(R.id.btn_showCard));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView cells = activity.getSupportFragmentManager().findFragmentByTag("sheet").getView()
                .findViewById(R.id.recyclerView);
        // Paper 1 has 15 questions, so the sheet shows 15 cells and index runs from 0 to 14.
        idleUntil("the sheet's cells", () -> cells.getChildCount() == 15);
        // Index is 0-based: jumpTo(3) taps the fourth cell.
        click(cells.getChildAt(index));
    }

    protected static View view(ExerciseActivity activity, Class<? extends Fragment> type) throws InterruptedException {
        return page(activity, type).getView();
    }

    /** The saved answer of a question of exercise 101, as the server gives it back. */
    protected static AnswerSheet saved(int questionVersionId) throws InterruptedException {
        // ok() blocks until the task's listener reports. valueB holds the saved answers for the
        // whole exercise.
        TwoCouple<ExercisePaper, ViewAnswerSheet> paper = ok(l -> new DoExercisePrepareTaskImp().get(101, l));
        for (AnswerSheet sheet : paper.valueB.getViewAnswerSheets()) {
            if (sheet.getQuestionVersionId() == questionVersionId) return sheet;
        }
        // Null when the question has no saved answer, so a test reading it then fails on the null.
        return null;
    }

    /** Clicks the button child of list whose text is text, once it is laid out. */
    protected static void tap(View list, String text) throws InterruptedException {
        // Pool items are bound asynchronously, so this waits for the text before clicking; click()
        // also asserts the view is shown.
        idleUntil(text, () -> withText(list, text) != null);
        click(withText(list, text));
    }

    @Test
    public void wordOrdering() throws Exception {
        View page = view(jumpTo(3), VocabularyFragment.class);
        View pool = page.findViewById(R.id.recyclerView2);
        // The hint must be both visible and non-empty.
        assertTrue(page.findViewById(R.id.tv_hint).isShown() && !text(page, R.id.tv_hint).isEmpty());
        tap(pool, "I");
        tap(pool, "like");
        tap(pool, "apples");
        assertEquals("OK,做好了", text(page, R.id.btn_continue));
        click(page.findViewById(R.id.btn_continue));
        waitForText(page, R.id.btn_continue, "继续");
        assertEquals("I like apples", text(page, R.id.tv_create_result));
        assertTrue(page.findViewById(R.id.tv_create_result).isShown());
        assertNull(page.findViewById(R.id.tv_right_answer));
        // 1104 is 1101 plus index 3; result 1 for the right order.
        assertEquals(1, saved(1104).getResultType());
    }

    @Test
    public void readingWithChildQuestions() throws Exception {
        ExerciseActivity activity = jumpTo(4);
        View page = view(activity, EssayReadFragment.class);
        assertTrue(text(page, R.id.tv_essay).startsWith("Sam has a red kite."));
        View questions = page.findViewById(R.id.recyclerView);
        idleUntil("the first child question", () -> withText(questions, "red") != null);
        ((RadioButton) withText(questions, "red")).setChecked(true);
        click(page.findViewById(R.id.btn_next));
        idleUntil("the second child question", () -> page.findViewById(R.id.btn_submit).isShown());
        click(page.findViewById(R.id.btn_submit));
        idleUntil("the review", () -> withText(page, "继续") != null);
        // Exact match on one TextView checks the layout of the review entry: the question, then
        // both answer letters, then the explanation, separated by newlines.
        assertTrue(withText(page.findViewById(R.id.layout_answers), "1. What colour is the kite?\n你的答案：A    正确答案：A\n答案解析：A red kite.") != null);
        AnswerSheet sheet = saved(1105);
        assertEquals(2, sheet.getChildrenViewAnswer().size());
        assertEquals(3, sheet.getResultType());

        click(withText(page, "继续"));
        // 继续 in review moves to the next question, the cloze at index 5.
        view(activity, FillBlank2Fragment.class);
    }

    @Test
    public void cloze() throws Exception {
        View page = view(jumpTo(5), FillBlank2Fragment.class);
        TextView content = page.findViewById(R.id.tv_content);
        EditText input = page.findViewById(R.id.et_input);
        ((android.text.Spanned) content.getText()).getSpans(0, content.length(), android.text.style.ClickableSpan.class)[0]
                .onClick(content);
        // Clicking the first blank's span selects it for the input box, and the Done action
        // commits "cat". "pig" is then submitted against the right answers cat and dog, so the
        // saved result is 3.
        input.setText("cat");
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        input.setText("pig");
        click(page.findViewById(R.id.btn_continue));
        waitForText(page, R.id.btn_continue, "继续");
        assertEquals("正确答案：(1)cat (2)dog", text(page, R.id.tv_answer));
        assertEquals(3, saved(1106).getResultType());
    }

    @Test
    public void spelling() throws Exception {
        View page = view(jumpTo(6), SpellWordFragment.class);
        // Tapping "o" fills the missing letter, giving "cot" against the right "cat", so result 3
        // follows.
        tap(page.findViewById(R.id.recyclerView_select), "o");
        assertEquals("OK,填好了", text(page, R.id.btn_continue));
        click(page.findViewById(R.id.btn_continue));
        waitForText(page, R.id.btn_continue, "继续");
        assertEquals("cot", text(page, R.id.tv_spell_result));
        assertEquals("正确答案：cat", text(page, R.id.tv_right_answer));
        assertEquals(3, saved(1107).getResultType());
    }

    @Test
    public void matchingLines() throws Exception {
        View page = view(jumpTo(8), ExerciseLineFragment.class);
        RecyclerView left = page.findViewById(R.id.recyclerView_left);
        RecyclerView right = page.findViewById(R.id.recyclerView_right);
        idleUntil("the cards", () -> left.getChildCount() == 2 && right.getChildCount() == 2);
        // Pairs left 0 with right 1 and left 1 with right 0. With both pairs made, the page grades
        // itself with no confirm tap, and the pairs are right, so no tip appears.
        click(left.getChildAt(0));
        click(right.getChildAt(1));
        click(left.getChildAt(1));
        click(right.getChildAt(0));
        waitForText(page, R.id.btn_continue, "继续");
        assertNull(page.findViewById(R.id.tv_right_answer));
        assertEquals(1, saved(1109).getResultType());
    }

    @Test
    public void sentenceFilling() throws Exception {
        View page = view(jumpTo(9), FillBlankFragment.class);
        // Same span-then-input steps as the cloze, with one blank. "goes" is right, so the tip
        // layout stays hidden and result 1 is saved.
        TextView content = page.findViewById(R.id.tv_content);
        ((android.text.Spanned) content.getText()).getSpans(0, content.length(), android.text.style.ClickableSpan.class)[0]
                .onClick(content);
        ((EditText) page.findViewById(R.id.et_input)).setText("goes");
        click(page.findViewById(R.id.btn_continue));
        waitForText(page, R.id.btn_continue, "继续");
        assertTrue(!page.findViewById(R.id.layout_tip).isShown());
        assertEquals(1, saved(1110).getResultType());
    }

    @Test
    public void audioMovesOnOnceHeard() throws Exception {
        ExerciseActivity activity = jumpTo(13);
        View page = view(activity, AudioExerciseFragment.class);
        // The second child of the goal layout holds the instruction text.
        assertEquals("Wave your hand", ((TextView) ((android.view.ViewGroup) page.findViewById(R.id.layout_goal)).getChildAt(1)).getText().toString());
        View next = page.findViewById(R.id.btn_next);
        // Next is hidden until the clip has played.
        assertTrue(!next.isShown());
        click(page.findViewById(R.id.audioPlayer).findViewById(R.id.start));
        // Each source lasts 2000 ms, so 3 seconds of looper time runs the clip past its end and
        // reveals next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        click(next);
        view(activity, VideoExerciseFragment.class);
        // The audio item, index 13 and version 1114, is stored as result 1 just by being heard.
        assertEquals(1, saved(1114).getResultType());
    }

    @Test
    public void videoMovesOnOnceWatched() throws Exception {
        ExerciseActivity activity = jumpTo(14);
        View page = view(activity, VideoExerciseFragment.class);
        click(page.findViewById(R.id.videoPlayer).findViewById(R.id.start));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        click(page.findViewById(R.id.btn_next));
        // Index 14 is the last question, so moving on opens the answer sheet instead of another
        // page.
        idleUntil("the answer sheet after the last question", () -> {
            Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag("sheet");
            return sheet instanceof AnswerSheetFragment && sheet.isVisible();
        });
        assertEquals(1, saved(1115).getResultType());
    }

    /** Lets time pass (players, timers, recordings) until the condition holds. */
    private static void advanceUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // Unlike idleUntil, each pass advances the looper clock by 100 ms so timed work
        // progresses, with a wall-time limit of 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        assertTrue("waited for " + what, condition.getAsBoolean());
    }

    /** Records (silence, here) and stops; the stand-in scores it low. */
    @Test
    public void followReadingASentence() throws Exception {
        ExerciseActivity activity = jumpTo(7);
        View page = view(activity, FollowReadFragment.class);
        idleUntil("the sentence", () -> withText(page, "Nice to meet you.") != null);
        click(page.findViewById(R.id.btn_record));
        // The stop button shows once recording has started, which needs the permission granted in
        // @Before.
        advanceUntil("recording", () -> page.findViewById(R.id.btn_stopRecord).isShown());
        click(page.findViewById(R.id.btn_stopRecord));
        advanceUntil("the score", () -> page.findViewById(R.id.btn_continue).isShown());
        // After scoring, the record button is relabelled for re-recording.
        assertEquals("重录", text(page, R.id.btn_record));
        click(page.findViewById(R.id.btn_continue));
        view(activity, ExerciseLineFragment.class);
        AnswerSheet sheet = saved(1108);
        assertEquals(3, sheet.getResultType());
        // One score entry for the single sentence read.
        assertEquals(1, sheet.getAnswers().getScoreData().size());
    }

    @Test
    public void followReadingAWord() throws Exception {
        ExerciseActivity activity = jumpTo(10);
        View page = view(activity, FollowReadFragment.class);
        idleUntil("the word", () -> withText(page, "apple") != null && withText(page, "苹果") != null);
        // Same record, stop and score steps as the sentence; the word page is followed by the word
        // card at index 11.
        click(page.findViewById(R.id.btn_record));
        advanceUntil("recording", () -> page.findViewById(R.id.btn_stopRecord).isShown());
        click(page.findViewById(R.id.btn_stopRecord));
        advanceUntil("the score", () -> page.findViewById(R.id.btn_continue).isShown());
        click(page.findViewById(R.id.btn_continue));
        view(activity, WordCardExerciseFragment.class);
        assertEquals(3, saved(1111).getResultType());
    }

    /** The machine says its lines by itself; the learner's line is recorded between them. */
    @Test
    public void rolePlay() throws Exception {
        ExerciseActivity activity = jumpTo(2);
        View page = view(activity, CosplayFragment.class);
        advanceUntil("the learner's turn", () -> page.findViewById(R.id.layout_voice) != null
                && page.findViewById(R.id.layout_voice).isShown());
        // layout_stop ends the learner's recording; the remaining machine lines then play on their
        // own until the continue button shows.
        click(page.findViewById(R.id.layout_stop));
        advanceUntil("the end of the dialogue", () -> page.findViewById(R.id.btn_continue).isShown());
        click(page.findViewById(R.id.btn_continue));
        view(activity, com.veldanix.youth.ui.exercise.exercise.type.vocabulary.VocabularyFragment.class);
        AnswerSheet sheet = saved(1103);
        // One score entry: only the learner's line is scored.
        assertEquals(1, sheet.getAnswers().getScoreData().size());
    }

    @Test
    public void rolePlayGoesOnPastAMachineLineThatWillNotOpen() throws Exception {
        // The first machine line's source throws IOException on open. The test passes only if the
        // dialogue still reaches the learner's turn.
        ShadowMediaPlayer.addException(DataSource.toDataSource("https://youth-api.example/media/q1103-1.wav"), new IOException("unreachable"));
        View page = view(jumpTo(2), CosplayFragment.class);
        advanceUntil("the learner's turn", () -> page.findViewById(R.id.layout_voice) != null
                && page.findViewById(R.id.layout_voice).isShown());
    }

    /** Players here fail on misuse as a device's do; the first line would start a second after the page opened. */
    @Test
    public void leavingTheRolePlayBeforeItsFirstLineLeavesTheReleasedPlayerAlone() throws Exception {
        // EMULATE makes shadow players throw on calls made in an invalid state. It is cleared in
        // finally so later tests keep the default behaviour.
        System.setProperty("robolectric.shadowMediaPlayer.invalidStateBehavior", "EMULATE");
        try {
            ExerciseActivity activity = jumpTo(2);
            page(activity, CosplayFragment.class);
            // Leaving within the first second closes the role play before its first line starts.
            // Idling 2 seconds afterwards runs that pending start, which must not touch the
            // released player.
            jump(activity, 3);
            page(activity, VocabularyFragment.class);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        } finally {
            System.clearProperty("robolectric.shadowMediaPlayer.invalidStateBehavior");
        }
    }

    @Test
    public void wordCard() throws Exception {
        ExerciseActivity activity = jumpTo(11);
        View page = view(activity, WordCardExerciseFragment.class);
        assertEquals("banana", text(page, R.id.tv_word));
        assertEquals("香蕉", text(page, R.id.tv_chinese));
        // Recording here starts from the voice icon, and the result arrives in a dialog rather
        // than on the page.
        click(page.findViewById(R.id.ic_voice_record));
        advanceUntil("recording", () -> page.findViewById(R.id.iv_record_stop).isShown());
        click(page.findViewById(R.id.iv_record_stop));
        advanceUntil("the result", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE) != null);
        AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's positive button leads on to the sentence page at index 12.
        result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        view(activity, SentenceFragment.class);
        assertEquals(3, saved(1112).getResultType());
    }

    @Test
    public void sentenceReadingSubmitsByPullingUp() throws Exception {
        ExerciseActivity activity = jumpTo(12);
        View page = view(activity, SentenceFragment.class);
        RecyclerView rows = page.findViewById(R.id.recyclerView);
        // The sentence question has two rows, each with its own record button and score.
        idleUntil("the sentences", () -> rows.getChildCount() == 2);
        assertEquals("How are you?", text(rows.getChildAt(1), R.id.tv_sentence));
        for (int i = 0; i < 2; i++) {
            int index = i;
            click(rows.getChildAt(index).findViewById(R.id.btn_record));
            // While recording, the row's button label starts with 停止. After scoring, the score
            // label ends with 分, which marks each row as done.
            advanceUntil("recording", () -> text(rows.getChildAt(index), R.id.btn_record).startsWith("停止"));
            click(rows.getChildAt(index).findViewById(R.id.btn_record));
            advanceUntil("the score", () -> text(rows.getChildAt(index), R.id.tv_score).endsWith("分"));
        }

        View refresh = page.findViewById(R.id.refreshLayout);
        // The four touch events drag up from y 400 through 350 to 0 on the refresh layout. That
        // pull-up submits the page and loads the audio question.
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 350, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 0, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 0, 0));
        view(activity, AudioExerciseFragment.class);
        // Two score entries, one per recorded sentence.
        assertEquals(2, saved(1113).getAnswers().getScoreData().size());
    }
}
