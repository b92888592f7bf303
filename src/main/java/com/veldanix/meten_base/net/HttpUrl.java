package com.veldanix.meten_base.net;

public class HttpUrl {

    /** The main API host, without a trailing slash: callers append paths that start with "/". */
    public static final String BASE_URL = "https://youth-api.example";

    public static final String USER_AGREEMENT = BASE_URL + "/agreement/user.html";

    public static final String PRICY_AGREEMENT = BASE_URL + "/agreement/privacy.html";
}
