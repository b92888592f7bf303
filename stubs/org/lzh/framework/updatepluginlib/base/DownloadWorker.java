// Stand-in for UpdatePlugin's DownloadWorker: the app's apk download, run off the main thread.
package org.lzh.framework.updatepluginlib.base;

import org.lzh.framework.updatepluginlib.UpdateBuilder;
import org.lzh.framework.updatepluginlib.model.Update;

import java.io.File;

public abstract class DownloadWorker {
    private UpdateBuilder mBuilder;
    private Update mUpdate;

    /**
     * Writes url to target, reporting through sendDownloadProgress and sendDownloadComplete.
     */
    protected abstract void download(String url, File target) throws Exception;

    public final void run(UpdateBuilder builder, Update update, File target) {
        mBuilder = builder;
        mUpdate = update;
        try {
            download(update.getUpdateUrl(), target);
        } catch (Throwable t) {
            sendDownloadError(t);
        }
    }

    protected final void sendDownloadProgress(long current, long total) {
        mBuilder.downloadProgress(current, total);
    }

    protected final void sendDownloadComplete(File file) {
        mBuilder.downloadComplete(mUpdate, file);
    }

    protected final void sendDownloadError(Throwable t) {
        mBuilder.downloadError(t);
    }
}
