package com.veldanix.youth.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.veldanix.youth.model.entity.album.Album;

/**
 * One audition (audio or video) of an album: url is the media, banner its cover picture.
 */
public class Audio implements Parcelable {
    /**
     * Write flag with which an Album writes its auditions: they leave out their album, which
     * would otherwise write the album again, round and round.
     */
    public static final int WRITE_WITHOUT_ALBUM = 0x10000;

    private int id;
    private String title;
    private String banner;
    private String url;
    private Album album;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBanner() {
        return banner;
    }

    public String getUrl() {
        return url;
    }

    public Album getAlbum() {
        return album;
    }

    public void setAlbum(Album album) {
        this.album = album;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(banner);
        dest.writeString(url);
        dest.writeParcelable((flags & WRITE_WITHOUT_ALBUM) == 0 ? album : null, flags & ~WRITE_WITHOUT_ALBUM);
    }

    protected Audio(Parcel in) {
        id = in.readInt();
        title = in.readString();
        banner = in.readString();
        url = in.readString();
        album = in.readParcelable(Album.class.getClassLoader());
    }

    public static final Creator<Audio> CREATOR = new Creator<Audio>() {
        @Override
        public Audio createFromParcel(Parcel source) {
            return new Audio(source);
        }

        @Override
        public Audio[] newArray(int size) {
            return new Audio[size];
        }
    };
}
