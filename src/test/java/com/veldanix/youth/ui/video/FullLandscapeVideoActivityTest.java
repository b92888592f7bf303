/*
 * Robolectric tests of the full-screen landscape player: open() builds FullLandscapeVideoActivity
 * from an Audio extra, presses the player's start button and drains the main looper, and each test
 * first registers the stream with ShadowMediaPlayer so that the shadow can play it. One test
 * checks that playback starts, the other that an I/O error shows the error overlay and that retry
 * hides it.
 */
package com.veldanix.youth.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.Audio;
import com.veldanix.youth.ui.video.video.FullLandscapeVideoActivity;
import com.veldanix.youth.widget.video.CustomVideoPlayer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class FullLandscapeVideoActivityTest {

    private static final String URL = "https://youth-api.example/media/v4031.mp4";

    private GSYBaseVideoPlayer open() {
        // Gson fills the Audio straight from JSON, so the entity needs no constructor here; the
        // url must match URL so that the data source registered by each test is the one the player
        // opens.
        Audio audio = new Gson().fromJson("{\"id\":4031,\"title\":\"Letter A\",\"url\":\"" + URL + "\"}", Audio.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullLandscapeVideoActivity.class).putExtra("audio", audio);
        FullLandscapeVideoActivity activity = Robolectric.buildActivity(FullLandscapeVideoActivity.class, intent).setup().get();
        GSYBaseVideoPlayer player = activity.findViewById(R.id.videoPlayer);
        assertTrue(player instanceof CustomVideoPlayer);
        player.findViewById(R.id.start).performClick();
        // The click queues its work on the main looper; idling runs it so the state read by the
        // caller is settled.
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    @Test
    public void startPlaysTheAudioUrl() {
        // Registration must come before open(), because the shadow looks the data source up when
        // the player sets it; 60000 is the duration in ms and 0 the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
        GSYBaseVideoPlayer player = open();
        assertEquals(GSYBaseVideoPlayer.CURRENT_STATE_PLAYING, player.getCurrentState());
    }

    @Test
    public void failedStreamShowsTheErrorOverlayUntilRetry() {
        ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(60000, 0);
        // The error fires 100 ms into playback, with MEDIA_ERROR_UNKNOWN as what and
        // MEDIA_ERROR_IO as extra.
        broken.scheduleErrorAtOffset(100, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), broken);
        GSYBaseVideoPlayer player = open();
        // Advancing the clock by one second carries playback past the 100 ms offset, so the
        // scheduled error is delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(GSYBaseVideoPlayer.CURRENT_STATE_ERROR, player.getCurrentState());
        View error = player.findViewById(R.id.layout_error);
        assertEquals(View.VISIBLE, error.getVisibility());

        player.findViewById(R.id.btn_error_retry).performClick();
        // No looper idle is needed: the retry click hides the overlay at once.
        assertEquals(View.GONE, error.getVisibility());
    }
}
