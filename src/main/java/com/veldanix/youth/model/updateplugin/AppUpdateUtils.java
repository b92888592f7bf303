/*
 * Starts an app update check through the update plugin library. update() builds a config aimed at
 * the version-check endpoint, registers one callback object for both the check and download
 * stages, and only then calls check(). The config wires in the app's notifier, strategy, parser
 * and OkHttp workers, so OkHttpCheckWorker sends the request and MyUpdateParser turns its JSON
 * reply into an Update.
 */
package com.veldanix.youth.model.updateplugin;

import com.veldanix.meten_base.net.Authorization;
import com.veldanix.meten_base.net.HttpUrl;
import com.veldanix.youth.App;
import com.veldanix.youth.utils.AppVersionUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.lzh.framework.updatepluginlib.UpdateBuilder;
import org.lzh.framework.updatepluginlib.UpdateConfig;
import org.lzh.framework.updatepluginlib.model.CheckEntity;

/**
 * 检查更新
 */
public class AppUpdateUtils {

    public static final String UPDATE_URL = "/api/ApplicationVersion/CheckLatestVersion";

    public static void update() {
        MyToast updateCallback = new MyToast();
        UpdateBuilder builder = UpdateBuilder.create(createNewConfig());
        builder.setCheckCallback(updateCallback);
        builder.setDownloadCallback(updateCallback);
        builder.check();
    }

    private static UpdateConfig createNewConfig() {

        CheckEntity checkEntity = new CheckEntity();

        // The same pairs go out two ways: appended to the URL below as a query string, and passed
        // as params, which the check worker only reads for non-GET requests.
        Map<String, String> params = new HashMap<>();
        params.put("clientType", "6");
        params.put("version", AppVersionUtils.getVersionName(App.getContext()));

        Map<String, String> header = new HashMap<>();
        header.put("authorization", Authorization.getToken());

        UpdateConfig.LogEnable(true);

        String url = HttpUrl.BASE_URL + UPDATE_URL;

        // Builds "?key=value&key=value" with no trailing "&"; pair order follows HashMap
        // iteration, and values are appended as they are.
        Iterator<String> namIte = params.keySet().iterator();
        StringBuilder getParam = new StringBuilder();
        getParam.append("?");
        while (namIte.hasNext()) {
            String key = namIte.next();
            getParam.append(key);

            getParam.append("=");
            getParam.append(params.get(key));

            if (namIte.hasNext()) {
                getParam.append("&");
            }
        }
        checkEntity.setUrl(url + getParam.toString())
                .setMethod("GET")
                .setParams(params)
                .setHeaders(header);

        UpdateConfig config = UpdateConfig.createConfig()
                .setCheckEntity(checkEntity)
                .setCheckNotifier(new MyUpdateNotifier())
                .setUpdateStrategy(new MyUpdateStrategy())
                .setCheckWorker(OkHttpCheckWorker.class)
                .setDownloadWorker(OkHttpDownloadWorker.class)
                .setUpdateParser(new MyUpdateParser());

        return config;
    }


}
