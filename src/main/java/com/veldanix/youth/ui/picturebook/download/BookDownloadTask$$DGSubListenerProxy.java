/*
 * Forwards the download library's per-file callbacks for a download group to a BookDownloadTask. A
 * stopped file goes to taskStop2, and a failed file goes to taskFail2 without the exception.
 * setListener must run first, because both callbacks dereference the stored target.
 */
package com.veldanix.youth.ui.picturebook.download;

import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.download.DownloadGroupTask;
import com.arialyy.aria.core.scheduler.SubTaskListener;

public final class BookDownloadTask$$DGSubListenerProxy
    extends SubTaskListener<DownloadGroupTask, DownloadEntity> {
  private BookDownloadTask obj;

  @Override
  public void onSubTaskStop(DownloadGroupTask task, DownloadEntity subEntity) {
    obj.taskStop2(task, subEntity);
  }

  @Override
  public void onSubTaskFail(DownloadGroupTask task, DownloadEntity subEntity,
      Exception ex) {
    obj.taskFail2(task, subEntity);
  }

  @Override
  public void setListener(Object obj) {
    // The cast throws ClassCastException for any object other than a BookDownloadTask.
    this.obj = ((BookDownloadTask) obj);
  }
}
