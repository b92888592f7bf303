// Stands in for Gensee's GenseeLog: a diagnosis report goes to logcat.
package com.gensee.utils;

import android.content.Context;
import android.util.Log;

import com.gensee.common.ServiceType;

public class GenseeLog {
    public static void reportDiagonse(Context context, String name, ServiceType serviceType, boolean withLog) {
        Log.i("GenseeLog", "diagnosis report " + name + " (" + serviceType.getValue() + ")");
    }
}
