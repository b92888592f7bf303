/*
 * Runs picture-book downloads through the Aria library, with one download group per book and the
 * book id as the group alias; two groups run at once and up to five more books wait in a queue.
 * start applies the throttle and the capacity limits, builds a group from the files not yet on
 * disk and records it in PictureBookDb. The listener proxies call back into the handlers below,
 * which report to an OnDownloadListener keyed by that alias. A completion frees a slot and pulls
 * the oldest queued book, and a main-thread handler schedules a self-check that restarts stalled
 * groups.
 */
package com.veldanix.youth.ui.picturebook.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.download.DownloadGroupTarget;
import com.arialyy.aria.core.download.DownloadGroupTask;
import com.veldanix.youth.App;
import com.veldanix.youth.model.entity.reading.PictureBook;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * desc: 绘本下载
 */
public class BookDownloadTask implements DownloadTask {
    /**
     * 自检间隔时间
     */
    public static final int TASK_SELF_CHECK_TIME = 10000;
    /**
     * 同时执行下载任务大小
     */
    public static final int TASK_SIZE = 2;
    /**
     * 等待队列中的size
     */
    public static final int WAIT_TASK = 5;

    /**
     * Minimum gap in milliseconds between accepted start or stop calls, used by isTooQuick.
     */
    public static final long TIME_INTERVAL = 1000L;
    private OnDownloadListener mOnDownloadListener;
    /**
     * 所有正在下载的任务信息
     */
    private List<DownloadGroupTarget> mProgressTask;
    /**
     * Books refused for lack of a slot, kept oldest first and capped at WAIT_TASK;
     * taskCompleteCheck drains the queue one book per call.
     */
    private Queue<PictureBook> mWaitingTask;
    private Context mContext;

    private Toast mToast;
    /**
     * 操作频繁检测的时间
     */
    private long mLastTime;

    /**
     * The group limit set on the library here is 4, while this class admits only TASK_SIZE groups
     * to mProgressTask.
     */
    public BookDownloadTask(Context context) {
        mProgressTask = new ArrayList<>(2);
        mWaitingTask = new LinkedList<>();
        mContext = context;
        Aria.get(context).getDGroupConfig().setMaxTaskNum(4);
        Aria.download(this).register();
        // Clearing the library's task list at construction means groups left from a previous
        // instance cannot match a book id in getTaskTarget.
        Aria.download(this).removeAllTask(false);
    }

    public void onDestroy() {
        Aria.download(this).unRegister();
        Aria.download(this).removeAllTask(false);
        // This also drops a pending self-check and any toast still waiting to be shown.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setDownloadListener(OnDownloadListener downloadListener) {
        mOnDownloadListener = downloadListener;
    }

    /**
     * 检测频繁的操作
     */
    private boolean isTooQuick() {
        // Only an accepted call moves mLastTime, so rejections do not extend the window. For
        // example, with the last accepted call at 5000 ms, a call at 5600 is rejected and a call
        // at 6000 is accepted.
        if (System.currentTimeMillis() - mLastTime >= TIME_INTERVAL) {
            mLastTime = System.currentTimeMillis();
            return false;
        } else {
            // Cancelling the previous toast keeps rapid rejections from stacking messages; the new
            // toast is shown after 100 ms on the main thread.
            if (mToast != null) {
                mToast.cancel();
            }
            mToast = Toast.makeText(App.getContext(), "你操作太频繁了,等一下吧", Toast.LENGTH_SHORT);
            mHandler.postDelayed(() -> mToast.show(), 100);
            return true;
        }
    }

    private Handler mHandler = new Handler(Looper.getMainLooper());


