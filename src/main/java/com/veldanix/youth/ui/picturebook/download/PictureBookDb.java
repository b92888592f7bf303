/*
 * Keeps each book's download progress in a Room database, with one row per book keyed by its id. A
 * lazily created singleton owns the database, which is built with main-thread queries allowed, so
 * every method here runs its query synchronously on the caller's thread. A row is created on the
 * first save; after that only its progress, and optionally its total, change.
 * checkBookResourceFull counts the files on disk and writes those counts back through
 * saveOrUpdate.
 */
package com.veldanix.youth.ui.picturebook.download;

import android.content.Context;

import androidx.room.Room;

import com.veldanix.youth.model.entity.reading.BookPage;
import com.veldanix.youth.model.entity.reading.PictureBook;
import com.veldanix.youth.ui.picturebook.download.persist.AppDatabase;
import com.veldanix.youth.ui.picturebook.download.persist.PictureBookD;

import java.util.List;

public class PictureBookDb {
    /**
     * File name Room uses for the database; a different name opens a different, empty database.
     */
    public static final String DB_NAME = "meten_app_youth";

    private AppDatabase db;
    private static PictureBookDb sInstance;

    /**
     * Holds the application context, so the singleton never keeps an Activity alive.
     */
    public static PictureBookDb getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PictureBookDb(context.getApplicationContext());
        }
        return sInstance;
    }

    private PictureBookDb(Context context) {
        db = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, DB_NAME)
                .allowMainThreadQueries()
                .build();
        List<PictureBookD> pictureBooks = getAll();
        for (PictureBookD pictureBookD:pictureBooks){
        }
    }

    public List<PictureBookD> getAll() {
        return db.pictureBookDao().getAll();
    }

    /**
     * Returns the stored progress, or -1 when the book is null or has no row yet; PictureBookUtils
     * treats only values >= 0 as a stored download.
     */
    public int getBookProgress(PictureBook pictureBook) {
        if (pictureBook == null) {
            return -1;
        }
        PictureBookD pictureBookD = db.pictureBookDao().findById(pictureBook.getId());
        if (pictureBookD == null) {
            return -1;
        }
        return pictureBookD.getProgress();
    }

    /**
     * True when the DAO's unCompleteNum query counts at least one row.
     */
    public boolean isUnCompleteTask(){
        int unComplete = db.pictureBookDao().unCompleteNum();
        return unComplete>0;
    }

    /**
     * A new row copies the book's times, id and name, and takes its total from PictureBookCheck's
     * resource size. An existing row keeps its other fields and only its progress changes. A null
     * book is ignored.
     */
    public void saveOrUpdate(PictureBook pictureBook, int progress) {
        if (pictureBook == null) {
            return;
        }
        boolean isExists = db.pictureBookDao().exists(pictureBook.getId()) > 0;
        if (!isExists) {
            PictureBookD pictureBookD = new PictureBookD();
            pictureBookD.setCreateTime(pictureBook.getCreateTime());
            pictureBookD.setModifyTime(pictureBook.getModifyTime());
            pictureBookD.setId(pictureBook.getId());
            pictureBookD.setName(pictureBook.getName());
            pictureBookD.setProgress(progress);
            pictureBookD.setTotal(PictureBookCheck.getInstance().getBookResourceSize(pictureBook));
            db.pictureBookDao().insert(pictureBookD);
        } else {
            db.pictureBookDao().update(pictureBook.getId(), progress);
        }
    }

    /**
     * Same as above, except the caller supplies the total, and the total also overwrites the total
     * of an existing row.
     */
    public void saveOrUpdate(PictureBook pictureBook, int progress,int total) {
        if (pictureBook == null) {
            return;
        }
        boolean isExists = db.pictureBookDao().exists(pictureBook.getId()) > 0;
        if (!isExists) {
            PictureBookD pictureBookD = new PictureBookD();
            pictureBookD.setCreateTime(pictureBook.getCreateTime());
            pictureBookD.setModifyTime(pictureBook.getModifyTime());
            pictureBookD.setId(pictureBook.getId());
            pictureBookD.setName(pictureBook.getName());
            pictureBookD.setProgress(progress);
            pictureBookD.setTotal(total);
            db.pictureBookDao().insert(pictureBookD);
        } else {
            db.pictureBookDao().update(pictureBook.getId(), progress, total);
        }
    }

    public void update(int id,int progress){
        db.pictureBookDao().update(id,progress);
    }

    /**
     * Counts each page's picture and audio as two resources, so total is always twice the page
     * count, and complete is how many of those files PictureBookCheck finds for this book id; for
     * example, 3 pages with 5 files present give {5, 6}. Returns null without touching the
     * database when the book or its page list is null or empty.
     */
    public int[] checkBookResourceFull(PictureBook pictureBook) {
        if (pictureBook == null) {
            return null;
        }
        if (pictureBook.getItems() == null || pictureBook.getItems().isEmpty()) {
            return null;
        }

        int complete = 0;
        int total = 0;
        for (BookPage pageBook : pictureBook.getItems()) {
            if (!PictureBookCheck.getInstance().checkFileExists(pictureBook.getId(), pageBook.getPictureUrl())) {
                total++;
            } else {
                complete++;
                total++;
            }
            if (!PictureBookCheck.getInstance().checkFileExists(pictureBook.getId(), pageBook.getAudioUrl())) {
                total++;
            } else {
                complete++;
                total++;
            }
        }
        // The counts are stored as progress and total, so the progress written here is a file
        // count, not a percent.
        saveOrUpdate(pictureBook,complete,total);
        return new int[]{complete,total};
    }

}
