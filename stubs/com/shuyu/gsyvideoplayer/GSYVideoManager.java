// Stand-in for GSYVideoPlayer's GSYVideoManager: the one MediaPlayer all players share, the player it
// reports to, and the lifecycle calls (pause, resume, release, back from full screen).
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.veldanix.youth.R;

import java.io.IOException;

public class GSYVideoManager {

    private static MediaPlayer sMediaPlayer;
    private static GSYBaseVideoPlayer sListener;
    private static boolean sPausedByLifecycle;

    /** Plays url for player on surface (null until its view has one), ending what played before. */
    public static void prepare(GSYBaseVideoPlayer player, String url, Surface surface) {
        releaseAllVideos();
        sListener = player;
        MediaPlayer mediaPlayer = new MediaPlayer();
        sMediaPlayer = mediaPlayer;
        mediaPlayer.setOnPreparedListener(mp -> sListener.onPrepared());
        mediaPlayer.setOnCompletionListener(mp -> sListener.onAutoCompletion());
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            sListener.onError(what, extra);
            return true;
        });
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> sListener.onVideoSizeChanged());
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.setSurface(surface);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Debuger.printfLog("prepare failed: " + e);
            player.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /** The shared MediaPlayer if player is the one it reports to, else null. */
    public static MediaPlayer getMediaPlayer(GSYBaseVideoPlayer player) {
        return player == sListener ? sMediaPlayer : null;
    }

    /** Hands playback from one player view to another (full screen and back). */
    public static void switchListener(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to, Surface surface) {
        if (sListener != from) return;
        sListener = to;
        if (sMediaPlayer != null) sMediaPlayer.setSurface(surface);
    }

    public static void setDisplay(GSYBaseVideoPlayer player, Surface surface) {
        if (player == sListener && sMediaPlayer != null) sMediaPlayer.setSurface(surface);
    }

    public static void onPause() {
        if (sListener != null && sListener.getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING) {
            sListener.onVideoPause();
            sPausedByLifecycle = true;
        }
    }

    public static void onResume() {
        if (sPausedByLifecycle && sListener != null) sListener.onVideoResume();
        sPausedByLifecycle = false;
    }

    public static void releaseAllVideos() {
        if (sMediaPlayer != null) sMediaPlayer.release();
        sMediaPlayer = null;
        GSYBaseVideoPlayer listener = sListener;
        sListener = null;
        sPausedByLifecycle = false;
        if (listener != null) listener.onCompletion();
    }

    /** Leaves full screen in this activity; false if no player was in full screen. */
    public static boolean backFromWindowFull(Context context) {
        if (!(context instanceof Activity)) return false;
        View frame = ((Activity) context).findViewById(R.id.gsy_full_id);
        if (frame == null) return false;
        ((GSYBaseVideoPlayer) ((ViewGroup) frame).getChildAt(0)).onBackFullscreen();
        return true;
    }
}