    /**
     * 清理已完成或被取消的任务
     */
    private void checkTaskList() {
        // Uses the iterator's remove so entries can be dropped while looping. A group that no
        // longer exists, is complete or reports 100 percent frees its slot.
        Iterator<DownloadGroupTarget> iterator = mProgressTask.iterator();
        while (iterator.hasNext()) {
            DownloadGroupTarget target = iterator.next();
            if (target.taskExists()) {
                if (target.getEntity().isComplete() || target.getEntity().getPercent() == 100) {
                    iterator.remove();
                }
            } else {
                iterator.remove();
            }
        }
    }

    /**
     * Refuses once TASK_SIZE (2) groups are tracked; the caller then queues the book instead.
     */
    private synchronized boolean putNewTask(DownloadGroupTarget target) {
        if (mProgressTask.size() >= TASK_SIZE) {
            return false;
        }
        mProgressTask.add(target);
        return true;
    }

    /**
     * Finds a running or stopped group by book id, parsing the alias that start set with
     * setGroupAlias. A non-numeric alias would make Integer.valueOf throw. Queued books are not
     * found here.
     */
    private DownloadGroupTarget getTaskTarget(int bookId) {
        for (DownloadGroupTarget target : mProgressTask) {
            if (Integer.valueOf(target.getEntity().getAlias()) == bookId) {
                return target;
            }
        }
        return null;
    }

    /**
     * Returns true even when the book is already queued, in which case no duplicate is added. It
     * returns false only when five books are waiting, which start turns into ERROR_MAX.
     */
    private synchronized boolean putWaitingTask(PictureBook target) {
        if (mWaitingTask.size() < WAIT_TASK) {
            if (!isExist(target))
                mWaitingTask.add(target);
            return true;
        }
        return false;
    }

    private boolean isExist(PictureBook target) {
        for (PictureBook item : mWaitingTask) {
            if (item.getId() == target.getId()) {
                return true;
            }
        }
        return false;
    }


    /**
     * mOnDownloadListener is dereferenced without a null check on several paths, so
     * setDownloadListener must be called before start.
     */
    @Override
    public synchronized int start(PictureBook pictureBook) {
        //检测是否有已完成的
        checkTaskList();
        // The throttle is applied before the null check, so a null book inside the one-second
        // window yields ERROR_QUICK, not ERROR_NULL.
        if (isTooQuick()) {
            return ERROR_QUICK;
        }
        if (pictureBook == null) {//数据异常
            return ERROR_NULL;
        }
        if (pictureBook.getItems() == null || pictureBook.getItems().isEmpty()) {
            mOnDownloadListener.complete(pictureBook.getId());
            return ERROR_RESOURCE_EMPTY;
        }

        DownloadGroupTarget task = getTaskTarget(pictureBook.getId());
        if (task != null) {
            // A running group is not started again; the caller only gets the current percent
            // through the listener.
            if (task.isRunning()) {
                mOnDownloadListener.progress(pictureBook.getId(), task.getPercent());
            } else {
                // A stopped group in state 3 with no known file size is restarted rather than
                // resumed, and a self-check is scheduled. It returns ERROR_PERPARE; any other
                // stopped group resumes with start() and falls through to ERROR_SUCCEED_CODE.
                if (task.getTaskState() == 3 && task.getFileSize() <= 0L) {
                    task.reStart();
                    mOnDownloadListener.prepare(pictureBook.getId());
                    //开始自检
                    futureSelfCheck();
                    return ERROR_PERPARE;
                }
                task.start();
            }
        } else {
            //构建新任务,获取最新的下载资源
            List<String> bookResource = PictureBookCheck.getInstance().getDownloadResource(pictureBook);
            //没有要下载的资源
            if (bookResource == null || bookResource.isEmpty()) {
                // Every file is already on disk, so the book is reported complete and no group is
                // created.
                mOnDownloadListener.complete(pictureBook.getId());
                return ERROR_SUCCEED_CODE;
            } else {
                if (mProgressTask.size() >= TASK_SIZE) {
                    //进入等待队列
                    if (putWaitingTask(pictureBook)) {
                        return ERROR_WAITING_TASK;
                    } else {
                        return ERROR_MAX;
                    }
                } else {
                    //任务创建
                    task = Aria.download(this)
                            .loadGroup(bookResource)
                            .unknownSize()
                            .setGroupAlias(String.valueOf(pictureBook.getId()))
                            .setDirPath(PictureBookCheck.getInstance().getSaveBookAndCreateDir(pictureBook.getId()).getAbsolutePath());
                    // When the slot is refused, the new group's record is removed so the library
                    // keeps no entry for it, and nothing is saved to PictureBookDb on this path.
                    if (!putNewTask(task)) {//可能添加的时间没有添加成功，不立即启动
                        task.removeRecord();
                        //进入等待队列
                        if (putWaitingTask(pictureBook)) {
                            return ERROR_WAITING_TASK;
                        } else {
                            return ERROR_MAX;
                        }
                    } else {
                        task.start();
                    }
                    // The database row starts at progress 0 with the count of files still missing,
                    // not the book's full resource count.
                    PictureBookDb.getInstance(mContext).saveOrUpdate(pictureBook, 0, bookResource.size());
                    mOnDownloadListener.prepare(pictureBook.getId());
                    //开始自检
                    futureSelfCheck();
                    Log.e("lmk", "任务启动:" + System.currentTimeMillis());
                }
            }
        }
        return ERROR_SUCCEED_CODE;
    }


