// Stand-in for PlayerBase's DecoderPlan: names a decoder by id and class.
package com.kk.taurus.playerbase.entity;

public class DecoderPlan {
    private final int mId;
    private final String mClassPath;
    private final String mDesc;

    public DecoderPlan(int id, String classPath, String desc) {
        mId = id;
        mClassPath = classPath;
        mDesc = desc;
    }

    public int getId() {
        return mId;
    }

    @Override
    public String toString() {
        return mId + ":" + mDesc + "(" + mClassPath + ")";
    }
}
