// Part of the TAISDK stand-in: scores a 16 kHz mono recording against the reference text by where and how clearly sound was made.
package com.tencent.taisdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class SpeechScorer {
    static final double SPEECH_FLOOR_DB = -45;
    private static final int FRAME = TAIOralEvaluation.SAMPLE_RATE / 50;
    private static final int MIN_WORD_FRAMES = 12;
    private static final int LONG_PAUSE_FRAMES = 25;

    /**
     * Level of count 16-bit little-endian samples from offset, in dB below full scale.
     */
    static double levelDb(byte[] pcm, int offset, int count) {
        if (count <= 0) {
            return -120;
        }
        double sum = 0;
        for (int i = 0; i < count; i++) {
            int p = offset + i * 2;
            double sample = (short) ((pcm[p] & 0xff) | (pcm[p + 1] << 8)) / 32768.0;
            sum += sample * sample;
        }
        return Math.max(-120, 10 * Math.log10(sum / count + 1e-12));
    }

    /**
     * Each reference word gets an equal share of the time from the first sound on (at least 240 ms
     * a word). A word is matched when at least a fifth of its share is voiced; its accuracy grows
     * with how much of its share is voiced and how far that sound stands above the background.
     */
    static TAIOralEvaluationRet score(byte[] pcm, String refText, double scoreCoeff) {
        TAIOralEvaluationRet ret = new TAIOralEvaluationRet();
        String[] words = refText.trim().split("[^\\p{L}\\p{N}']+");
        List<String> refWords = new ArrayList<>();
        for (String word : words) {
            if (!word.isEmpty()) {
                refWords.add(word);
            }
        }
        if (refWords.isEmpty()) {
            refWords.add(refText.trim());
        }
        int frames = pcm.length / 2 / FRAME;
        double[] level = new double[frames];
        for (int i = 0; i < frames; i++) {
            level[i] = levelDb(pcm, i * FRAME * 2, FRAME);
        }
        double noise = -120;
        if (frames > 0) {
            double[] sorted = level.clone();
            Arrays.sort(sorted);
            noise = sorted[frames / 10];
        }
        double threshold = Math.max(noise + 10, SPEECH_FLOOR_DB);
        int first = -1;
        int last = -1;
        for (int i = 0; i < frames; i++) {
            if (level[i] > threshold) {
                if (first < 0) {
                    first = i;
                }
                last = i;
            }
        }
        int n = refWords.size();
        int span = first < 0 ? n * MIN_WORD_FRAMES : Math.max(last - first + 1, n * MIN_WORD_FRAMES);
        int start = Math.max(first, 0);
        double accuracySum = 0;
        double fluencySum = 0;
        int matched = 0;
        for (int w = 0; w < n; w++) {
            int from = start + span * w / n;
            int to = start + span * (w + 1) / n;
            int voiced = 0;
            double voicedLevel = 0;
            for (int i = from; i < to && i < frames; i++) {
                if (level[i] > threshold) {
                    voiced++;
                    voicedLevel += level[i];
                }
            }
            double presence = Math.min(1, voiced / (0.5 * (to - from)));
            TAIOralEvaluationWord word = new TAIOralEvaluationWord();
            word.word = refWords.get(w);
            word.beginTime = from * 20;
            word.endTime = to * 20;
            if (voiced >= 0.2 * (to - from) && voiced > 0) {
                double clarity = Math.max(0, Math.min(1, (voicedLevel / voiced - noise) / 25));
                word.matchTag = TAIOralEvaluationWord.MATCH_TAG_MATCHED;
                word.pronAccuracy = 100 * Math.pow(presence * clarity, 1 / Math.max(1, scoreCoeff));
                word.pronFluency = presence;
                matched++;
                accuracySum += word.pronAccuracy;
                fluencySum += word.pronFluency;
            } else {
                word.matchTag = TAIOralEvaluationWord.MATCH_TAG_MISSING;
            }
            ret.words.add(word);
        }
        if (matched > 0) {
            ret.pronAccuracy = accuracySum / matched;
            ret.pronFluency = fluencySum / matched * (1 - longPauses(level, threshold, first, last) / (double) span);
        }
        ret.pronCompletion = matched / (double) n;
        ret.suggestedScore = ret.pronAccuracy * ret.pronCompletion;
        return ret;
    }

    private static int longPauses(double[] level, double threshold, int first, int last) {
        int paused = 0;
        int run = 0;
        for (int i = first; i <= last; i++) {
            if (level[i] > threshold) {
                if (run >= LONG_PAUSE_FRAMES) {
                    paused += run;
                }
                run = 0;
            } else {
                run++;
            }
        }
        return paused;
    }
}
