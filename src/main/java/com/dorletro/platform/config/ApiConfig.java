/*
 * Holds the server domains and API paths for the platform. Three nested classes each keep one
 * environment's domain set: release, online and group. The active set is copied into the static
 * CC_DOMAIN, TX_CLOUD_DOMIAN and WEBSOCKET_DOMIAN fields. The static block makes that choice once,
 * when the class loads, from Config.P_API_TYPE. If P_API_TYPE changes after that,
 * changeConditionByStatic must be called to copy the matching set again. The constant paths are
 * relative and begin with a slash.
 */
package com.dorletro.platform.config;

import java.lang.reflect.Field;

public class ApiConfig {

    /**
     * Each environment class has the same three field names, so choosing an environment copies the
     * same three fields.
     */
    public static class release{
        public static final String cc_domain = "https://api.service-a.example";
        public static final String tx_domain = "https://cloud.service-a.example";
        /**
         * The websocket address ends in a {0} slot after the query mark, which must be filled
         * before connecting.
         */
        public static final String websocket_domain = "wss://cloud.service-a.example/cp/cgi-bin/socketServer?{0}";
    }
    public static class online{
        public static final String cc_domain = "https://api.service-b.example";
        public static final String tx_domain = "https://cloud.service-b.example";
        public static final String websocket_domain = "wss://cloud.service-b.example/cp/cgi-bin/socketServer?{0}";
    }
    public static class group{
        public static final String cc_domain = "https://api.service-c.example";
        public static final String tx_domain = "https://cloud.service-c.example";
        public static final String websocket_domain = "wss://cloud.service-c.example/cp/cgi-bin/socketServer?{0}";
    }

    /**
     * These three fields are not final, so they can be reassigned at run time.
     */
    public static String CC_DOMAIN;
    public static String WEBSOCKET_DOMIAN;
    public static String TX_CLOUD_DOMIAN;

    static {
        // Values of P_API_TYPE other than 0, 1 or 2 match no branch here, and the three fields
        // stay null.
        if(Config.P_API_TYPE == 0){
            CC_DOMAIN = release.cc_domain;
            TX_CLOUD_DOMIAN = release.tx_domain;
            WEBSOCKET_DOMIAN = release.websocket_domain;
        }else if(Config.P_API_TYPE == 1){
            CC_DOMAIN = online.cc_domain;
            TX_CLOUD_DOMIAN = online.tx_domain;
            WEBSOCKET_DOMIAN = online.websocket_domain;
        }else if(Config.P_API_TYPE == 2){
            CC_DOMAIN = group.cc_domain;
            TX_CLOUD_DOMIAN = group.tx_domain;
            WEBSOCKET_DOMIAN = group.websocket_domain;
        }
    }

    /**
     * cc相关api
     */
    public final static String CC_GET_DEVICE_STATUS = "/api/callback/bokecc/getcurrdevicestatus";
    /**
     * The device-status, error and user paths belong with the cc domain. The paths below them
     * belong with the tx domain.
     */
    public final static String CC_UPDATE_DEVICE_STATUS = "/api/callback/bokecc/devicestatus";
    public final static String CC_SYSTEM_ERROR_CALLBACK = "/api/callback/bokecc/error";
    public final static String CC_GET_USER_AVATER_GENDER = "/api/shared/user";

    /**
     * 腾讯云相关api
     */
    public final static String TX_CLOUD_ROOM_CHAT_LIST = "/cp/cgi-bin/record/getRoomChatList";
    public final static String TX_CLOUD_COURSE_INFO = "/cp/cgi-bin/data/getCourseInfo";
    public final static String TX_CLOUD_TEACHER_INFO = "/cp/cgi-bin/data/getTeacherInfo";



    /**
     * 平台相关api
     */
    /**获取SDK初始化参数**/
    public final static String GET_SDK_INIT_PARAMS = "/api/data/class";
 /**获取班级信息**/
  public final static String GET_PLATFORM_CONFIG_INFO = "/api/data/class/info";


    /**
     * 按当前环境重新设置各域名，未知环境使用release。
     */
    public static void changeConditionByStatic() {
        try {
        // Starting from the release values makes any unknown P_API_TYPE fall back to release. For
        // example, a value of 1 ends with CC_DOMAIN set to the online cc domain.
        String cc_domain = release.cc_domain;
        String tx_domain = release.tx_domain;
        String websocket_domain = release.websocket_domain;
        if (Config.P_API_TYPE == 0) {
            cc_domain = release.cc_domain;
            tx_domain = release.tx_domain;
            websocket_domain = release.websocket_domain;
        } else if (Config.P_API_TYPE == 1) {
            cc_domain = online.cc_domain;
            tx_domain = online.tx_domain;
            websocket_domain = online.websocket_domain;
        }else if(Config.P_API_TYPE == 2){
            cc_domain = group.cc_domain;
            tx_domain = group.tx_domain;
            websocket_domain = group.websocket_domain;
        }
            // The fields are looked up by name, so renaming a field makes getDeclaredField throw.
            // For a static field, Field.set ignores its first argument.
            Field filed1 = ApiConfig.class.getDeclaredField("CC_DOMAIN");
            filed1.setAccessible(true);
            filed1.set(ApiConfig.class, cc_domain);

            Field filed2 = ApiConfig.class.getDeclaredField("TX_CLOUD_DOMIAN");
            filed2.setAccessible(true);
            filed2.set(ApiConfig.class, tx_domain);

            Field filed3 = ApiConfig.class.getDeclaredField("WEBSOCKET_DOMIAN");
            filed3.setAccessible(true);
            filed3.set(ApiConfig.class, websocket_domain);

            } catch (Exception e) {
            // The three writes run one after another, so a failure part way leaves the fields
            // updated before it in place.
            e.printStackTrace();
                }
    }

}
