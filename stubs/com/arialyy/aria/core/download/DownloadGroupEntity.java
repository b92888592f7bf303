// Stand-in for Aria 3.6's DownloadGroupEntity: a download group's files, folder, alias and state.
package com.arialyy.aria.core.download;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadGroupEntity {
    public static final int STATE_OTHER = -1;
    public static final int STATE_FAIL = 0;
    public static final int STATE_COMPLETE = 1;
    public static final int STATE_STOP = 2;
    public static final int STATE_WAIT = 3;
    public static final int STATE_RUNNING = 4;
    public static final int STATE_PRE = 5;
    public static final int STATE_CANCEL = 7;

    final String key;
    final List<DownloadEntity> subEntities = new ArrayList<>();
    volatile int state = STATE_OTHER;
    /** Set once the group has begun downloading, so a later start is a resume. */
    boolean started;
    /** The latest task made for this group. */
    DownloadGroupTask task;
    private String alias;

    DownloadGroupEntity(List<String> urls) {
        key = TextUtils.join("\n", urls);
        for (String url : urls) {
            subEntities.add(new DownloadEntity(url));
        }
    }

    public String getAlias() {
        return alias;
    }

    void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * Each file is saved under the last part of its URL; a file already there counts as done.
     */
    void setDirPath(String dirPath) {
        for (DownloadEntity sub : subEntities) {
            File file = new File(dirPath, sub.url.substring(sub.url.lastIndexOf('/') + 1));
            sub.filePath = file.getPath();
            sub.complete = file.isFile();
            if (sub.complete) {
                sub.fileSize = file.length();
                sub.currentProgress = sub.fileSize;
            }
        }
    }

    public boolean isComplete() {
        for (DownloadEntity sub : subEntities) {
            if (!sub.complete) {
                return false;
            }
        }
        return true;
    }

    /**
     * Every file weighs the same, as sizes are learned only when each file starts.
     */
    public int getPercent() {
        if (subEntities.isEmpty()) {
            return 100;
        }
        double done = 0;
        for (DownloadEntity sub : subEntities) {
            if (sub.complete) {
                done += 1;
            } else if (sub.fileSize > 0) {
                done += Math.min(1, sub.currentProgress / (double) sub.fileSize);
            }
        }
        return (int) (done * 100 / subEntities.size());
    }

    /**
     * Bytes of the files whose size is known so far.
     */
    public long getFileSize() {
        long size = 0;
        for (DownloadEntity sub : subEntities) {
            if (sub.fileSize > 0) {
                size += sub.fileSize;
            }
        }
        return size;
    }
}
