/*
 * A picture book that can travel in a Parcel, together with its pages. writeToParcel writes the
 * scalar fields and then the page list. The Parcel constructor reads them back in exactly the same
 * order, so any new field must go into both at the same position.
 */
package com.veldanix.youth.model.entity.reading;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A picture book. The list pages leave items out; the book's details carry its pages.
 */
public class PictureBook implements Parcelable {
    private int id;
    private String name;
    private String cover;
    private String createTime;
    private String modifyTime;
    private int totalSeconds;
    private List<BookPage> items;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public int getTotalSeconds() {
        return totalSeconds;
    }

    public List<BookPage> getItems() {
        return items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // For a book with 3 pages, the two ints and four strings are written first, then the list
        // length 3, then each page's two strings.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(cover);
        dest.writeString(createTime);
        dest.writeString(modifyTime);
        dest.writeInt(totalSeconds);
        // A null items list, as on list pages, is written as a null list and read back as null, so
        // callers must still check getItems for null.
        dest.writeTypedList(items);
    }

    protected PictureBook(Parcel in) {
        id = in.readInt();
        name = in.readString();
        cover = in.readString();
        createTime = in.readString();
        modifyTime = in.readString();
        totalSeconds = in.readInt();
        // Rebuilds each page with BookPage.CREATOR, which must stay paired with the writeTypedList
        // call above.
        items = in.createTypedArrayList(BookPage.CREATOR);
    }

    public static final Creator<PictureBook> CREATOR = new Creator<PictureBook>() {
        @Override
        public PictureBook createFromParcel(Parcel source) {
            return new PictureBook(source);
        }

        @Override
        public PictureBook[] newArray(int size) {
            return new PictureBook[size];
        }
    };
}
