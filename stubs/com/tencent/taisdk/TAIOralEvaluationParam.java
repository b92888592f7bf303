// Stand-in for Tencent TAISDK's TAIOralEvaluationParam: the session's settings; no server is reached.
package com.tencent.taisdk;

import android.content.Context;

public class TAIOralEvaluationParam {
    public Context context;
    public String appId;
    public String secretId;
    public String secretKey;
    public String sessionId;
    public long timestamp;
    public String refText;
    /** 0 word, 1 sentence, 2 paragraph. */
    public int evalMode;
    /** 1 keeps the recording as a WAV file whose path is the result's audioUrl. */
    public int storageMode;
    public int workMode;
    public int serverType;
    public int textMode;
    public int timeout;
    public int retryTimes;
    /** 1.0 (strict) to 4.0 (lenient). */
    public double scoreCoeff = 1.0;
}
