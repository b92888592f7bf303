/*
 * Holds the latest oral evaluation result as LiveData so components sharing this ViewModel can
 * observe it.
 */
package com.veldanix.youth.ui.exercise.exercise.type.followread;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.tencent.taisdk.TAIOralEvaluationRet;

public class EvaluateResultViewModel extends ViewModel {
    public MutableLiveData<TAIOralEvaluationRet> result = new MutableLiveData<>();
}
