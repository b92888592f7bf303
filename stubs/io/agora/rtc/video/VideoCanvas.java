// Stand-in for Agora's VideoCanvas: where a stream would be drawn; nothing is drawn without media.
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {

    public VideoCanvas(View view, int renderMode, int uid) {
    }
}
