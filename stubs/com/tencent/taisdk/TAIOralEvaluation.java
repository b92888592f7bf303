// Stand-in for Tencent TAISDK's TAIOralEvaluation: records with AudioRecord and scores the reference text from the recording's own sound.
package com.tencent.taisdk;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * No request reaches Tencent's service: appId, the secrets, evalMode, workMode, serverType,
 * textMode, timeout and retryTimes are never read, and scores come from SpeechScorer's level
 * analysis instead of the cloud evaluation TAISDK performs.
 */
public class TAIOralEvaluation {
    static final int SAMPLE_RATE = 16000;
    public static final int ERROR_RECORDER = 1;
    public static final int ERROR_NOT_RECORDING = 2;
    public static final int ERROR_NO_TEXT = 3;
    public static final int ERROR_STORAGE = 4;

    private int mFragSize = 1024;
    private TAIRecorderParam mRecorderParam = new TAIRecorderParam();
    private TAIOralEvaluationListener mListener;
    private volatile boolean mRecording;
    private Thread mThread;

    public void setFragSize(int fragSize) {
        mFragSize = fragSize;
    }

    public void setRecorderParam(TAIRecorderParam recorderParam) {
        mRecorderParam = recorderParam;
    }

    public void setListener(TAIOralEvaluationListener listener) {
        mListener = listener;
    }

    public boolean isRecording() {
        return mRecording;
    }

    /**
     * The result goes, once recording stops, to the listener set when this is called.
     */
    public void startRecordAndEvaluation(TAIOralEvaluationParam param, TAIOralEvaluationCallback callback) {
        if (mRecording) {
            answer(callback, ERROR_RECORDER, "already recording");
            return;
        }
        if (param.refText == null || param.refText.trim().isEmpty()) {
            answer(callback, ERROR_NO_TEXT, "no reference text");
            return;
        }
        waitForLastSession();
        // With fragEnable the real TAISDK sends each fragment for evaluation and reports partial
        // results through the listener; here fragSize only sizes the read buffer, never below 320
        // bytes.
        int fragSize = Math.max(320, mRecorderParam.fragEnable ? mRecorderParam.fragSize : mFragSize);
        AudioRecord recorder;
        try {
            int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, fragSize * 4));
            if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                recorder.release();
                answer(callback, ERROR_RECORDER, "microphone unavailable (RECORD_AUDIO granted?)");
                return;
            }
            recorder.startRecording();
        } catch (RuntimeException e) {
            answer(callback, ERROR_RECORDER, "microphone unavailable: " + e.getMessage());
            return;
        }
        mRecording = true;
        TAIOralEvaluationListener listener = mListener;
        TAIRecorderParam recorderParam = mRecorderParam;
        mThread = new Thread(() -> record(recorder, fragSize, recorderParam, param, listener), "TAIOralEvaluation");
        mThread.start();
        answer(callback, 0, "ok");
    }

    public void stopRecordAndEvaluation(TAIOralEvaluationCallback callback) {
        if (!mRecording) {
            answer(callback, ERROR_NOT_RECORDING, "not recording");
            return;
        }
        mRecording = false;
        answer(callback, 0, "ok");
    }

    private void waitForLastSession() {
        if (mThread != null) {
            try {
                mThread.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void record(AudioRecord recorder, int fragSize, TAIRecorderParam recorderParam,
                        TAIOralEvaluationParam param, TAIOralEvaluationListener listener) {
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        byte[] buffer = new byte[fragSize];
        boolean spoke = false;
        boolean endReported = false;
        long silentMs = 0;
        long startedAt = System.currentTimeMillis();
        try {
            while (mRecording) {
                int read = recorder.read(buffer, 0, buffer.length);
                if (read < 0) {
                    break;
                }
                // A recorder that answers faster than the microphone fills is paced to real time.
                long ahead = (pcm.size() + read) / 2 * 1000L / SAMPLE_RATE - (System.currentTimeMillis() - startedAt);
                if (ahead > 0) {
                    try {
                        Thread.sleep(ahead);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                pcm.write(buffer, 0, read);
                double level = SpeechScorer.levelDb(buffer, 0, read / 2);
                if (listener != null) {
                    listener.onVolumeChanged((int) Math.max(0, Math.min(100, (level + 60) * 100 / 60)));
                }
                if (level > SpeechScorer.SPEECH_FLOOR_DB) {
                    spoke = true;
                    silentMs = 0;
                } else if (spoke) {
                    silentMs += read / 2 * 1000L / SAMPLE_RATE;
                }
                if (recorderParam.vadEnable && spoke && !endReported && silentMs >= recorderParam.vadInterval) {
                    endReported = true;
                    if (listener != null) {
                        listener.onEndOfSpeech();
                    }
                }
            }
        } finally {
            mRecording = false;
            recorder.stop();
            recorder.release();
        }
        if (listener == null) {
            return;
        }
        byte[] audio = pcm.toByteArray();
        TAIOralEvaluationRet ret = SpeechScorer.score(audio, param.refText, param.scoreCoeff);
        ret.sessionId = param.sessionId;
        if (param.storageMode == 1) {
            try {
                // storageMode 1 keeps a local WAV in the cache directory and gives its file path,
                // whereas Tencent's service stores the audio remotely and returns a link.
                ret.audioUrl = saveWav(param, audio).getAbsolutePath();
            } catch (IOException e) {
                listener.onEvaluationData(new TAIOralEvaluationData(), null,
                        new TAIError(ERROR_STORAGE, "cannot keep the recording: " + e.getMessage()));
                return;
            }
        }
        // The listener hears once per session with an empty TAIOralEvaluationData, unlike TAISDK,
        // whose data carries each fragment's sequence number, end flag and audio.
        listener.onEvaluationData(new TAIOralEvaluationData(), ret, new TAIError(0, "ok"));
    }

    private static File saveWav(TAIOralEvaluationParam param, byte[] pcm) throws IOException {
        File dir = new File(param.context.getCacheDir(), "tai_oral");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, (param.sessionId != null ? param.sessionId : String.valueOf(param.timestamp)) + ".wav");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write("RIFF".getBytes("US-ASCII"));
            writeInt(out, 36 + pcm.length);
            out.write("WAVEfmt ".getBytes("US-ASCII"));
            writeInt(out, 16);
            writeShort(out, 1);
            writeShort(out, 1);
            writeInt(out, SAMPLE_RATE);
            writeInt(out, SAMPLE_RATE * 2);
            writeShort(out, 2);
            writeShort(out, 16);
            out.write("data".getBytes("US-ASCII"));
            writeInt(out, pcm.length);
            out.write(pcm);
        }
        return file;
    }

    private static void writeInt(OutputStream out, int value) throws IOException {
        writeShort(out, value & 0xffff);
        writeShort(out, value >>> 16);
    }

    private static void writeShort(OutputStream out, int value) throws IOException {
        out.write(value & 0xff);
        out.write((value >>> 8) & 0xff);
    }

    private static void answer(TAIOralEvaluationCallback callback, int code, String desc) {
        if (callback != null) {
            callback.onResult(new TAIError(code, desc));
        }
    }
}
