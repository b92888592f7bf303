// Stand-in for PlayerBase's PlayerConfig: decoder plans and play-record switch (decoding is MediaPlayer's).
package com.kk.taurus.playerbase.config;

import android.util.SparseArray;

import com.kk.taurus.playerbase.entity.DecoderPlan;

public class PlayerConfig {
    private static final SparseArray<DecoderPlan> sPlans = new SparseArray<>();
    private static int sDefaultPlanId;
    private static boolean sPlayRecord;

    public static void addDecoderPlan(DecoderPlan plan) {
        sPlans.put(plan.getId(), plan);
    }

    public static void setDefaultPlanId(int planId) {
        sDefaultPlanId = planId;
    }

    public static DecoderPlan getDefaultPlan() {
        return sPlans.get(sDefaultPlanId);
    }

    /**
     * No receiver group listens for network events in this stand-in.
     */
    public static void setUseDefaultNetworkEventProducer(boolean use) {
    }

    public static void playRecord(boolean open) {
        sPlayRecord = open;
    }

    public static boolean isPlayRecordOpen() {
        return sPlayRecord;
    }
}
