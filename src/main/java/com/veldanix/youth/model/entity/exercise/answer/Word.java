/*
 * Holds one spoken word's evaluation: the word, its accuracy and fluency, a match tag, and begin
 * and end times. The no-arg constructor and setters build it field by field. writeToParcel writes
 * the six fields in declaration order and the Parcel constructor reads them in that same order, so
 * Score can carry its words with writeTypedList and createTypedArrayList.
 */
package com.veldanix.youth.model.entity.exercise.answer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The evaluation of one spoken word.
 */
public class Word implements Parcelable {
    private String word;
    private double pronAccuracy;
    private double pronFluency;
    /**
     * Kept as the raw int it was given; no values are named or checked here.
     */
    private int matchTag;
    /**
     * The begin and end times are ints with no unit fixed here, and nothing checks that begin
     * comes before end.
     */
    private int beginTime;
    private int endTime;

    public Word() {
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public double getPronAccuracy() {
        return pronAccuracy;
    }

    public void setPronAccuracy(double pronAccuracy) {
        this.pronAccuracy = pronAccuracy;
    }

    public void setPronFluency(double pronFluency) {
        this.pronFluency = pronFluency;
    }

    public void setMatchTag(int matchTag) {
        this.matchTag = matchTag;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(word);
        dest.writeDouble(pronAccuracy);
        dest.writeDouble(pronFluency);
        dest.writeInt(matchTag);
        dest.writeInt(beginTime);
        dest.writeInt(endTime);
    }

    protected Word(Parcel in) {
        word = in.readString();
        pronAccuracy = in.readDouble();
        pronFluency = in.readDouble();
        matchTag = in.readInt();
        beginTime = in.readInt();
        endTime = in.readInt();
    }

    public static final Creator<Word> CREATOR = new Creator<Word>() {
        @Override
        public Word createFromParcel(Parcel source) {
            return new Word(source);
        }

        @Override
        public Word[] newArray(int size) {
            return new Word[size];
        }
    };
}
