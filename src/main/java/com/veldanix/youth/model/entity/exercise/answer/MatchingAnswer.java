/*
 * Carries one matched pair of card keys through a Parcel, leftKey then rightKey, which the Parcel
 * constructor reads back in the same order. The public no-arg constructor and setters let a pair
 * be built in code; a key left unset is written and read back as null.
 */
package com.veldanix.youth.model.entity.exercise.answer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One line of a matching answer: the left card's key joined to the right card's key.
 */
public class MatchingAnswer implements Parcelable {
    private String leftKey;
    private String rightKey;

    public MatchingAnswer() {
    }

    public String getLeftKey() {
        return leftKey;
    }

    public void setLeftKey(String leftKey) {
        this.leftKey = leftKey;
    }

    public String getRightKey() {
        return rightKey;
    }

    public void setRightKey(String rightKey) {
        this.rightKey = rightKey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(leftKey);
        dest.writeString(rightKey);
    }

    protected MatchingAnswer(Parcel in) {
        leftKey = in.readString();
        rightKey = in.readString();
    }

    /**
     * Rebuilds pairs from a Parcel, for example when a list of them is read back with
     * createTypedArrayList.
     */
    public static final Creator<MatchingAnswer> CREATOR = new Creator<MatchingAnswer>() {
        @Override
        public MatchingAnswer createFromParcel(Parcel source) {
            return new MatchingAnswer(source);
        }

        @Override
        public MatchingAnswer[] newArray(int size) {
            return new MatchingAnswer[size];
        }
    };
}
