/*
 * Relays each whole-group lifecycle callback from the download library to the matching method of a
 * BookDownloadTask. That class then reports wait, prepare, start, resume, progress, stop, cancel,
 * failure and completion for each book. The target is stored by setListener, which casts it. Every
 * callback dereferences the target, so none may arrive before it is set.
 */
package com.veldanix.youth.ui.picturebook.download;

import com.arialyy.aria.core.download.DownloadGroupTask;
import com.arialyy.aria.core.scheduler.NormalTaskListener;

public final class BookDownloadTask$$DownloadGroupListenerProxy extends NormalTaskListener<DownloadGroupTask> {
    private BookDownloadTask obj;

    @Override
    public void onTaskStart(DownloadGroupTask task) {
        obj.taskStart(task);
    }

    @Override
    public void onTaskComplete(DownloadGroupTask task) {
        obj.taskComplete(task);
    }

    @Override
    public void onTaskResume(DownloadGroupTask task) {
        obj.taskResume(task);
    }

    @Override
    public void onTaskFail(DownloadGroupTask task, Exception ex) {
        // The exception is not passed on, so taskFail reports a fixed message instead of the
        // cause.
        obj.taskFail(task);
    }

    @Override
    public void onWait(DownloadGroupTask task) {
        obj.taskWait(task);
    }

    @Override
    public void onTaskStop(DownloadGroupTask task) {
        obj.taskStop(task);
    }

    @Override
    public void onTaskPre(DownloadGroupTask task) {
        obj.onTaskPre(task);
    }

    @Override
    public void onTaskRunning(DownloadGroupTask task) {
        obj.running(task);
    }

    @Override
    public void onTaskCancel(DownloadGroupTask task) {
        obj.taskCancel(task);
    }

    @Override
    public void setListener(Object obj) {
        this.obj = ((BookDownloadTask) obj);
    }
}
