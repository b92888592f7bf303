// Stand-in for Aria 3.6's entry point (group downloads only).
package com.arialyy.aria.core;

import android.content.Context;

import com.arialyy.aria.core.download.DownloadReceiver;

public class Aria {

    public static AriaManager get(Context context) {
        return AriaManager.getInstance();
    }

    /**
     * obj is the object whose generated listener proxies register() looks up.
     */
    public static DownloadReceiver download(Object obj) {
        return new DownloadReceiver(obj);
    }
}
