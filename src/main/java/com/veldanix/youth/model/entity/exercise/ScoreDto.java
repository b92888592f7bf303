package com.veldanix.youth.model.entity.exercise;

import java.util.List;

/**
 * Score data of an answer without an evaluation: plain strings instead of ScoreDto2's Scores.
 */
public class ScoreDto {
    private List<String> ScoreData;

    public void setScoreData(List<String> scoreData) {
        ScoreData = scoreData;
    }
}
