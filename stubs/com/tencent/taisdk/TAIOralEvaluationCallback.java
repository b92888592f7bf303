// Stand-in for Tencent TAISDK's TAIOralEvaluationCallback: the answer to a start or stop call.
package com.tencent.taisdk;

public interface TAIOralEvaluationCallback {
    void onResult(TAIError error);
}
