/*
 * Turns the version-check reply into the plugin's Update model, or returns null when there is
 * nothing to offer. Gson parses the reply as a BaseRespond wrapping CheckAppVersionResult, and the
 * fields of its latest version are copied across.
 */
package com.veldanix.youth.model.updateplugin;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veldanix.meten_base.net.BaseRespond;
import com.veldanix.youth.model.entity.AppVersion;
import com.veldanix.youth.model.entity.CheckAppVersionResult;

import java.lang.reflect.Type;

import org.lzh.framework.updatepluginlib.base.UpdateParser;
import org.lzh.framework.updatepluginlib.model.Update;

public class MyUpdateParser extends UpdateParser {

    private Gson mGson = new Gson();

    @Nullable
    @Override
    public Update parse(String httpResponse) {
        Type type = new TypeToken<BaseRespond<CheckAppVersionResult>>() {
        }.getType();
        //后台返回了"data": null？
        BaseRespond<CheckAppVersionResult> baseRespond = mGson.fromJson(httpResponse, type);
        // A failed reply, or one whose data is null, yields null instead of an Update.
        if (baseRespond.isSuccessful() && baseRespond.getData() != null) {
            // Parsing goes on only when isLatest() reports true; a false value ends here with
            // null.
            if (!baseRespond.getData().isLatest()) return null;
            AppVersion version = baseRespond.getData().getLatestVersion();
            // Update mode 2 sets the forced flag and mode 0 allows ignoring the update; any other
            // value, such as 1, sets neither flag.
            Update update = new Update();
            // 此apk包的版本号
            update.setVersionCode(version.getVersionCode());
            // 此apk包的版本名称
            update.setVersionName(version.getVersion());
            // 此apk包的更新内容
            update.setUpdateContent(version.getContent());
            // 此apk包是否为强制更新
            update.setForced(version.getUpdateMode() == 2);
            // 是否显示忽略此次版本更新按钮
            update.setIgnore(version.getUpdateMode() == 0);
            //md5值
            update.setMd5(version.getPackageMd5());
            update.setUpdateUrl(version.getApk());
            return update;
        } else {
            return null;
        }

    }
}
