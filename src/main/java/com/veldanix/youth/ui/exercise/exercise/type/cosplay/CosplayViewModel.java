/*
 * Shares the Option to speak and its oral evaluation result between fragments. Both setters use
 * postValue, so any thread may call them. Observers receive values on the main thread, and only
 * the last of several quick posts is delivered.
 */
package com.veldanix.youth.ui.exercise.exercise.type.cosplay;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.veldanix.youth.model.entity.exercise.Option;
import com.tencent.taisdk.TAIOralEvaluationRet;

public class CosplayViewModel extends ViewModel {

    public MutableLiveData<Option> optionMutableLiveData = new MutableLiveData<>();
    public MutableLiveData<TAIOralEvaluationRet> result = new MutableLiveData<>();
    
    public void setOption(Option option){
        optionMutableLiveData.postValue(option);
    }
    
    public void setResult(TAIOralEvaluationRet ret){
        result.postValue(ret);
    }
}
