/*
 * Receives download events from BookDownloadTask for each book, keyed by book id; failure may be
 * called with -1 when the id is unknown.
 */
package com.veldanix.youth.ui.picturebook.download;

public interface OnDownloadListener {
    /**
     * 任务开始准备中
     */
    void prepare(int bookId);

    void start(int bookId);

    void stop(int bookId);

    void progress(int bookId, int progress);

    void complete(int bookId);

    void failure(int bookId, String msg);

}
