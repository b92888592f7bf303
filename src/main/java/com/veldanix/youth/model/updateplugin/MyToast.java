/*
 * Acts as both the update check callback and the download callback. The callbacks for failure, no
 * update and download start each raise a short toast, and every other callback does nothing.
 */
package com.veldanix.youth.model.updateplugin;

import android.widget.Toast;

import com.veldanix.youth.App;

import org.lzh.framework.updatepluginlib.base.CheckCallback;
import org.lzh.framework.updatepluginlib.base.DownloadCallback;
import org.lzh.framework.updatepluginlib.model.Update;

import java.io.File;

/**
 * Tells the user how the update check and the download went, in toasts.
 */
public class MyToast implements CheckCallback, DownloadCallback {

    /**
     * Uses the application context, so a toast can show without a live activity.
     */
    private void show(String msg) {
        Toast.makeText(App.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * This and the other empty callbacks leave those steps silent, and any feedback for them must
     * come from elsewhere.
     */
    @Override
    public void onCheckStart() {
    }

    @Override
    public void hasUpdate(Update update) {
    }

    @Override
    public void noUpdate() {
        // Tells the user the app is already the newest version.
        show("已经是最新版本了");
    }

    @Override
    public void onCheckError(Throwable t) {
        show("检查更新失败");
    }

    @Override
    public void onUserCancel() {
    }

    @Override
    public void onCheckIgnore(Update update) {
    }

    @Override
    public void onDownloadStart() {
        // Shown once when downloading starts; progress and completion give no toast.
        show("开始下载新版本");
    }

    @Override
    public void onDownloadComplete(File file) {
    }

    @Override
    public void onDownloadProgress(long current, long total) {
    }

    @Override
    public void onDownloadError(Throwable t) {
        show("下载新版本失败");
    }
}
