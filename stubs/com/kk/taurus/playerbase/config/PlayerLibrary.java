// Stand-in for PlayerBase's PlayerLibrary: playback goes through MediaPlayer, which needs no set-up.
package com.kk.taurus.playerbase.config;

import android.content.Context;

public class PlayerLibrary {

    public static void init(Context context) {
    }
}
