/*
 * Static helpers that turn a book's state into stored progress through the PictureBookDb
 * singleton, with PictureBookCheck supplying the on-disk checks.
 */
package com.veldanix.youth.ui.picturebook.download;

import android.content.Context;

import com.veldanix.youth.model.entity.reading.PictureBook;

public class PictureBookUtils {


    public static int getBookDownloadPercent(Context ctx, PictureBook pictureBook) {
        int progress = PictureBookDb.getInstance(ctx).getBookProgress(pictureBook);
        // A stored progress is kept only while PictureBookCheck's quick check still passes for the
        // id; otherwise the row is reset to -1, so the book reads as not downloaded.
        if (progress >= 0 && !PictureBookCheck.getInstance().simpleCheckBook(pictureBook.getId())) {
            progress = -1;
            PictureBookDb.getInstance(ctx).update(pictureBook.getId(),-1);
        }
        return progress;
    }

    public static void pictureBookDownloadComplete(Context ctx, PictureBook pictureBook){
        PictureBookDb.getInstance(ctx.getApplicationContext()).saveOrUpdate(pictureBook, 100);
    }

    public static void checkBookUnComplete(Context ctx, PictureBook pictureBook){
        int[] result = PictureBookCheck.getInstance().getBookResourceAndComplete(pictureBook);
        int progress = 0;
        if (result != null) {
            // Percent is result[1] over result[0], scaled by 100 and truncated; for example, {8,
            // 6} gives 75, and a null result stores 0.
            progress = (int) ((((float) result[1]) / result[0]) * 100);
        }
        PictureBookDb.getInstance(ctx.getApplicationContext()).saveOrUpdate(pictureBook, progress);
    }

    public static boolean isUnCompleteTask(Context ctx){
        return PictureBookDb.getInstance(ctx.getApplicationContext()).isUnCompleteTask();
    }

}
