// Stands in for BokeCC's CCInteractSDK (SDK start-up); the stand-in has nothing native to load.
package com.bokecc.sskt.base.common.util;

import android.content.Context;

import com.bokecc.common.utils.Tools;

public class CCInteractSDK {
    public static void init(Context context, boolean debug) {
        Tools.setDebug(debug);
    }
}
