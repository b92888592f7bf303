/*
 * Collects constants for the whole app: the version, the log folder, view tags, chat and module
 * type codes, chat paging values and a broadcast action. The only mutable field is P_API_TYPE.
 * ApiConfig reads it when it loads, so it must be set before then.
 */
package com.dorletro.platform.config;

import android.os.Environment;

import java.io.File;

public class Config {

    /**
     * 版本名
     */
    public static final String VERSION_NAME = "2.2";

    /**
     * 版本码
     */
    public static final int VERSION_CODE = 25;
    /**
     * LOG_DIR is built once, when the class loads, from the external storage root.
     */
    public static final String LIKESHUOTYPE = "App";

    /**
     * log文件保存路径
     */
    public static final String LOG_DIR = Environment.getExternalStorageDirectory() + File.separator +"platform_app" + File.separator + "log";

    /**SDK环境配置 0:release 1:online 2:group*/
    public static int P_API_TYPE = 0;

    public static final int WECHAT = 1002, QQ = 1001;
    /**
     * Each tag string equals its own constant name.
     */
    public static final String TAG_TEACHER_VIDEO_VIEW = "TAG_TEACHER_VIDEO_VIEW";
    public static final String TAG_SCREEN_SHARE_VIDEO_VIEW= "TAG_SCREEN_SHARE_VIDEO_VIEW";
    public static final String TAG_LOCAL_VIDEO_VIEW= "TAG_LOCAL_VIDEO_VIEW";
    public static final String TAG_MEDIA_VIEW= "TAG_MEDIA_VIEW";

    /**私聊**/
    public final static int CHAT_TYPE_PRIVATE = 0;
    /**点赞消息**/
    public final static int CHAT_TYPE_LIKE = 2;
    /**群聊**/
    public final static int CHAT_TYPE_PUBLISH = 1;

    /**可调音频**/
    public final static int TYPE_AV_MODULE = 1;
    /**课件模块**/
    public final static int TYPE_COURSE_MODULE = 2;
    /**聊天模块**/
    public final static int TYPE_IM_MODULE = 3;
    /** 每次取数据的条数  每页的大小*/
    public final static int CHAT_FITLER_COUNT = 10;
    /** 取数据的滤过时间 */
    public final static int GAP_LOCAL_SECOND = 600;
    /** SP对应的Tag */
    public final static String GAP_LOCAL_SP_TAG = "_gap_local";

    /**
     * A one-letter prefix string that is given no further use here.
     */
    public final static String PLATFORM_LOG_RREFIX = "p";


    public static final String ACTION_AT_ME = "ACTION_AT_ME";

}
