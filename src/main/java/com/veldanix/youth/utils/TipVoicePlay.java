/*
 * Keeps one process-wide player for four short prompt sounds. It tracks which sample ids have
 * loaded and which were asked for early, so a play call made while a sound is still loading is
 * deferred rather than lost.
 */
package com.veldanix.youth.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.SparseBooleanArray;

import com.veldanix.youth.R;

/**
 * The exercise prompts: one shared SoundPool that loads the four tips once. A tip asked for before
 * its sound has loaded plays as soon as it has.
 */
public class TipVoicePlay {
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static TipVoicePlay sInstance;

    private final SoundPool mSoundPool;
    private final SparseBooleanArray mLoaded = new SparseBooleanArray();
    private final SparseBooleanArray mWaiting = new SparseBooleanArray();
    private final int mTip;
    private final int mGoodJob;
    private final int mTryAgain;
    private final int mComplete;

    /**
     * Holds the application context, so the singleton keeps no activity alive.
     */
    public static synchronized TipVoicePlay getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TipVoicePlay(context.getApplicationContext());
        }
        return sInstance;
    }

    private TipVoicePlay(Context context) {
        // Notification usage, and at most two prompts sound at once.
        mSoundPool = new SoundPool.Builder()
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build())
                .setMaxStreams(2)
                .build();
        mSoundPool.setOnLoadCompleteListener((pool, sampleId, status) -> {
            // A non-zero status means the load failed; that sample is never marked loaded, so
            // requests for it stay waiting.
            if (status != 0) return;
            mLoaded.put(sampleId, true);
            if (mWaiting.get(sampleId)) {
                mWaiting.delete(sampleId);
                pool.play(sampleId, 1, 1, 0, 0, 1);
            }
        });
        // load returns the sample id that the listener later reports, so these ids key both
        // arrays.
        mTip = mSoundPool.load(context, R.raw.tip_audio, 1);
        mGoodJob = mSoundPool.load(context, R.raw.good_job, 1);
        mTryAgain = mSoundPool.load(context, R.raw.try_again, 1);
        mComplete = mSoundPool.load(context, R.raw.complete_audio, 1);
    }

    private void play(int soundId) {
        if (mLoaded.get(soundId)) {
            mSoundPool.play(soundId, 1, 1, 0, 0, 1);
        } else {
            // Repeated early requests collapse into one play when loading ends.
            mWaiting.put(soundId, true);
        }
    }

    public void playTipAudio() {
        play(mTip);
    }

    public void playGoogJob() {
        play(mGoodJob);
    }

    public void playTryAgin() {
        play(mTryAgain);
    }

    public void playCompleteAudio() {
        play(mComplete);
    }
}
