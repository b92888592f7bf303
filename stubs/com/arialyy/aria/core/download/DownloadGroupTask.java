// Stand-in for Aria 3.6's DownloadGroupTask: downloads a group's unfinished files one after another with OkHttp.
package com.arialyy.aria.core.download;

import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A file is written to its name plus ".download" and renamed when whole, so a file under its own
 * name is always complete; an interrupted one resumes with a Range request.
 */
public class DownloadGroupTask implements Runnable {
    static final String PART_SUFFIX = ".download";
    private static final long UPDATE_INTERVAL = 1000L;

    private final GroupScheduler mScheduler;
    private final DownloadGroupEntity mEntity;
    private final DownloadGroupTask mPrevious;
    private final boolean mFromScratch;
    private final CountDownLatch mEnded = new CountDownLatch(1);
    private volatile boolean mCancelled;
    private volatile Call mCall;
    private long mLastReport;
    /** The file being downloaded, or null. */
    volatile DownloadEntity current;

    DownloadGroupTask(GroupScheduler scheduler, DownloadGroupEntity entity, DownloadGroupTask previous,
                      boolean fromScratch) {
        mScheduler = scheduler;
        mEntity = entity;
        mPrevious = previous;
        mFromScratch = fromScratch;
    }

    public DownloadGroupEntity getEntity() {
        return mEntity;
    }

    public int getPercent() {
        return mEntity.getPercent();
    }

    /**
     * The task ends soon after, quietly; the scheduler has already reported why.
     */
    void cancel() {
        mCancelled = true;
        Call call = mCall;
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public void run() {
        try {
            if (mPrevious != null) {
                mPrevious.mEnded.await();
            }
            if (mCancelled) {
                return;
            }
            mScheduler.started(this);
            Exception failure = null;
            // Files come down one after another on this one thread, each in a single request,
            // whereas Aria 3.6 runs several of a group's sub-tasks at once, as its group settings
            // allow.
            for (DownloadEntity sub : mEntity.subEntities) {
                if (mFromScratch && !sub.complete && sub.filePath != null) {
                    new File(sub.filePath + PART_SUFFIX).delete();
                }
                if (sub.complete) {
                    continue;
                }
                current = sub;
                try {
                    download(sub);
                } catch (IOException | RuntimeException e) {
                    if (mCancelled) {
                        return;
                    }
                    failure = e;
                    mScheduler.subFailed(this, sub, e);
                }
            }
            current = null;
            mScheduler.finished(this, failure);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            mEnded.countDown();
        }
    }

    private void download(DownloadEntity sub) throws IOException {
        if (sub.filePath == null) {
            throw new IOException("no folder set for " + sub.url);
        }
        File file = new File(sub.filePath);
        File part = new File(sub.filePath + PART_SUFFIX);
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        long have = part.length();
        Request.Builder request = new Request.Builder().url(sub.url);
        if (have > 0) {
            request.header("Range", "bytes=" + have + "-");
        }
        // Requests go through OkHttp here, whereas Aria makes its own with HttpURLConnection.
        mCall = mScheduler.client.newCall(request.build());
        try (Response response = mCall.execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + sub.url);
            }
            boolean append = response.code() == 206;
            if (!append) {
                have = 0;
            }
            ResponseBody body = response.body();
            long length = body.contentLength();
            sub.fileSize = length < 0 ? -1 : have + length;
            sub.currentProgress = have;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part, append)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (mCancelled) {
                        throw new IOException("cancelled");
                    }
                    out.write(buffer, 0, read);
                    sub.currentProgress += read;
                    long now = SystemClock.uptimeMillis();
                    if (now - mLastReport >= UPDATE_INTERVAL) {
                        mLastReport = now;
                        mScheduler.running(this);
                    }
                }
            }
        }
        if (!part.renameTo(file)) {
            throw new IOException("cannot move " + part + " to " + file);
        }
        sub.fileSize = file.length();
        sub.currentProgress = sub.fileSize;
        sub.complete = true;
    }
}
