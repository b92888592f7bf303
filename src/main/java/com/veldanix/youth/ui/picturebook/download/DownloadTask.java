/*
 * Declares how the picture-book screens start and stop book downloads and ask whether the waiting
 * queue has room. start returns an integer result code, and getErrorMsg turns a code into a
 * message for the user. Code 3 is not defined, so getErrorMsg maps it and any other unknown value
 * to its default message.
 */
package com.veldanix.youth.ui.picturebook.download;

import com.veldanix.youth.model.entity.reading.PictureBook;

public interface DownloadTask {
    /**
     * 启动：
     * <p>
     * 错误查询操作频繁事件
     */
    int ERROR_QUICK = 1;
    /**
     * 启动：错误查询实体为空
     */
    int ERROR_NULL = 2;
    /**
     * 错误查询已经添加到任务队列中
     */
    int ERROR_WAITING_TASK = 7;
    /**
     * 错误查询到任务执行资源为空
     */
    int ERROR_RESOURCE_EMPTY = 4;
    /**
     * 错误查询达到队列等待数量最大
     */
    int ERROR_MAX = 5;
    /**
     * 错误该资源已经在下载队列中, 正在准备下载信息
     */
    int ERROR_PERPARE = 6;
    /**
     * 启动：正确查询
     */
    int ERROR_SUCCEED_CODE = 0;

    /**
     * @param printBook
     * @return 0：正确启动
     * 1：错误--操作频繁
     * 2：错误--对象为空
     * 4：错误--资源为空
     * 5：错误--已经达到最大的等待数量
     * 6：任务正在准备中
     * 7：已进入等待队列
     */
    int start(PictureBook printBook);

    /**
     * Stops the book's download if it is currently tracked.
     */
    void stop(PictureBook printBook);

    void stopAll();

    /**
     * True while the waiting queue has room for another book.
     */
    boolean isCanStart();

    /**
     * 描述错误的信息
     */
    static String getErrorMsg(int code) {
        // The constants are implicitly static final ints fixed at compile time, so they can serve
        // as case labels.
        switch (code) {
            case ERROR_SUCCEED_CODE:
                return "成功";
            case ERROR_QUICK:
                return "操作过于频繁";
            case ERROR_NULL:
                return "下载的绘本数据不完整";
            case ERROR_RESOURCE_EMPTY:
                return "没有可以下载的资源";
            case ERROR_MAX:
                return "已达最大的下载任务数量，等待其它任务完成再操作";
            case ERROR_PERPARE:
                return "任务正在准备中,请稍等...";
            case ERROR_WAITING_TASK:
                return "已经进入任务等待队列中...";
            default:
                return "这是什么异常？？没听过";
        }
    }

    /**
     * Must be set before start is called.
     */
    void setDownloadListener(OnDownloadListener downloadListener);
}
