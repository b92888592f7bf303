/*
 * Rescales the speech evaluation SDK's 0-100 scores to 0-1 and decides pass or fail against fixed
 * thresholds.
 */
package com.veldanix.youth.model.utils;

import com.tencent.taisdk.TAIOralEvaluationRet;

/**
 * 腾讯返回数据为100分，现在需要改为标准分数
 */
public class ScoreUtils {

    public static final double PASS_SCORE = 0.6;//PASS_SCORE >= 0.6

    public static TAIOralEvaluationRet scoreConvert(TAIOralEvaluationRet result) {

        if (result == null) return null;
        //从腾讯sdk获取到的分数是0-100
        result.suggestedScore = getFinalScore(result.suggestedScore);
        // Only these two fields are rescaled; the result object is changed in place and then
        // returned.
        result.pronAccuracy = getFinalScore(result.pronAccuracy);
        return result;
    }

    /**
     * 将百分制分数转换为0-1的分数
     *
     * @param suggestScore
     * @return
     */
    public static double getFinalScore(double suggestScore) {
        return suggestScore / 100;
    }

    /**
     * 判断分数是否通过
     * > PASS_SCORE pass
     * < PASS_SCORE fail
     *
     * @param value
     * @return true: pass
     */
    public static boolean isPass(double value) {

        // A value equal to PASS_SCORE passes: 60 / 100 gives 0.6, which is not below 0.6, while
        // 0.59 fails.
        return !(value < PASS_SCORE);
    }

    public static boolean isPass2(double value) {

        // This check works on the 0-100 scale, so it fits values not yet passed through
        // getFinalScore; 80 itself passes.
        return !(value < 80);
    }
}
