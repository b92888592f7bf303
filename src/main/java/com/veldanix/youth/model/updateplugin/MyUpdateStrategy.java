/*
 * Tells the update plugin to show the update dialog for every update found, skip the download
 * confirmation dialog, and install the downloaded apk automatically.
 */
package com.veldanix.youth.model.updateplugin;

import org.lzh.framework.updatepluginlib.base.UpdateStrategy;
import org.lzh.framework.updatepluginlib.model.Update;

/**
 * 检查更新策略
 */
public class MyUpdateStrategy extends UpdateStrategy {

    // 是否自动安装下载完成的apk
    @Override
    public boolean isAutoInstall() {
        return true;
    }

    // 是否显示"是否下载的对话框"
    @Override
    public boolean isShowDownloadDialog() {
        return false;
    }


    @Override
    public boolean isShowUpdateDialog(Update update) {
        return true;
    }
}
