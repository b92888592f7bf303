/*
 * Holds one recorded item's pronunciation evaluation: accuracy, fluency, completion and the
 * overall score as doubles, plus the recording address, the session id and the per-word results.
 * Setters fill it field by field. It is parcelled in a fixed order that ends with the word list,
 * and the Parcel constructor reads it back in that same order.
 */
package com.veldanix.youth.model.entity.exercise.answer;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The evaluation of one recorded item (index counts the items of a question), with the recording
 * and its words.
 */
public class Score implements Parcelable {
    private int index;
    private double pronAccuracy;
    private double pronFluency;
    private double pronCompletion;
    private String voiceUrl;
    private String sessionId;
    private double score;
    private List<Word> words;

    /**
     * Starts empty; the setters copy in the evaluation one field at a time.
     */
    public Score() {
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPronAccuracy(double pronAccuracy) {
        this.pronAccuracy = pronAccuracy;
    }

    public void setPronFluency(double pronFluency) {
        this.pronFluency = pronFluency;
    }

    public void setPronCompletion(double pronCompletion) {
        this.pronCompletion = pronCompletion;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public List<Word> getWords() {
        return words;
    }

    public void setWords(List<Word> words) {
        this.words = words;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeDouble(pronAccuracy);
        dest.writeDouble(pronFluency);
        dest.writeDouble(pronCompletion);
        dest.writeString(voiceUrl);
        dest.writeString(sessionId);
        dest.writeDouble(score);
        // writeTypedList writes a count and then each Word's fields inline, without class names,
        // so the reader must use Word.CREATOR; a null list is written as a count of -1.
        dest.writeTypedList(words);
    }

    protected Score(Parcel in) {
        index = in.readInt();
        pronAccuracy = in.readDouble();
        pronFluency = in.readDouble();
        pronCompletion = in.readDouble();
        voiceUrl = in.readString();
        sessionId = in.readString();
        score = in.readDouble();
        // createTypedArrayList returns null for a list written as null, otherwise a new ArrayList
        // of the words.
        words = in.createTypedArrayList(Word.CREATOR);
    }

    public static final Creator<Score> CREATOR = new Creator<Score>() {
        @Override
        public Score createFromParcel(Parcel source) {
            return new Score(source);
        }

        @Override
        public Score[] newArray(int size) {
            return new Score[size];
        }
    };
}
