// Stand-in for PlayerBase's BaseVideoView: plays a DataSource through MediaPlayer on a SurfaceView.
package com.kk.taurus.playerbase.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.kk.taurus.playerbase.config.PlayerConfig;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.record.PlayRecordManager;

public class BaseVideoView extends FrameLayout {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_INITIALIZED = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_STARTED = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_STOPPED = 5;
    public static final int STATE_PLAYBACK_COMPLETE = 6;

    private MediaPlayer mPlayer;
    private SurfaceHolder mHolder;
    private DataSource mDataSource;
    private int mState = STATE_IDLE;
    private boolean mStartWhenPrepared;

    public BaseVideoView(Context context) {
        super(context);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mHolder = holder;
                if (mPlayer != null) {
                    mPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mHolder = null;
                if (mPlayer != null) {
                    mPlayer.setDisplay(null);
                }
            }
        });
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDataSource(DataSource dataSource) {
        recordPosition();
        releasePlayer();
        mDataSource = dataSource;
        mStartWhenPrepared = false;
        // This stub always decodes with MediaPlayer and only logs the default decoder plan.
        // PlayerBase, by contrast, creates its player from the class named in that plan.
        Log.d("BaseVideoView", "MediaPlayer in place of plan " + PlayerConfig.getDefaultPlan());
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(mp -> {
            mState = STATE_PREPARED;
            if (PlayerConfig.isPlayRecordOpen()) {
                mp.seekTo(PlayRecordManager.getRecord(mDataSource.getData()));
            }
            if (mStartWhenPrepared) {
                start();
            }
        });
        mPlayer.setOnCompletionListener(mp -> {
            mState = STATE_PLAYBACK_COMPLETE;
            if (PlayerConfig.isPlayRecordOpen()) {
                PlayRecordManager.record(mDataSource.getData(), 0);
            }
        });
        mPlayer.setOnErrorListener((mp, what, extra) -> {
            Log.w("BaseVideoView", "error " + what + "/" + extra + " on " + mDataSource.getData());
            mState = STATE_ERROR;
            return true;
        });
        try {
            mPlayer.setDataSource(dataSource.getData());
            if (mHolder != null) {
                mPlayer.setDisplay(mHolder);
            }
            mState = STATE_INITIALIZED;
            mPlayer.prepareAsync();
        } catch (Exception e) {
            Log.w("BaseVideoView", "cannot open " + dataSource.getData(), e);
            mState = STATE_ERROR;
        }
    }

    /**
     * Starts, resumes after pause or replays after completion; before preparation ends it starts
     * once prepared.
     */
    public void start() {
        if (mPlayer == null) {
            return;
        }
        if (mState == STATE_PREPARED || mState == STATE_PAUSED || mState == STATE_PLAYBACK_COMPLETE) {
            mPlayer.start();
            mState = STATE_STARTED;
        } else if (mState == STATE_INITIALIZED) {
            mStartWhenPrepared = true;
        } else if (mState == STATE_STOPPED && mDataSource != null) {
            setDataSource(mDataSource);
            mStartWhenPrepared = true;
        }
    }

    public void pause() {
        if (mState == STATE_STARTED) {
            mPlayer.pause();
            mState = STATE_PAUSED;
        }
        mStartWhenPrepared = false;
    }

    public void stop() {
        recordPosition();
        if (mState == STATE_PREPARED || mState == STATE_STARTED || mState == STATE_PAUSED
                || mState == STATE_PLAYBACK_COMPLETE) {
            mPlayer.stop();
            mState = STATE_STOPPED;
        }
        mStartWhenPrepared = false;
    }

    public void stopPlayback() {
        recordPosition();
        releasePlayer();
        mState = STATE_IDLE;
    }

    public boolean isPlaying() {
        return mState == STATE_STARTED && mPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        return isPrepared() ? mPlayer.getCurrentPosition() : 0;
    }

    public void seekTo(int msc) {
        if (isPrepared()) {
            mPlayer.seekTo(msc);
        }
    }

    public int getState() {
        return mState;
    }

    private boolean isPrepared() {
        return mState == STATE_PREPARED || mState == STATE_STARTED || mState == STATE_PAUSED
                || mState == STATE_PLAYBACK_COMPLETE;
    }

    private void recordPosition() {
        if (PlayerConfig.isPlayRecordOpen() && mDataSource != null && isPrepared()
                && mState != STATE_PLAYBACK_COMPLETE) {
            PlayRecordManager.record(mDataSource.getData(), mPlayer.getCurrentPosition());
        }
    }

    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
