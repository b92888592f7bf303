/*
 * Carries one exercise option as a set of string fields plus an int index, with getters and
 * setters and no logic of its own. It is Parcelable so it can travel inside an Android Bundle or
 * Intent. writeToParcel flattens the eleven fields in a fixed order, and the protected Parcel
 * constructor reads them back in that same order. CREATOR is the entry point Parcel uses to
 * rebuild instances, including when other classes read typed lists of options.
 */
package com.veldanix.youth.model.entity.exercise;

import android.os.Parcel;
import android.os.Parcelable;

public class Option implements Parcelable{
    private String questionVoiceUrl;
    private String value;
    private String key;
    private String questionText;
    private String translation;
    private String $$hashKey;
    /**
     * Defaults to 0 when never set because it is a primitive; the string fields default to null
     * instead.
     */
    private int index;
    private String rightKey;
    private String leftKey;
    private String position;
    private String whichTurn;

    public String getQuestionVoiceUrl() {
        return questionVoiceUrl;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setQuestionVoiceUrl(String questionVoiceUrl) {
        this.questionVoiceUrl = questionVoiceUrl;
    }

    public String getQuestionText() {
        return questionText;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public String get$$hashKey() {
        return $$hashKey;
    }

    public void set$$hashKey(String $$hashKey) {
        this.$$hashKey = $$hashKey;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getRightKey() {
        return rightKey;
    }

    public void setRightKey(String rightKey) {
        this.rightKey = rightKey;
    }

    public String getLeftKey() {
        return leftKey;
    }

    public void setLeftKey(String leftKey) {
        this.leftKey = leftKey;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getWhichTurn() {
        return whichTurn;
    }

    public void setWhichTurn(String whichTurn) {
        this.whichTurn = whichTurn;
    }

    public Option() {
    }

    @Override
    public int describeContents() {
        // 0 means the flattened form holds no file descriptors, since every field is a string or
        // an int.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order differs from the field declaration order and is the layout in the
        // Parcel. The Parcel constructor must read the same sequence, or values land in the wrong
        // fields.
        dest.writeString(this.questionVoiceUrl);
        dest.writeString(this.questionText);
        dest.writeString(this.translation);
        dest.writeString(this.$$hashKey);
        dest.writeString(this.value);
        dest.writeString(this.key);
        // This is the only non-string field. Reading it with readInt at the same position keeps
        // the stream aligned for the four strings that follow.
        dest.writeInt(this.index);
        dest.writeString(this.position);
        dest.writeString(this.leftKey);
        dest.writeString(this.rightKey);
        dest.writeString(this.whichTurn);
    }

    /**
     * Mirrors writeToParcel step by step; a null string written there comes back as null here.
     */
    protected Option(Parcel in) {
        this.questionVoiceUrl = in.readString();
        this.questionText = in.readString();
        this.translation = in.readString();
        this.$$hashKey = in.readString();
        this.value = in.readString();
        this.key = in.readString();
        this.index = in.readInt();
        this.position = in.readString();
        this.leftKey = in.readString();
        this.rightKey = in.readString();
        this.whichTurn = in.readString();
    }

    public static final Parcelable.Creator<Option> CREATOR = new Parcelable.Creator<Option>() {
        @Override
        public Option createFromParcel(Parcel source) {
            return new Option(source);
        }

        @Override
        public Option[] newArray(int size) {
            return new Option[size];
        }
    };
}
