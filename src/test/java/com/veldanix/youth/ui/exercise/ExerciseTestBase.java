/*
 * Before each test, logs in, grants storage and recording permissions, and makes every media
 * source report a fixed length so players and recordings can finish while the looper is driven by
 * hand. Tests then open screens with start or openExercise. They step through them with idleUntil,
 * page, click and text, each of which runs the paused main looper explicitly.
 */
package com.veldanix.youth.ui.exercise;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.veldanix.youth.model.entity.Exercise;
import com.veldanix.youth.network.BackendTest;
import com.veldanix.youth.ui.exercise.exercise.ExerciseActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;

/** Exercise screens as the app starts them, signed in as Lily, against the stand-in backend. */
public abstract class ExerciseTestBase extends BackendTest {

    @Before
    public void signInAndAllowRecording() throws Exception {
        loginLily();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // MediaInfo(2000, 0) gives each source a length of 2000 ms and no preparation delay, which
        // is why tests advance 3 seconds after pressing play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    protected static void idleUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // Waits up to 15 seconds of wall time. Each pass idles the main looper, then sleeps 5 ms
        // so background work such as network calls can post its results. The condition is checked
        // again after the loop so a timeout fails with the awaited thing named.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("waited for " + what, condition.getAsBoolean());
    }

    protected static <A extends Activity> A start(Class<A> type, Intent intent) {
        // setup() creates, starts, resumes and shows the activity. The controller is not kept, so
        // these activities are not closed by this class.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static ExerciseActivity openExercise(int id, int lessonId) {
        Exercise exercise = new Exercise();
        exercise.setId(id);
        exercise.setLessonId(lessonId);
        // The Exercise carries only an id and a lesson id. COME_FROM_EXERCISE marks a start from
        // the list, unlike COME_FROM_MSG, which the push test expects from a notification.
        return start(ExerciseActivity.class, new Intent(RuntimeEnvironment.getApplication(), ExerciseActivity.class)
                .putExtra("exercise", exercise).putExtra("type", ExerciseActivity.COME_FROM_EXERCISE));
    }

    /** The question page now shown (tag "f"), once it is of the given type and has its view. */
    protected static <F extends Fragment> F page(FragmentActivity activity, Class<F> type) throws InterruptedException {
        idleUntil(type.getSimpleName(), () -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag("f");
            // isInstance is false for null, so this waits both for a fragment tagged "f" of the
            // type and for its view.
            return type.isInstance(f) && f.getView() != null;
        });
        return type.cast(activity.getSupportFragmentManager().findFragmentByTag("f"));
    }

    protected static void click(View view) {
        // Fails if the view or any ancestor is hidden, so a test cannot press controls the learner
        // could not see.
        assertTrue("not shown: " + view, view.isShown());
        view.performClick();
        // The click's follow-up work is posted to the main looper; idling runs it before the next
        // step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
