// Stand-in for Tencent TAISDK's TAIOralEvaluationWord: one reference word's score.
package com.tencent.taisdk;

public class TAIOralEvaluationWord {
    public static final int MATCH_TAG_MATCHED = 0;
    public static final int MATCH_TAG_MISSING = 2;

    public String word;
    /** 0 to 100. */
    public double pronAccuracy;
    /** 0 to 1. */
    public double pronFluency;
    public int matchTag;
    /** milliseconds into the recording. */
    public int beginTime;
    public int endTime;
}
