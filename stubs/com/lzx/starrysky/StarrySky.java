// Stand-in for StarrySky 2.x's entry point: one play list and its player for the whole app.
package com.lzx.starrysky;

import android.app.Application;

import com.lzx.starrysky.control.PlayerControl;
import com.lzx.starrysky.imageloader.ImageLoaderStrategy;

public class StarrySky {
    private static final PlayerControl sPlayerControl = new PlayerControl();

    /**
     * Without init the player still plays, but shows no notification.
     */
    public static void init(Application application, ImageLoaderStrategy imageLoader) {
        sPlayerControl.attach(application, imageLoader);
    }

    public static PlayerControl with() {
        return sPlayerControl;
    }
}
