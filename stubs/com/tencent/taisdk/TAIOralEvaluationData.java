// Stand-in for Tencent TAISDK's TAIOralEvaluationData: sent with the result of a whole recording; carries nothing here.
package com.tencent.taisdk;

public class TAIOralEvaluationData {
}
