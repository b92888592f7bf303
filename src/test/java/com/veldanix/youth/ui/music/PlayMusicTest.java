/*
 * Plays music through StarrySky on the player screen. It checks playback across skipping, picking
 * from the song menu, leaving the screen for the floating mini-player, and reading a picture book.
 * ShadowMediaPlayer is told the length of every source, so playback starts without real media. The
 * @After step stops playback so the next test does not begin with music already running.
 */
package com.veldanix.youth.ui.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.lzx.starrysky.StarrySky;
import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.reading.PictureBook;
import com.veldanix.youth.network.BackendTest;
import com.veldanix.youth.network.taskimp.picturebook.GetPictureBookDetailsTaskImp;
import com.veldanix.youth.ui.music.play.PlayMusicActivity;
import com.veldanix.youth.ui.music.small.MusicWindowManager;
import com.veldanix.youth.ui.picturebook.reading.PictureBookReadingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PlayMusicTest extends BackendTest {

    /**
     * Each of up to 300 rounds advances the main looper by 50 ms and sleeps 10 ms of real time, so
     * network threads can deliver before the condition is read again. The final assertion fails
     * the test if the condition never held.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @After
    public void stopMusic() {
        MusicPlayUtils.exit();
    }

    @Test
    public void randomListeningPlaysMovesOnAndLeavesTheMiniPlayerBehind() throws Exception {
        // MediaInfo takes a duration of 60000 ms and a preparation delay of 0, so every track
        // prepares at once and lasts a minute.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Overlay permission is granted so the mini-player window can appear once the screen is
        // left.
        ShadowSettings.setCanDrawOverlays(true);
        loginLily();
        PlayMusicActivity.quickListenerStart(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<PlayMusicActivity> controller = Robolectric.buildActivity(PlayMusicActivity.class, intent).setup();
        PlayMusicActivity activity = controller.get();
        await(() -> StarrySky.with().isPlaying());
        int size = StarrySky.with().getPlayList().size();
        int first = StarrySky.with().getNowPlayingIndex();
        assertEquals(StarrySky.with().getNowPlayingSongInfo().getSongName(),
                ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        activity.findViewById(R.id.btn_next).performClick();
        await(() -> StarrySky.with().isPlaying());
        // Next advances the index by one and wraps at the end of the playlist. For example, with 3
        // songs and first at 2, the expected index is (2 + 1) % 3 = 0.
        assertEquals((first + 1) % size, StarrySky.with().getNowPlayingIndex());

        activity.findViewById(R.id.btn_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The looper is idled first so the fragment transaction that adds the song menu has run
        // before the dialog is looked up by its tag.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        ListView songs = dialog.getDialog().findViewById(R.id.listView);
        assertEquals(size, songs.getCount());
        // Clicking the row at the first index goes back to the song that was playing at the start.
        songs.performItemClick(null, first, first);
        await(() -> StarrySky.with().isPlaying() && StarrySky.with().getNowPlayingIndex() == first);

        // After Back, the activity is not finishing, music keeps playing and the mini-player
        // window is shown. Bringing the activity back to the front hides that window again.
        activity.onBackPressed();
        controller.pause().stop();
        assertFalse(activity.isFinishing());
        assertTrue(MusicWindowManager.getInstance().isWindowShowing());
        assertTrue(StarrySky.with().isPlaying());

        controller.restart().start().resume();
        assertFalse(MusicWindowManager.getInstance().isWindowShowing());
    }

    @Test
    public void musicPausesWhileABookIsReadAndGoesOnAfter() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        loginLily();
        PlayMusicActivity.quickListenerStart(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(PlayMusicActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        await(() -> StarrySky.with().isPlaying());

        // The book's details are fetched first, because the reading screen receives the whole book
        // in its "book" extra.
        PictureBook book = ok(l -> new GetPictureBookDetailsTaskImp().get(new Gson().fromJson("{\"id\":502}", PictureBook.class), l));
        ActivityController<PictureBookReadingActivity> reading = Robolectric.buildActivity(PictureBookReadingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PictureBookReadingActivity.class).putExtra("book", book)).setup();
        // Setting up the reading screen alone pauses the music and hides the mini-player.
        // Destroying it brings both back.
        assertFalse(StarrySky.with().isPlaying());
        assertFalse(MusicWindowManager.getInstance().isWindowShowing());

        reading.pause().stop().destroy();
        await(() -> StarrySky.with().isPlaying());
        assertTrue(MusicWindowManager.getInstance().isWindowShowing());
    }
}
