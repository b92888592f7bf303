/*
 * Robolectric test of the two inline exercise players, CustomAudioPlayer and CustomVideoPlayer2:
 * each is placed in a plain Activity, set up on a registered stream and started, and its start
 * ImageView must show the pause selector while playing and the play selector after a second click
 * pauses it.
 */
package com.veldanix.youth.widget.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.veldanix.youth.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The players that the audio and video exercises put inline: their start button shows play, then pause while playing. */
@RunWith(RobolectricTestRunner.class)
public class ExercisePlayersTest {

    private static void playsWithItsOwnStartImages(StandardGSYVideoPlayer player, String url) {
        // The stream must be registered with ShadowMediaPlayer before playback; 30000 is its
        // duration in ms and 0 its preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(30000, 0));
        // The cast holds because each test builds the player from an Activity; the player then
        // becomes that Activity's whole content view.
        Activity activity = (Activity) player.getContext();
        activity.setContentView(player);
        player.setUp(url, "");
        ImageView start = player.findViewById(R.id.start);
        start.performClick();
        // Start works through the main looper, so it is drained before the state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GSYBaseVideoPlayer.CURRENT_STATE_PLAYING, player.getCurrentState());
        // getCreatedFromResId tells which drawable resource the start image came from, which is
        // how the pause selector is recognised.
        assertEquals(R.drawable.video_click_pause_selector_p, shadowOf(start.getDrawable()).getCreatedFromResId());

        start.performClick();
        // Pausing switches the image at once, without draining the looper.
        assertEquals(R.drawable.video_click_play_selector_p, shadowOf(start.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void audioPlayer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        playsWithItsOwnStartImages(new CustomAudioPlayer(activity), "https://youth-api.example/media/q1114.wav");
    }

    @Test
    public void inlineVideoPlayer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        playsWithItsOwnStartImages(new CustomVideoPlayer2(activity), "https://youth-api.example/media/q1115.mp4");
    }
}
