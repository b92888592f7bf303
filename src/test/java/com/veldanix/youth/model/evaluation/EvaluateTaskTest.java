/*
 * Covers ScoreUtils' scaling and pass lines, and the two evaluation tasks. WordEvaluateTask is
 * driven through repeated tries at one word, and SentenceEvaluateTask is given a silent SDK so the
 * result timeout fires. Recorder logs the listener's start, silence and wait calls in order and
 * keeps the result or the failure text. tryOnce runs one evaluate-then-stop cycle and pumps the
 * main looper until either outcome arrives.
 */
package com.veldanix.youth.model.evaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.taisdk.TAIOralEvaluation;
import com.tencent.taisdk.TAIOralEvaluationCallback;
import com.tencent.taisdk.TAIOralEvaluationParam;
import com.tencent.taisdk.TAIOralEvaluationRet;
import com.veldanix.youth.model.utils.ScoreUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EvaluateTaskTest {

    /**
     * Volume changes are not logged, so the event list stays comparable as a string.
     */
    private static class Recorder implements OnEvaluationResultListener {
        final List<String> events = new ArrayList<>();
        TAIOralEvaluationRet result;
        String failure;

        @Override
        public void start() {
            events.add("start");
        }

        @Override
        public void volumeChanged(int volume) {
        }

        @Override
        public void silence() {
            events.add("silence");
        }

        @Override
        public void waitResult() {
            events.add("wait");
        }

        @Override
        public void succeed(TAIOralEvaluationRet result) {
            this.result = result;
        }

        @Override
        public void failure(int code, String msg) {
            failure = code + " " + msg;
        }
    }

    /** An SDK whose result never comes. */
    private static class SilentSdk extends TAIOralEvaluation {
        /**
         * The recording flag lets the task see a recording start and stop, while no result is ever
         * delivered to the callback.
         */
        private boolean recording;

        @Override
        public boolean isRecording() {
            return recording;
        }

        @Override
        public void startRecordAndEvaluation(TAIOralEvaluationParam param, TAIOralEvaluationCallback callback) {
            recording = true;
        }

        @Override
        public void stopRecordAndEvaluation(TAIOralEvaluationCallback callback) {
            recording = false;
        }
    }

    @Test
    public void scoresAreScaledFromHundredsAndPassFromPointSix() {
        TAIOralEvaluationRet ret = new TAIOralEvaluationRet();
        ret.suggestedScore = 59;
        ret.pronAccuracy = 85;

        // scoreConvert rescales the same object in place and returns it: 59 becomes 0.59 and 85
        // becomes 0.85.
        assertSame(ret, ScoreUtils.scoreConvert(ret));
        assertEquals(0.59, ret.suggestedScore, 1e-9);
        assertEquals(0.85, ret.pronAccuracy, 1e-9);
        // 0.59 falls below the pass line, while getFinalScore(60) reaches it.
        assertFalse(ScoreUtils.isPass(ret.suggestedScore));
        assertTrue(ScoreUtils.isPass(ScoreUtils.getFinalScore(60)));
        // isPass2 works on the 0 to 100 scale: 80 passes and 79.9 does not.
        assertTrue(ScoreUtils.isPass2(80));
        assertFalse(ScoreUtils.isPass2(79.9));
    }

    /** One try through the TAISDK stand-in: record (silence, here), stop, wait for the score. */
    private static TAIOralEvaluationRet tryOnce(WordEvaluateTask task, String text) throws InterruptedException {
        Recorder recorder = new Recorder();
        task.evaluate(text, recorder);
        // Lets whatever the task posted on starting run before stop is called.
        shadowOf(Looper.getMainLooper()).idle();
        task.stop();
        long end = System.currentTimeMillis() + 10000;
        while (recorder.result == null && recorder.failure == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The failure text, if any, becomes the assertion message.
        assertNotNull(recorder.failure, recorder.result);
        return recorder.result;
    }

    @Test
    public void wordTaskPassesTheThirdFailedTryAtTheSameText() throws InterruptedException {
        WordEvaluateTask task = new WordEvaluateTask(RuntimeEnvironment.getApplication());

        // Each try records silence. The first two tries at "apple" fail, and the third comes back
        // as exactly 0.6. A new text, "banana", fails again.
        assertFalse(ScoreUtils.isPass(tryOnce(task, "apple").suggestedScore));
        assertFalse(ScoreUtils.isPass(tryOnce(task, "apple").suggestedScore));
        assertEquals(0.6, tryOnce(task, "apple").suggestedScore, 1e-6);
        assertFalse(ScoreUtils.isPass(tryOnce(task, "banana").suggestedScore));
    }

    @Test
    public void noScoreWithinTwentySecondsOfStoppingIsATimeOut() {
        SentenceEvaluateTask task = new SentenceEvaluateTask(RuntimeEnvironment.getApplication());
        // The SDK field is replaced before evaluate, so the task records through the silent one.
        task.mTaiOralEvaluation = new SilentSdk();
        Recorder recorder = new Recorder();

        task.evaluate("Nice to meet you.", recorder);
        shadowOf(Looper.getMainLooper()).idle();
        task.stop();
        // The virtual clock is moved to 1 ms short of TIME_OUT after stop, and no failure may have
        // been reported yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(EvaluateTask.TIME_OUT - 1));
        assertEquals(null, recorder.failure);

        // The last millisecond makes the timeout fire with code -1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("-1 获取结果超时", recorder.failure);
        // Only start and wait were reported; the silent SDK produced no silence event.
        assertEquals("[start, wait]", recorder.events.toString());
    }

    @Test
    public void anEmptySentenceFailsToTheListenerOfThatCall() {
        Recorder recorder = new Recorder();
        // An empty sentence fails at once to the listener passed in, without any looper idling.
        new SentenceEvaluateTask(RuntimeEnvironment.getApplication()).evaluate("", recorder);
        assertEquals("-1 没有评测句子", recorder.failure);
    }
}
