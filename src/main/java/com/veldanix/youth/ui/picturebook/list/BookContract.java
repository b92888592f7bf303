/*
 * Pairs the book-list screen with its presenter. The presenter fetches pages, checks book details
 * and drives downloads, and it reports each outcome back through the View callbacks, keyed by book
 * id.
 */
package com.veldanix.youth.ui.picturebook.list;

import android.content.Context;

import com.veldanix.meten_base.mvp.BasePresenter;
import com.veldanix.meten_base.mvp.BaseView;
import com.veldanix.youth.model.entity.ViewBookPage;
import com.veldanix.youth.model.entity.reading.PictureBook;

public interface BookContract {

    /**
     * Page size for list requests; the fragment also passes it to the list adapter.
     */
    int PAGE_SIZE = 30;

    interface View extends BaseView<Presenter> {

        Context getContext();

        void refreshSucceed(ViewBookPage data);

        void refreshFailure(String msg);

        void checkDownloadSucceed(PictureBook pictureBook, boolean isCanReading);

        void checkDownloadUnComplete(int bookId);

        void checkFailure(String msg);

        void navigation(PictureBook pictureBook);

        void loadMoreSucceed(ViewBookPage data);

        void loadMoreFailure(String msg);

        void prepare(int bookId);

        void startDownload(int bookId);

        void stopDownload(int bookId);

        void progress(int bookId, int progress);

        void downloadFailure(int bookId);

        void downloadComplete(int bookId);


    }


    interface Presenter extends BasePresenter {

        /**
         * Returns the download task's status code; the fragment shows no message for 0 and 1, and
         * for 7 it also marks the book ready.
         */
        int startDownload(PictureBook pictureBook);

        void stopDownload(PictureBook pictureBook);

        void refresh();

        void loadMore();

        void navigationCheck(PictureBook pictureBook);

        void downloadCheck(PictureBook pictureBook);

        /**
         * Whether the download task can accept another book; check refuses to fetch details when
         * it cannot.
         */
        boolean isCanStart();

    }
}
