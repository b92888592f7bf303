/*
 * Checks the lesson details screen against the backend provided by BackendTest. Opened by lesson
 * id, it shows the lesson, homework and moment, stores likes on the server, opens the picture
 * browser and the answer-record sheet, and plays the voice note. A finish event turns the homework
 * button into a redo that starts a fresh ExerciseActivity, a push business id opens the same
 * moment, and a failed load offers a retry that succeeds after login. Each test waits for the
 * asynchronous load before asserting.
 */
package com.veldanix.youth.ui.lesson.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.veldanix.youth.R;
import com.veldanix.youth.model.ExerciseStatus;
import com.veldanix.youth.model.entity.Exercise;
import com.veldanix.youth.model.entity.lesson.LessonMoment;
import com.veldanix.youth.model.event.ExerciseStateEvent;
import com.veldanix.youth.network.BackendTest;
import com.veldanix.youth.network.taskimp.lesson.GetMomentTaskImp;
import com.veldanix.youth.ui.exercise.exercise.ExerciseActivity;
import com.veldanix.youth.ui.lesson.details.f.BrowsePicturesFragment;
import com.veldanix.youth.ui.lesson.details.f.ShowSheetFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class LessonDetailsTest extends BackendTest {

    /**
     * Returns null instead of throwing when the view is not inflated yet, so polling conditions
     * can call it before the screen has loaded.
     */
    private static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    /**
     * Builds the activity from the given Intent and blocks until the moment's text appears, which
     * the tests take as the sign that loading has finished.
     */
    private static LessonDetailsActivity open(Intent intent) throws InterruptedException {
        LessonDetailsActivity activity = Robolectric.buildActivity(LessonDetailsActivity.class, intent).setup().get();
        waitUntil(() -> "Lily said hello to everyone today!".equals(text(activity, R.id.tv_content)));
        return activity;
    }

    @Test
    public void lessonIdShowsTheLessonHomeworkAndMomentAndLikesPersist() throws Exception {
        loginLily();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Under Robolectric the host's start is only recorded, so the Intent is read back from its
        // shadow and passed to open.
        LessonDetailsActivity.quickStartLesson(host, 201);
        LessonDetailsActivity activity = open(shadowOf(host).getNextStartedActivity());

        assertEquals("Level 1 Starter", text(activity, R.id.tv_level_label));
        assertEquals("Level 1", text(activity, R.id.tv_level_name));
        assertEquals("2026-12-01 18:00:00", text(activity, R.id.tv_data));
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.layout_point)).getChildCount());
        assertEquals("去练习", text(activity, R.id.btn_exercise));
        assertEquals("完成率：0%", text(activity, R.id.tv_complete_rate));
        assertEquals("Anna 王安娜", text(activity, R.id.tv_teacher_name));

        CheckBox like = activity.findViewById(R.id.cb_prise);
        activity.findViewById(R.id.layout_prise).performClick();
        waitUntil(like::isChecked);
        // Reads the moment back from the backend for ids 301 and 201, showing that the like
        // reached the server and not just the checkbox.
        LessonMoment stored = ok(l -> new GetMomentTaskImp().get(301, 201, l));
        assertTrue(stored.isUserLike());
        activity.findViewById(R.id.layout_prise).performClick();
        waitUntil(() -> !like.isChecked());

        GridView pictures = activity.findViewById(R.id.gv_pictures);
        assertEquals(2, pictures.getAdapter().getCount());
        // Position 1 opens the second picture over android.R.id.content. Popping it afterwards is
        // needed so the next lookup on that container finds the record sheet instead.
        pictures.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof BrowsePicturesFragment);
        activity.getSupportFragmentManager().popBackStackImmediate();

        activity.findViewById(R.id.btn_exercise_record).performClick();
        waitUntil(() -> {
            Fragment sheet = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
            // The sheet's state view exists only after its empty-record load completes, so the
            // condition tolerates a missing fragment or view.
            View message = sheet instanceof ShowSheetFragment ? sheet.getView().findViewById(R.id.state_message) : null;
            return message != null && "还没有答题记录".equals(((TextView) message).getText().toString());
        });
        activity.getSupportFragmentManager().popBackStackImmediate();

        String voice = "https://youth-api.example/media/moment-301.wav";
        // Robolectric's shadow media player needs each data source registered. This registers the
        // voice URL with a 3000 ms duration and no preparation delay, so playback starts and the
        // icon's animation runs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(3000, 0));
        activity.findViewById(R.id.layout_voice).performClick();
        ImageView voiceSign = activity.findViewById(R.id.iv_voice);
        waitUntil(() -> voiceSign.getDrawable() instanceof AnimationDrawable && ((AnimationDrawable) voiceSign.getDrawable()).isRunning());
    }

    @Test
    public void finishedHomeworkIsRedoneAndOpensTheNewExercise() throws Exception {
        loginLily();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LessonDetailsActivity.quickStartLesson(host, 201);
        LessonDetailsActivity activity = open(shadowOf(host).getNextStartedActivity());

        // The label is asserted right after posting the event for exercise 101, so the screen's
        // subscriber must update the button before post returns.
        EventBus.getDefault().post(new ExerciseStateEvent(101, ExerciseStatus.FINISH.value()));
        assertEquals("再做一遍", text(activity, R.id.btn_exercise));
        activity.findViewById(R.id.btn_exercise).performClick();
        // The label goes back to the first-attempt text only after the redo request completes, and
        // the ExerciseActivity start is then expected to have been requested.
        waitUntil(() -> "去练习".equals(text(activity, R.id.btn_exercise)));

        Intent exercise = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExerciseActivity.class.getName(), exercise.getComponent().getClassName());
        Exercise redone = exercise.getParcelableExtra("exercise");
        assertEquals(101, redone.getId());
        // The redone exercise is passed in the PENDING state, and this path leaves the static
        // pageComeFrom at 1032.
        assertEquals(ExerciseStatus.PENDING.value(), redone.getExerciesStatus());
        assertEquals(1032, ExerciseActivity.pageComeFrom);
    }

    @Test
    public void pushBusinessIdShowsTheLessonWithItsMoment() throws Exception {
        loginLily();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LessonDetailsActivity activity = open(LessonDetailsActivity.getIntenFromPushMsg(host, 602));
        assertEquals("Level 1 Starter", text(activity, R.id.tv_level_label));
        assertEquals("Level 1", text(activity, R.id.tv_level_name));
        assertEquals("Anna 王安娜", text(activity, R.id.tv_teacher_name));
    }

    @Test
    public void failedLoadShowsTheMessageAndRetryLoads() throws Exception {
        // No login happens before opening, so the load fails and the retry view is what the first
        // wait looks for.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LessonDetailsActivity.quickStartLesson(host, 201);
        LessonDetailsActivity activity = Robolectric.buildActivity(LessonDetailsActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        waitUntil(() -> activity.findViewById(R.id.state_retry) != null);

        // Logging in before the retry click lets the second load succeed without rebuilding the
        // activity.
        loginLily();
        activity.findViewById(R.id.state_retry).performClick();
        waitUntil(() -> "Lily said hello to everyone today!".equals(text(activity, R.id.tv_content)));
    }
}
