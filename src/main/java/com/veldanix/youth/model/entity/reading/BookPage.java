/*
 * A book page that can be passed between Android components as a Parcel, holding a picture URL and
 * an optional audio URL.
 */
package com.veldanix.youth.model.entity.reading;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One page of a picture book; a page without audioUrl (the cover) has no sound.
 */
public class BookPage implements Parcelable {
    private String pictureUrl;
    private String audioUrl;

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    /**
     * The only setter, so audioUrl is the one field that can change after the page is built.
     */
    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes here must match the reads in the Parcel constructor, picture first,
        // then audio.
        dest.writeString(pictureUrl);
        dest.writeString(audioUrl);
    }

    protected BookPage(Parcel in) {
        pictureUrl = in.readString();
        audioUrl = in.readString();
    }

    /**
     * Android rebuilds pages from a Parcel through this field, and PictureBook uses it to read its
     * page list.
     */
    public static final Creator<BookPage> CREATOR = new Creator<BookPage>() {
        @Override
        public BookPage createFromParcel(Parcel source) {
            return new BookPage(source);
        }

        @Override
        public BookPage[] newArray(int size) {
            return new BookPage[size];
        }
    };
}
