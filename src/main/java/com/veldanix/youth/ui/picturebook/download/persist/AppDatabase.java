/*
 * Room database, version 1, over the PictureBookD table. pictureBookDao gives access to its
 * queries.
 */
package com.veldanix.youth.ui.picturebook.download.persist;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {PictureBookD.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    public abstract PictureBookDao pictureBookDao();
}
