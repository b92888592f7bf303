package com.veldanix.youth.model.updateplugin;

import android.app.Activity;
import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;

import org.lzh.framework.updatepluginlib.base.CheckNotifier;

/**
 * Offers the new version with its notes. A forced update can't be cancelled; one the user may
 * ignore also gets a button to skip this version.
 */
public class MyUpdateNotifier extends CheckNotifier {

    @Override
    public Dialog create(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + update.getVersionName())
                .setMessage(update.getUpdateContent())
                .setCancelable(!update.isForced())
                .setPositiveButton("立即更新", (dialog, which) -> sendDownloadRequest());
        if (!update.isForced()) {
            builder.setNegativeButton("以后再说", (dialog, which) -> sendUserCancel());
        }
        if (update.isIgnore()) {
            builder.setNeutralButton("忽略此版本", (dialog, which) -> sendUserIgnore());
        }
        return builder.create();
    }
}
