/*
 * Holds an album with its level and auditions and carries it across Parcels. Each audition is
 * written inline through Audio's own writeToParcel with WRITE_WITHOUT_ALBUM set, so it does not
 * write this album back. It is read back through Audio.CREATOR, so on read each audition's album
 * is null.
 */
package com.veldanix.youth.model.entity.album;

import android.os.Parcel;
import android.os.Parcelable;

import com.veldanix.youth.model.entity.Audio;
import com.veldanix.youth.model.entity.Level;

import java.util.ArrayList;
import java.util.List;

/**
 * An album of auditions (songs, stories or videos) at one level.
 */
public class Album implements Parcelable {
    private int id;
    private String title;
    private String banner;
    private Level level;
    private List<Audio> auditions;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBanner() {
        return banner;
    }

    public Level getLevel() {
        return level;
    }

    public List<Audio> getAuditions() {
        return auditions;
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
        dest.writeParcelable(level, flags);
        // -1 marks a null list, so a reader can tell null apart from an empty list, which writes
        // 0.
        if (auditions == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(auditions.size());
            for (Audio audio : auditions) {
                // Written inline without a class name, so the reader must call Audio.CREATOR
                // directly rather than readParcelable.
                audio.writeToParcel(dest, flags | Audio.WRITE_WITHOUT_ALBUM);
            }
        }
    }

    protected Album(Parcel in) {
        id = in.readInt();
        title = in.readString();
        banner = in.readString();
        level = in.readParcelable(Level.class.getClassLoader());
        int size = in.readInt();
        // A size of -1 leaves auditions null and 0 gives an empty list, so both null and empty
        // survive the round trip unchanged.
        if (size >= 0) {
            auditions = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                auditions.add(Audio.CREATOR.createFromParcel(in));
            }
        }
    }

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel source) {
            return new Album(source);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
}
