// Stand-in for Tencent TAISDK's TAIRecorderParam: recording block size and silence detection.
package com.tencent.taisdk;

public class TAIRecorderParam {
    public int fragSize = 1024;
    public boolean fragEnable;
    public boolean vadEnable;
    /** milliseconds of silence after speech that end the speech. */
    public int vadInterval = 5000;
}
