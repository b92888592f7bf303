/*
 * Room entity for one picture book's download record, one row per book id. Room reads and writes
 * each column through the plain getters and setters.
 */
package com.veldanix.youth.ui.picturebook.download.persist;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The stored download record of one picture book: progress -1..100 and the number of files.
 */
@Entity
public class PictureBookD {
    @PrimaryKey
    private int id;
    private String name;
    /**
     * Stored as plain strings; no format is fixed here.
     */
    private String createTime;
    private String modifyTime;
    /**
     * unCompleteNum counts a record as unfinished only for values 0 to 99. At 100 it is done, and
     * -1 falls outside that count.
     */
    private int progress;
    private int total;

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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
