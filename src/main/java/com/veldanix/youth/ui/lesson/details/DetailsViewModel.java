package com.veldanix.youth.ui.lesson.details;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.veldanix.youth.model.entity.lesson.LessonMoment;

/**
 * Hands the moment loaded with a message's lesson to the moment fragment.
 */
public class DetailsViewModel extends ViewModel {

    public MutableLiveData<LessonMoment> momentMutableLiveData = new MutableLiveData<>();

    public void setMoment(LessonMoment moment) {
        momentMutableLiveData.setValue(moment);
    }
}
