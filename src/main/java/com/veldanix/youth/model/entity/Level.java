/*
 * Holds a level's id and name and parcels them as an int, then a string; the Parcel constructor
 * must read them in that same order. The no-arg constructor and setters let a level be built by
 * hand, such as the id -1 entry.
 */
package com.veldanix.youth.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A course level; id -1 stands for all levels in the level picker.
 */
public class Level implements Parcelable {
    private int id;
    private String name;

    public Level() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    protected Level(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    /**
     * Album uses this through readParcelable, with Level's class loader, to rebuild its level.
     */
    public static final Creator<Level> CREATOR = new Creator<Level>() {
        @Override
        public Level createFromParcel(Parcel source) {
            return new Level(source);
        }

        @Override
        public Level[] newArray(int size) {
            return new Level[size];
        }
    };
}
