package com.bokecc.stream.agora;

import io.agora.rtc.video.BeautyOptions;

/**
 * The beauty levels shared by every engine thread.
 */
public class BeautyConfig {
    public static BeautyOptions beautyOptions = new BeautyOptions();
    public static boolean beautyEnabled = false;
}
