// Stand-in for Tencent TAISDK's TAIOralEvaluationRet: the scores of one recording.
package com.tencent.taisdk;

import java.util.ArrayList;
import java.util.List;

public class TAIOralEvaluationRet {
    public String sessionId;
    /** 0 to 100. */
    public double suggestedScore;
    /** 0 to 100. */
    public double pronAccuracy;
    /** 0 to 1. */
    public double pronFluency;
    /** 0 to 1. */
    public double pronCompletion;
    public List<TAIOralEvaluationWord> words = new ArrayList<>();
    public String audioUrl;
}
