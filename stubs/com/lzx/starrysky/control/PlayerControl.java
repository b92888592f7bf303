// Stand-in for StarrySky's player control: plays the play list through MediaPlayer with a notification.
package com.lzx.starrysky.control;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.lzx.starrysky.imageloader.ImageLoaderCallBack;
import com.lzx.starrysky.imageloader.ImageLoaderStrategy;
import com.lzx.starrysky.provider.SongInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Call on the main thread. Ends of songs move on to the next one; after the last the player goes
 * idle.
 */
public class PlayerControl {
    private static final int STATE_IDLE = 0;
    private static final int STATE_BUFFERING = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSED = 3;
    private static final String CHANNEL_ID = "starrysky_music";
    private static final int NOTIFICATION_ID = 0x5a5a;

    private final List<SongInfo> mPlayList = new ArrayList<>();
    private final List<OnPlayerEventListener> mListeners = new CopyOnWriteArrayList<>();
    private Context mContext;
    private ImageLoaderStrategy mImageLoader;
    private MediaPlayer mPlayer;
    private SongInfo mNowPlaying;
    private int mIndex = -1;
    private int mState = STATE_IDLE;

    public void attach(Context context, ImageLoaderStrategy imageLoader) {
        mContext = context.getApplicationContext();
        mImageLoader = imageLoader;
    }

    /**
     * The song now playing keeps playing; its index follows it into the new list, or is -1.
     */
    public void updatePlayList(List<SongInfo> playList) {
        mPlayList.clear();
        mPlayList.addAll(playList);
        mIndex = mNowPlaying == null ? -1 : indexOf(mNowPlaying.getSongId());
    }

    public List<SongInfo> getPlayList() {
        return mPlayList;
    }

    public void playMusicByIndex(int index) {
        if (index < 0 || index >= mPlayList.size()) {
            return;
        }
        mIndex = index;
        play(mPlayList.get(index));
    }

    /**
     * A song not in the list is added at its end.
     */
    public void playMusicByInfo(SongInfo songInfo) {
        if (songInfo == null) {
            return;
        }
        int index = indexOf(songInfo.getSongId());
        if (index < 0) {
            mPlayList.add(songInfo);
            index = mPlayList.size() - 1;
        }
        playMusicByIndex(index);
    }

    /**
     * Resumes a paused song; otherwise plays the current song, or the first, from its start.
     */
    public void playMusic() {
        if (mState == STATE_PAUSED) {
            mPlayer.start();
            setState(STATE_PLAYING);
        } else if (mState == STATE_IDLE) {
            playMusicByIndex(mIndex >= 0 ? mIndex : 0);
        }
    }

    public void pauseMusic() {
        if (mState == STATE_PLAYING) {
            mPlayer.pause();
            setState(STATE_PAUSED);
        }
    }

    public void stopMusic() {
        releasePlayer();
        if (mState != STATE_IDLE) {
            setState(STATE_IDLE);
        }
    }

    public void skipToNext() {
        if (mIndex + 1 < mPlayList.size()) {
            playMusicByIndex(mIndex + 1);
        }
    }

    public void seekTo(long position) {
        if (mState == STATE_PLAYING || mState == STATE_PAUSED) {
            mPlayer.seekTo((int) position);
        }
    }

    public boolean isPlaying() {
        return mState == STATE_PLAYING;
    }

    /**
     * True when nothing is playing, loading or paused.
     */
    public boolean isIdea() {
        return mState == STATE_IDLE;
    }

    public int getNowPlayingIndex() {
        return mIndex;
    }

    public SongInfo getNowPlayingSongInfo() {
        return mNowPlaying;
    }

    public String getNowPlayingSongId() {
        return mNowPlaying == null ? "" : mNowPlaying.getSongId();
    }

    public long getPlayingPosition() {
        return mState == STATE_PLAYING || mState == STATE_PAUSED ? mPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return mState == STATE_PLAYING || mState == STATE_PAUSED ? mPlayer.getDuration() : 0;
    }

    public void addPlayerEventListener(OnPlayerEventListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removePlayerEventListener(OnPlayerEventListener listener) {
        mListeners.remove(listener);
    }

    private int indexOf(String songId) {
        for (int i = 0; i < mPlayList.size(); i++) {
            if (TextUtils.equals(mPlayList.get(i).getSongId(), songId)) {
                return i;
            }
        }
        return -1;
    }

    private void play(SongInfo songInfo) {
        releasePlayer();
        boolean switched = mNowPlaying != songInfo;
        mNowPlaying = songInfo;
        if (switched) {
            for (OnPlayerEventListener listener : mListeners) {
                listener.onMusicSwitch(songInfo);
            }
        }
        // No audio focus is requested here, so other apps keep their sound and a phone call does
        // not pause this player, whereas StarrySky's own playback handles audio focus.
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setOnPreparedListener(mp -> {
            mp.start();
            setState(STATE_PLAYING);
        });
        mPlayer.setOnCompletionListener(mp -> {
            releasePlayer();
            setState(STATE_IDLE);
            for (OnPlayerEventListener listener : mListeners) {
                listener.onPlaybackCompletion(songInfo);
            }
            skipToNext();
        });
        mPlayer.setOnErrorListener((mp, what, extra) -> {
            fail(what, "MediaPlayer error " + what + "/" + extra);
            return true;
        });
        try {
            mPlayer.setDataSource(songInfo.getSongUrl());
            mState = STATE_BUFFERING;
            mPlayer.prepareAsync();
        } catch (Exception e) {
            fail(-1, String.valueOf(e.getMessage()));
        }
    }

    private void fail(int code, String message) {
        releasePlayer();
        setState(STATE_IDLE);
        for (OnPlayerEventListener listener : mListeners) {
            listener.onError(code, message);
        }
    }

    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    private void setState(int state) {
        mState = state;
        for (OnPlayerEventListener listener : mListeners) {
            if (state == STATE_PLAYING) {
                listener.onPlayerStart();
            } else if (state == STATE_PAUSED) {
                listener.onPlayerPause();
            } else {
                listener.onPlayerStop();
            }
        }
        updateNotification();
    }

    private void updateNotification() {
        if (mContext == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mState == STATE_IDLE || mNowPlaying == null) {
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()),
                    NotificationManager.IMPORTANCE_LOW));
        }
        Intent launch = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        final SongInfo song = mNowPlaying;
        // This notification shows only the title, the album name, a tap that opens the app and the
        // cover. It has no play, pause or skip buttons and no media session, whereas StarrySky's
        // own notification offers playback controls.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(mState == STATE_PLAYING ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause)
                .setContentTitle(song.getSongName())
                .setContentText(song.getAlbumName())
                .setOngoing(mState == STATE_PLAYING)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(mContext, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(NOTIFICATION_ID, builder.build());
        String cover = TextUtils.isEmpty(song.getSongCover()) ? song.getAlbumCover() : song.getSongCover();
        if (mImageLoader != null && !TextUtils.isEmpty(cover)) {
            mImageLoader.loadImage(mContext, cover, new ImageLoaderCallBack() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    if (song == mNowPlaying && mState != STATE_IDLE) {
                        manager.notify(NOTIFICATION_ID, builder.setLargeIcon(bitmap).build());
                    }
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                }
            });
        }
    }
}
