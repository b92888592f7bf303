/*
 * Presenter for one level's picture-book list: it pages book lists from the network, fetches and
 * caches full book details, and connects a BookDownloadTask to the view. Each download event from
 * the task is forwarded to the matching view callback. Before a book is read or downloaded, check
 * gets its details from the cache or the network. dealWithPictureBookResult then inspects the
 * local files, records progress and tells the view whether to open, download or mark the book.
 * onDestroy clears the view and cancels requests and downloads, so later callbacks that check
 * mView do nothing.
 */
package com.veldanix.youth.ui.picturebook.list;

import com.veldanix.meten_base.net.NetworkError;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.App;
import com.veldanix.youth.model.entity.ViewBookPage;
import com.veldanix.youth.model.entity.reading.PictureBook;
import com.veldanix.youth.network.task.picturebook.GetPictureBookDetailsTask;
import com.veldanix.youth.network.task.picturebook.GetPictureBooksTask;
import com.veldanix.youth.network.taskimp.picturebook.GetPictureBookDetailsTaskImp;
import com.veldanix.youth.network.taskimp.picturebook.GetPictureBookTaskImp;
import com.veldanix.youth.ui.picturebook.download.BookDownloadTask;
import com.veldanix.youth.ui.picturebook.download.OnDownloadListener;
import com.veldanix.youth.ui.picturebook.download.PictureBookCheck;
import com.veldanix.youth.ui.picturebook.download.PictureBookUtils;

import java.util.HashMap;
import java.util.Map;

public class BookPresenter implements BookContract.Presenter {

    /**
     * Picks the follow-up dealWithPictureBookResult takes after a check: open the book, or report
     * its download status.
     */
    private static final int CHECK_NAVIGATION = 0;
    private static final int CHECK_DOWNLOAD = 1;

    private BookContract.View mView;

    private int mLevelId;
    /**
     * Next page number for loadMore; refresh sets it to 2 after page 1 loads, and each successful
     * loadMore advances it.
     */
    private int index;

    private GetPictureBooksTask mGetPictureBooksTask;
    private GetPictureBookDetailsTask mGetPictureBookDetailsTask;

    private BookDownloadTask mBookDownloadTask;

    /**
     * Full book details by id, as returned by the details request; stopDownload and repeat checks
     * use these instead of the list items.
     */
    private Map<Integer, PictureBook> mCacheBook = new HashMap<>();

    public BookPresenter(BookContract.View view, int levelId) {
        this.mView = view;
        // Registers itself with the view, which is how the fragment gets its presenter; the
        // fragment keeps no other reference to it.
        mView.setPresenter(this);
        mLevelId = levelId;
        mGetPictureBooksTask = new GetPictureBookTaskImp(BookContract.PAGE_SIZE);
        mBookDownloadTask = new BookDownloadTask(mView.getContext());
        mBookDownloadTask.setDownloadListener(new OnDownloadListener() {
            @Override
            public void prepare(int bookId) {
                mView.prepare(bookId);
            }

            @Override
            public void start(int bookId) {
                mView.startDownload(bookId);
            }

            @Override
            public void progress(int bookId, int progress) {
                mView.progress(bookId,progress);
            }

            @Override
            public void stop(int bookId) {
                mView.stopDownload(bookId);
            }

            @Override
            public void complete(int bookId) {
                mView.downloadComplete(bookId);
            }

            @Override
            public void failure(int bookId, String msg) {
                mView.downloadFailure(bookId);
            }
        });


    }

    @Override
    public int startDownload(PictureBook pictureBook) {
        return mBookDownloadTask.start(pictureBook);
    }

    @Override
    public void stopDownload(PictureBook pictureBook) {
        // Looks up, by the same id, the detailed copy that check cached.
        mBookDownloadTask.stop(mCacheBook.get(pictureBook.getId()));
    }

