/*
 * Pairs a question version with its position on a paper and parcels both: first the int position,
 * then the nested QuestionVersion through writeParcelable. The Parcel constructor reads that back
 * with QuestionVersion's class loader.
 */
package com.veldanix.youth.model.entity.exercise;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A question's place on a paper; sortIndex counts from 1.
 */
public class QuestionVersionPage implements Parcelable {
    private int sortIndex;
    private QuestionVersion questionVersion;

    public int getSortIndex() {
        return sortIndex;
    }

    public QuestionVersion getQuestionVersion() {
        return questionVersion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sortIndex);
        // writeParcelable records the class name before the data, so a null questionVersion is
        // written as null and read back as null.
        dest.writeParcelable(questionVersion, flags);
    }

    protected QuestionVersionPage(Parcel in) {
        sortIndex = in.readInt();
        questionVersion = in.readParcelable(QuestionVersion.class.getClassLoader());
    }

    public static final Creator<QuestionVersionPage> CREATOR = new Creator<QuestionVersionPage>() {
        @Override
        public QuestionVersionPage createFromParcel(Parcel source) {
            return new QuestionVersionPage(source);
        }

        @Override
        public QuestionVersionPage[] newArray(int size) {
            return new QuestionVersionPage[size];
        }
    };
}
