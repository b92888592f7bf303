package com.syvaNo.util;

import android.app.Activity;

/**
 * The permission results of requests made through this class. Nothing in the program requests
 * permissions through it, so no request code is its own and every result goes on to the activity.
 */
public class PermissionsUtil {

    private static final PermissionsUtil INSTANCE = new PermissionsUtil();

    public static PermissionsUtil getInstance() {
        return INSTANCE;
    }

    /**
     * @return whether the request code was one of this class's requests
     */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
        return false;
    }
}