    @Override
    public void refresh() {
        // Always requests page 1; the extra true flag is the only difference from loadMore's
        // request.
        mGetPictureBooksTask.get(1, mLevelId, true, new OnResultListener<ViewBookPage>() {
            @Override
            public void onSuccess(ViewBookPage data) {
                index = 2;
                if (mView != null) {
                    mView.refreshSucceed(data);
                }
            }

            @Override
            public void onFailure(NetworkError error) {
                if (mView != null) {
                    mView.refreshFailure(error.getMessage());
                }
            }
        });
    }

    @Override
    public void loadMore() {
        // On failure index stays unchanged, so the next loadMore asks for the same page again.
        mGetPictureBooksTask.get(index, mLevelId, new OnResultListener<ViewBookPage>() {
            @Override
            public void onSuccess(ViewBookPage data) {
                index++;
                if (mView != null) {
                    mView.loadMoreSucceed(data);
                }
            }

            @Override
            public void onFailure(NetworkError error) {
                if (mView != null) {
                    mView.loadMoreFailure(error.getMessage());
                }
            }
        });
    }

    @Override
    public void navigationCheck(PictureBook pictureBook) {
        check(pictureBook, CHECK_NAVIGATION);
    }

    @Override
    public void downloadCheck(PictureBook pictureBook) {
        check(pictureBook, CHECK_DOWNLOAD);
    }

    public void check(PictureBook pictureBook, int type) {
        // Cached details skip both the queue check and the network request.
        PictureBook tempPictureBook = mCacheBook.get(pictureBook.getId());
        if (tempPictureBook != null) {
            dealWithPictureBookResult(tempPictureBook, type);
            return;
        }
        // Shows a fixed message and stops when the download queue is full, before any details
        // request is made.
        if (!mBookDownloadTask.isCanStart()) {
            mView.checkFailure("下载任务队列已满，稍后重试");
            return;
        }

        if (mGetPictureBookDetailsTask == null) {
            mGetPictureBookDetailsTask = new GetPictureBookDetailsTaskImp();
        }
        // The callback captures type, so the result is handled the way the request that started it
        // asked.
        mGetPictureBookDetailsTask.get(pictureBook, new OnResultListener<PictureBook>() {
            @Override
            public void onSuccess(PictureBook data) {
                mCacheBook.put(data.getId(), data);
                dealWithPictureBookResult(data, type);
            }

            @Override
            public void onFailure(NetworkError error) {
                if (mView != null) {
                    mView.checkFailure(error.getMessage());
                }
            }
        });
    }

    /**
     * When every resource is on disk, the book is saved at progress 100 and then opened or
     * reported as readable. Otherwise progress is recomputed from disk, and the view either marks
     * the book incomplete or is told to download it. Both branches update storage even when the
     * view is gone.
     */
    private void dealWithPictureBookResult(PictureBook data, int type) {
        if (PictureBookCheck.getInstance().checkBookResourceFull(data)) {
            PictureBookUtils.pictureBookDownloadComplete(App.getContext(), data);
            if (mView != null) {
                if (type == CHECK_NAVIGATION) {
                    mView.navigation(data);
                } else {
                    mView.checkDownloadSucceed(data, true);
                }
            }
        } else {
            PictureBookUtils.checkBookUnComplete(App.getContext(), data);
            if (mView != null) {
                if (type == CHECK_NAVIGATION) {
                    mView.checkDownloadUnComplete(data.getId());
                } else {
                    mView.checkDownloadSucceed(data, false);
                }
            }
        }
    }


    @Override
    public boolean isCanStart() {
        return mBookDownloadTask.isCanStart();
    }

    @Override
    public void onDestroy() {
        // Cleared first, so any callback that arrives after destroy skips the view.
        mView = null;
        mGetPictureBooksTask.cancel();
        if (mGetPictureBookDetailsTask != null) {
            mGetPictureBookDetailsTask.cancel();
        }
        mBookDownloadTask.stopAll();
        mBookDownloadTask.onDestroy();
    }
}
