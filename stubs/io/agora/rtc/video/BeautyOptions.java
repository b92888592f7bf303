// Stand-in for Agora's BeautyOptions: the beauty levels the code sets.
package io.agora.rtc.video;

public class BeautyOptions {
    public float lighteningLevel;
    public float smoothnessLevel;
    public float rednessLevel;
}
