/*
 * Room queries over download records: lookup by id, counts, a plain insert and progress updates.
 */
package com.veldanix.youth.ui.picturebook.download.persist;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface PictureBookDao {

    @Query("SELECT * FROM PictureBookD")
    List<PictureBookD> getAll();

    /**
     * Returns null when no row has the id.
     */
    @Query("SELECT * FROM PictureBookD WHERE id = :id")
    PictureBookD findById(int id);

    /**
     * Yields 0 or 1, since id is the primary key.
     */
    @Query("SELECT COUNT(*) FROM PictureBookD WHERE id = :id")
    int exists(int id);

    /**
     * A row at 50 counts; rows at -1 or at 100 do not.
     */
    @Query("SELECT COUNT(*) FROM PictureBookD WHERE progress >= 0 AND progress < 100")
    int unCompleteNum();

    @Insert
    void insert(PictureBookD pictureBookD);

    /**
     * Updating an id with no row changes nothing.
     */
    @Query("UPDATE PictureBookD SET progress = :progress WHERE id = :id")
    void update(int id, int progress);

    /**
     * Same as above, but also stores the file total in the same statement.
     */
    @Query("UPDATE PictureBookD SET progress = :progress, total = :total WHERE id = :id")
    void update(int id, int progress, int total);
}
