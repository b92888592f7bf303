/*
 * Represents an answer set made of five parts: a $type string, an unordered-answer flag, a list of
 * Option keys, a list of Score entries and a list of MatchingAnswer items. It is Parcelable and is
 * nested inside QuestionVersion and AnswerSheet. Its writeToParcel and its Parcel constructor must
 * keep the same five-step order.
 */
package com.veldanix.youth.model.entity.exercise.answer;

import android.os.Parcel;
import android.os.Parcelable;

import com.veldanix.youth.model.entity.exercise.Option;

import java.util.ArrayList;
import java.util.List;

public class Answer implements Parcelable {

    private String $type;
    private List<Score> ScoreData;
    private List<Option> keys;
    private boolean isUnorderedAnswer;
    private List<MatchingAnswer> matchingAnswers;

    public String get$type() {
        return $type;
    }

    public void set$type(String $type) {
        this.$type = $type;
    }

    public List<Score> getScoreData() {
        return ScoreData;
    }

    public void setScoreData(List<Score> scoreData) {
        ScoreData = scoreData;
    }

    public List<Option> getKeys() {
        return keys;
    }

    public void setKeys(List<Option> keys) {
        this.keys = keys;
    }

    public boolean isUnorderedAnswer() {
        return isUnorderedAnswer;
    }

    public void setUnorderedAnswer(boolean unorderedAnswer) {
        isUnorderedAnswer = unorderedAnswer;
    }

    public Answer() {
    }

    public List<MatchingAnswer> getMatchingAnswers() {
        return matchingAnswers;
    }

    public void setMatchingAnswers(List<MatchingAnswer> matchingAnswers) {
        this.matchingAnswers = matchingAnswers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.$type);
        // The flag is stored as a single byte, 1 for true and 0 for false; the constructor treats
        // any nonzero byte as true.
        dest.writeByte(this.isUnorderedAnswer ? (byte) 1 : (byte) 0);
        // keys and ScoreData go through typed lists, so the reader must use Option.CREATOR and
        // then Score.CREATOR in this same order. A null list comes back null.
        dest.writeTypedList(this.keys);
        dest.writeTypedList(this.ScoreData);
        dest.writeList(this.matchingAnswers);
    }

    protected Answer(Parcel in) {
        this.$type = in.readString();
        this.isUnorderedAnswer = in.readByte() != 0;
        this.keys = in.createTypedArrayList(Option.CREATOR);
        this.ScoreData = in.createTypedArrayList(Score.CREATOR);
        // A fresh list is needed because readList fills an existing one. If matchingAnswers was
        // null when written, it arrives as this empty list.
        this.matchingAnswers = new ArrayList<MatchingAnswer>();
        in.readList(this.matchingAnswers, MatchingAnswer.class.getClassLoader());
    }

    public static final Parcelable.Creator<Answer> CREATOR = new Parcelable.Creator<Answer>() {
        @Override
        public Answer createFromParcel(Parcel source) {
            return new Answer(source);
        }

        @Override
        public Answer[] newArray(int size) {
            return new Answer[size];
        }
    };
}
