/*
 * Holds one live value per homepage section, and HomepageFragment posts each section's data into
 * the matching field. The instance is obtained with ViewModelProviders.of on that fragment, so it
 * is scoped to it.
 */
package com.veldanix.youth.ui.homepage;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.veldanix.youth.model.entity.ExerciseList;
import com.veldanix.youth.model.entity.LearnProgress;
import com.veldanix.youth.model.entity.LessonList;
import com.veldanix.youth.model.entity.lesson.OnlineLesson;

import java.util.List;

public class HomapageViewModel extends ViewModel {

    public MutableLiveData<LearnProgress> learnProgressMutableLiveData = new MutableLiveData<>();

    public MutableLiveData<ExerciseList> exerciseListMutableLiveData = new MutableLiveData<>();

    public MutableLiveData<LessonList> lessonListMutableLiveData = new MutableLiveData<>();

    public MutableLiveData<List<OnlineLesson>> onlineLessonLiveData = new MutableLiveData<>();

}
