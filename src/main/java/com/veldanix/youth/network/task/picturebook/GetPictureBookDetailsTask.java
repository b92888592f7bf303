/*
 * Contract for filling in a picture book's pages; the caller passes the book itself, not its id.
 */
package com.veldanix.youth.network.task.picturebook;

import com.veldanix.meten_base.net.BaseTask;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.entity.reading.PictureBook;

/**
 * The book with its pages.
 */
public interface GetPictureBookDetailsTask extends BaseTask {

    void get(PictureBook book, OnResultListener<PictureBook> listener);
}