    /**
     * 任务自检
     *
     * @return 是否有任务被重新启动执行了
     */
    private boolean check() {
        boolean sign = false;
        for (DownloadGroupTarget target : mProgressTask) {
            // Applies the same stall test as start to every tracked group and restarts each match.
            if (target.getTaskState() == 3 && target.getFileSize() <= 0L) {
                target.reStart();
                sign = true;
            }
        }
        return sign;
    }

    /**
     * 启动一个10秒后的自检,自己会轮询自检
     */
    private synchronized void futureSelfCheck() {
        // Clearing all handler posts first means only one self-check is pending. Repeated starts
        // push it back: starts at 0 s and 4 s give a single check at 14 s.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(() -> selfCheck(), 10 * 1000L);
    }

    /**
     * The check reposts itself only while it finds something to restart, so polling ends after the
     * first round with no stalled group.
     */
    private synchronized void selfCheck() {
        if (check()) {
            //启动下一个任务自检
            mHandler.postDelayed(() -> selfCheck(), 10 * 1000L);
        }
        Log.e("lmk", "轮询自检一次");
    }

    @Override
    public void stop(PictureBook pictureBook) {
        // stop shares mLastTime with start, so a stop within a second of an accepted start is
        // rejected with the toast.
        if (isTooQuick()) {
            return;
        }
        if (pictureBook == null) {//数据异常
            return;
        }
        DownloadGroupTarget task = getTaskTarget(pictureBook.getId());
        if (task != null) {
            // Only a tracked group is stopped; a book in the waiting queue stays there and can
            // still be started later by taskCompleteCheck.
            task.stop();
        }
    }

