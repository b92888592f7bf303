/*
 * Plays short game sound effects through one process-wide SoundPool held in static fields. init
 * must run before any play method, because it builds the pool with notification usage and at most
 * four simultaneous streams, and it stores the context that load needs. The answer and game-over
 * methods load their sample on every call and play it from the load-complete callback. The tap
 * effect keeps its sample ID, so later taps play it at once.
 */
package com.veldanix.youth.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.veldanix.youth.R;

public class AbcTipVoicePlay {
    private static SoundPool soundPool;
    /**
     * Holds the application context taken in init, so this static field does not keep the caller's
     * own context alive.
     */
    private static Context context;
    /**
     * Zero means the tap sample has not been requested yet; init sets it back to zero together
     * with the new pool.
     */
    private static int tapEffectId;

    public static void init(Context context) {
        AbcTipVoicePlay.context = context.getApplicationContext();
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build();
        soundPool = new SoundPool.Builder()
                .setAudioAttributes(audioAttributes)
                .setMaxStreams(4)
                .build();
        tapEffectId = 0;
    }

    private AbcTipVoicePlay(Context context) {
        AbcTipVoicePlay.context = context.getApplicationContext();
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build();
        soundPool = new SoundPool.Builder()
                .setAudioAttributes(audioAttributes)
                .setMaxStreams(4)
                .build();
    }

    /**
     * Each call loads the sample again and plays it once loading finishes. Setting the listener
     * replaces any listener left by an earlier call, so the listener plays whichever sample
     * finished loading. The tap effect is loaded once and reused.
     */
    public static void playAnswerCorrect() {
        soundPool.load(context, R.raw.abc_answer_correct, 1);
        soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> soundPool.play(sampleId, 1, 1, 0, 0, 1));
    }

    public static void playAnswerIncorrect() {
        soundPool.load(context, R.raw.abc_answer_incorrect, 1);
        soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> soundPool.play(sampleId, 1, 1, 0, 0, 1));
    }

    public static void playGameOver() {
        soundPool.load(context, R.raw.abc_game_over, 1);
        soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> soundPool.play(sampleId, 1, 1, 0, 0, 1));
    }

    public static void playTabEffect() {
        // A nonzero ID means an earlier call already started loading the tap sample, so it plays
        // straight away at full volume on both channels, priority 0, no loop and normal rate.
        if (tapEffectId != 0) {
            soundPool.play(tapEffectId, 1, 1, 0, 0, 1);
            return;
        }
        tapEffectId = soundPool.load(context, R.raw.abc_tap_effect, 1);
        soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> soundPool.play(sampleId, 1, 1, 0, 0, 1));
    }
}
