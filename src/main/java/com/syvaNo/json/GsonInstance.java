package com.syvaNo.json;

import com.google.gson.Gson;

/**
 * One shared Gson; Gson is thread-safe.
 */
public class GsonInstance {

    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
