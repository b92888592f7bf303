/*
 * Pairs a $type string with a list of Score entries, with plain getters and setters and no
 * Parcelable support, unlike Answer, which holds the same two fields.
 */
package com.veldanix.youth.model.entity.exercise;

import com.veldanix.youth.model.entity.exercise.answer.Score;

import java.util.List;

public class ScoreDto2 {
    private String $type;

    private List<Score> ScoreData;

    public List<com.veldanix.youth.model.entity.exercise.answer.Score> getScoreData() {
        return ScoreData;
    }

    public void setScoreData(List<com.veldanix.youth.model.entity.exercise.answer.Score> scoreData) {
        ScoreData = scoreData;
    }

    public String get$type() {
        return $type;
    }

    public void set$type(String $type) {
        this.$type = $type;
    }

}