    @Override
    public void stopAll() {

        // Stops every library task and cancels the self-check, but mProgressTask and mWaitingTask
        // keep their entries.
        Aria.download(this).stopAllTask();

        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean isCanStart() {
        //检查一下任务列表
        taskCompleteCheck();
        return mWaitingTask.size() < WAIT_TASK;
    }

    /**
     * A group put into the library's wait state is reported to the listener as stopped.
     */
    void taskWait(DownloadGroupTask task) {
        Log.e("lmk", "任务等等中:" + System.currentTimeMillis());
        if (mOnDownloadListener != null) {
            mOnDownloadListener.stop(Integer.valueOf(task.getEntity().getAlias()));
        }
    }

    protected void onTaskPre(DownloadGroupTask task) {
        Log.e("lmk", "任务准备中...:" + System.currentTimeMillis());
        if (mOnDownloadListener != null) {
            mOnDownloadListener.prepare(Integer.valueOf(task.getEntity().getAlias()));
        }
    }

    void taskStart(DownloadGroupTask task) {
        Log.e("lmk", "任务开始:" + System.currentTimeMillis());
        if (mOnDownloadListener != null) {
            mOnDownloadListener.start(Integer.valueOf(task.getEntity().getAlias()));
        }
    }

    protected void running(DownloadGroupTask task) {
        Log.e("lmk", "任务进行中..." + task.getPercent());
        int bookId = Integer.valueOf(task.getEntity().getAlias());
        if (mOnDownloadListener != null) {
            mOnDownloadListener.progress(bookId, task.getPercent());
        }
        //进度保存
        PictureBookDb.getInstance(mContext).update(bookId, task.getPercent());
    }

    void taskResume(DownloadGroupTask task) {
        Log.e("lmk", "任务恢复");
        if (mOnDownloadListener != null) {
            mOnDownloadListener.start(Integer.valueOf(task.getEntity().getAlias()));
        }
    }

    void taskStop(DownloadGroupTask task) {
        Log.e("lmk", "任务停止");
        if (mOnDownloadListener != null) {
            mOnDownloadListener.stop(Integer.valueOf(task.getEntity().getAlias()));
        }
    }

    void taskStop2(DownloadGroupTask task, DownloadEntity subEntity) {
        Log.e("lmk", "任务停止...");
        if (mOnDownloadListener != null) {
            mOnDownloadListener.stop(Integer.valueOf(task.getEntity().getAlias()));
        }
    }

    void taskCancel(DownloadGroupTask task) {
        Log.e("lmk", "任务取消...");
        if (mOnDownloadListener != null) {
            mOnDownloadListener.stop(Integer.valueOf(task.getEntity().getAlias()));

        }
        // Pruning after a cancel frees the slot, but unlike taskComplete it does not pull a queued
        // book.
        checkTaskList();
    }

    void taskFail(DownloadGroupTask task) {
        Log.e("lmk", "任务失败...");
        if (mOnDownloadListener != null) {
            if (task != null && task.getEntity() != null) {
                mOnDownloadListener.failure(Integer.valueOf(task.getEntity().getAlias()), "任务下载失败,稍后重试");
            } else {
                // -1 stands in for the book id when the task or its entity is missing.
                mOnDownloadListener.failure(-1, "任务下载失败");
            }
        }
    }

    void taskFail2(DownloadGroupTask task, DownloadEntity subEntity) {
        Log.e("lmk", "任务失败...");
        if (mOnDownloadListener != null) {
            if (task != null && task.getEntity() != null) {
                mOnDownloadListener.failure(Integer.valueOf(task.getEntity().getAlias()), "任务下载失败，稍后重试[2]");
            } else {
                mOnDownloadListener.failure(-1, "任务下载失败[2]");
            }
        }
    }


    /**
     * 任务完成后的一些判断
     */
    private synchronized void taskCompleteCheck() {
        // Takes at most one waiting book, oldest first, per call. start applies its other checks
        // to it; the throttle is skipped and its time is left as it was.
        checkTaskList();
        if (mProgressTask.size() < TASK_SIZE && !mWaitingTask.isEmpty()) {
            long lastTime = mLastTime;
            mLastTime = 0L;
            // The book leaves the queue before start runs, and start's result is ignored, so a
            // book that fails its checks here is dropped.
            start(mWaitingTask.remove());
            mLastTime = lastTime;
        }
    }

    void taskComplete(DownloadGroupTask task) {
        Log.e("lmk", "任务完成...");
        int bookId = Integer.valueOf(task.getEntity().getAlias());
        if (mOnDownloadListener != null) {
            mOnDownloadListener.complete(bookId);
        }
        // Progress 100 is stored before the next queued book is pulled.
        PictureBookDb.getInstance(mContext).update(bookId, 100);
        //再取一个任务
        taskCompleteCheck();
    }

}
