/*
 * Holds request paths and one complete URL for ChatRequests: tokenPath and roomUpdatePath are
 * appended to the CCAtlasClient domain URL, while viewInfoUrl is used unchanged.
 */
package com.example.ccchatlibrary;

class ApiConstants {

    private static String HOST = "https://ccapi.csslcloud.net/";
    private static final String apiPrefix = "api/";
    private static final String roomPrefix = "room/";

    // 获取token
    static final String tokenPath = apiPrefix + "oss/token";
    // 更新房间配置
    static final String roomUpdatePath = "own/api/room/update";

    // 获取播放信息
    static final String viewInfoUrl = "https://view.csslcloud.net/api/view/info";
}
