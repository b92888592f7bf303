/*
 * Carries a question's type and name through a Parcel: writeToParcel writes questionType, then
 * name, and the Parcel constructor reads them back in that same order, so the two must change
 * together. The only declared constructor is the protected Parcel one.
 */
package com.veldanix.youth.model.entity.exercise;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The question a QuestionVersion belongs to; questionType picks the screen that shows it.
 */
public class Question implements Parcelable {
    private int questionType;
    private String name;

    public int getQuestionType() {
        return questionType;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(questionType);
        dest.writeString(name);
    }

    protected Question(Parcel in) {
        questionType = in.readInt();
        name = in.readString();
    }

    public static final Creator<Question> CREATOR = new Creator<Question>() {
        @Override
        public Question createFromParcel(Parcel source) {
            return new Question(source);
        }

        @Override
        public Question[] newArray(int size) {
            return new Question[size];
        }
    };
}
