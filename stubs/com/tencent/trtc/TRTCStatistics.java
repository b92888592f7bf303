// Stand-in for Tencent TRTC's TRTCStatistics: the statistics type onStatistics carries.
package com.tencent.trtc;

public class TRTCStatistics {
}
