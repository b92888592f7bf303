/*
 * Checks that NormalAnswerConvert reads a saved answer string into an AnswerSheet. Keys given as
 * plain strings become key objects. ScoreData may mix full score objects with bare strings, and a
 * bare string is read as a voice URL.
 */
package com.veldanix.youth.model.exercise.convert;

import static org.junit.Assert.assertEquals;

import com.veldanix.youth.model.entity.exercise.SaveAnswer;
import com.veldanix.youth.model.entity.exercise.answer.AnswerSheet;
import com.veldanix.youth.model.entity.exercise.answer.Score;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NormalAnswerConvertTest {

    @Test
    public void readsEvaluatedScoresAndPlainScoreStrings() {
        SaveAnswer saved = new SaveAnswer();
        // The saved answer is a JSON string holding a type tag, one key and two ScoreData entries:
        // a score object and a bare URL.
        saved.setAnswer("{\"$type\":\"T\",\"keys\":[\"A\"],\"ScoreData\":["
                + "{\"index\":0,\"score\":0.8,\"voiceUrl\":\"v.mp3\",\"words\":[{\"word\":\"cat\",\"pronAccuracy\":90}]},"
                + "\"w.mp3\"]}");

        AnswerSheet sheet = new NormalAnswerConvert().convert(Collections.singletonList(saved));

        assertEquals("A", sheet.getAnswers().getKeys().get(0).getKey());
        List<Score> scores = sheet.getAnswers().getScoreData();
        assertEquals(0.8, scores.get(0).getScore(), 1e-9);
        assertEquals("v.mp3", scores.get(0).getVoiceUrl());
        assertEquals("cat", scores.get(0).getWords().get(0).getWord());
        assertEquals(90, scores.get(0).getWords().get(0).getPronAccuracy(), 1e-9);
        // The second entry, the bare string, comes back as a Score with only its voice URL set.
        assertEquals("w.mp3", scores.get(1).getVoiceUrl());
    }
}
