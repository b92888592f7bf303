/*
 * Loads a picture book's details using only the id of the book passed in, so book must not be
 * null. The listener receives whatever PictureBook the API returns.
 */
package com.veldanix.youth.network.taskimp.picturebook;

import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.meten_base.net.SingleTaskExecute;
import com.veldanix.youth.model.entity.reading.PictureBook;
import com.veldanix.youth.network.api.PictureBookApi;
import com.veldanix.youth.network.task.picturebook.GetPictureBookDetailsTask;

public class GetPictureBookDetailsTaskImp extends SingleTaskExecute<PictureBookApi, PictureBook> implements GetPictureBookDetailsTask {

    public GetPictureBookDetailsTaskImp() {
        super(PictureBookApi.class);
    }

    @Override
    public void get(PictureBook book, OnResultListener<PictureBook> listener) {
        task(getService().getDetails(book.getId()), listener);
    }
}
