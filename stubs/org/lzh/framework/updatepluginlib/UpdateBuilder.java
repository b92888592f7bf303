// Stand-in for UpdatePlugin's UpdateBuilder: check, ask, download and install one update.
package org.lzh.framework.updatepluginlib;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import org.lzh.framework.updatepluginlib.base.CheckCallback;
import org.lzh.framework.updatepluginlib.base.DownloadCallback;
import org.lzh.framework.updatepluginlib.model.Update;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Callbacks, the notifier's dialog and the installer run on the main thread; the check and
 * download workers on threads of their own.
 */
public class UpdateBuilder {
    private static final String TAG = "UpdatePlugin";
    private final UpdateConfig mConfig;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private CheckCallback mCheckCallback;
    private DownloadCallback mDownloadCallback;
    private ProgressDialog mProgressDialog;

    private UpdateBuilder(UpdateConfig config) {
        mConfig = config;
    }

    public static UpdateBuilder create(UpdateConfig config) {
        return new UpdateBuilder(config);
    }

    public UpdateBuilder setCheckCallback(CheckCallback checkCallback) {
        mCheckCallback = checkCallback;
        return this;
    }

    public UpdateBuilder setDownloadCallback(DownloadCallback downloadCallback) {
        mDownloadCallback = downloadCallback;
        return this;
    }

    public void check() {
        if (mCheckCallback != null) {
            mCheckCallback.onCheckStart();
        }
        if (UpdateProvider.getAppContext() == null) {
            checkError(new IllegalStateException("UpdateProvider is not declared in the manifest"));
            return;
        }
        new Thread(() -> {
            try {
                String response = mConfig.checkWorker.newInstance().run(mConfig.checkEntity);
                log("check response: " + response);
                Update update = mConfig.updateParser.parse(response);
                mMain.post(() -> onChecked(update));
            } catch (Throwable t) {
                mMain.post(() -> checkError(t));
            }
        }, "UpdateCheck").start();
    }

    private void onChecked(Update update) {
        if (update == null) {
            if (mCheckCallback != null) {
                mCheckCallback.noUpdate();
            }
            return;
        }
        if (update.isIgnore() && !update.isForced()
                && getPreferences().getInt("ignored_version", -1) == update.getVersionCode()) {
            if (mCheckCallback != null) {
                mCheckCallback.onCheckIgnore(update);
            }
            return;
        }
        if (mCheckCallback != null) {
            mCheckCallback.hasUpdate(update);
        }
        if (!mConfig.updateStrategy.isShowUpdateDialog(update)) {
            download(update);
            return;
        }
        Activity activity = UpdateProvider.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            checkError(new IllegalStateException("no activity to show the update dialog on"));
            return;
        }
        mConfig.checkNotifier.attach(this, update);
        Dialog dialog = mConfig.checkNotifier.create(activity);
        if (dialog != null) {
            dialog.show();
        }
    }

    private void checkError(Throwable t) {
        log("check failed: " + t);
        if (mCheckCallback != null) {
            mCheckCallback.onCheckError(t);
        }
    }

    public void userCancel() {
        if (mCheckCallback != null) {
            mCheckCallback.onUserCancel();
        }
    }

    public void userIgnore(Update update) {
        getPreferences().edit().putInt("ignored_version", update.getVersionCode()).apply();
        if (mCheckCallback != null) {
            mCheckCallback.onCheckIgnore(update);
        }
    }

    public void download(Update update) {
        File dir = UpdateProvider.getApkDir(getContext());
        if (!dir.isDirectory() && !dir.mkdirs()) {
            downloadError(new IOException("cannot create " + dir));
            return;
        }
        File target = new File(dir, "update_" + update.getVersionCode() + ".apk");
        if (mDownloadCallback != null) {
            mDownloadCallback.onDownloadStart();
        }
        Activity activity = UpdateProvider.getTopActivity();
        if (mConfig.updateStrategy.isShowDownloadDialog() && activity != null && !activity.isFinishing()) {
            mProgressDialog = new ProgressDialog(activity);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setMax(100);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
        new Thread(() -> {
            try {
                mConfig.downloadWorker.newInstance().run(this, update, target);
            } catch (Throwable t) {
                downloadError(t);
            }
        }, "UpdateDownload").start();
    }

    public void downloadProgress(long current, long total) {
        mMain.post(() -> {
            if (mProgressDialog != null && total > 0) {
                mProgressDialog.setProgress((int) (current * 100 / total));
            }
            if (mDownloadCallback != null) {
                mDownloadCallback.onDownloadProgress(current, total);
            }
        });
    }

    /**
     * The file must match the update's md5 when one is given; then it goes to the installer if
     * the strategy says so.
     */
    public void downloadComplete(Update update, File file) {
        String md5 = TextUtils.isEmpty(update.getMd5()) ? null : md5(file);
        mMain.post(() -> {
            if (md5 != null && !md5.equalsIgnoreCase(update.getMd5())) {
                downloadError(new IOException("md5 of " + file + " is " + md5 + ", expected " + update.getMd5()));
                return;
            }
            dismissProgress();
            if (mDownloadCallback != null) {
                mDownloadCallback.onDownloadComplete(file);
            }
            if (mConfig.updateStrategy.isAutoInstall()) {
                Context context = getContext();
                Intent install = new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(UpdateProvider.getUri(context, file), UpdateProvider.APK_TYPE)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(install);
            }
        });
    }

    public void downloadError(Throwable t) {
        log("download failed: " + t);
        mMain.post(() -> {
            dismissProgress();
            if (mDownloadCallback != null) {
                mDownloadCallback.onDownloadError(t);
            }
        });
    }

    private void dismissProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    private Context getContext() {
        return UpdateProvider.getAppContext();
    }

    private SharedPreferences getPreferences() {
        return getContext().getSharedPreferences("updateplugin", Context.MODE_PRIVATE);
    }

    private static String md5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        }
    }

    private static void log(String message) {
        if (UpdateConfig.sLogEnable) {
            Log.d(TAG, message);
        }
    }
}
