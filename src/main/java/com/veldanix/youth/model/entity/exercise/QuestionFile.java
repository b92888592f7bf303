/*
 * Carries a question file's type code and address through a Parcel, the int first, then the
 * string; the Parcel constructor reads them in the same order, so both must change together. The
 * type code is kept as a raw int, and nothing here checks that it is 0, 1 or 2.
 */
package com.veldanix.youth.model.entity.exercise;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file of a question; fileTypes 0 is a picture (or cover), 1 a video, 2 an audio.
 */
public class QuestionFile implements Parcelable {
    private int fileTypes;
    private String url;

    public int getFileTypes() {
        return fileTypes;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(fileTypes);
        dest.writeString(url);
    }

    protected QuestionFile(Parcel in) {
        fileTypes = in.readInt();
        url = in.readString();
    }

    public static final Creator<QuestionFile> CREATOR = new Creator<QuestionFile>() {
        @Override
        public QuestionFile createFromParcel(Parcel source) {
            return new QuestionFile(source);
        }

        @Override
        public QuestionFile[] newArray(int size) {
            return new QuestionFile[size];
        }
    };
}
