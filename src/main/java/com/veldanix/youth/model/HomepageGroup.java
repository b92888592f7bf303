package com.veldanix.youth.model;

import com.veldanix.youth.model.entity.ExerciseList;
import com.veldanix.youth.model.entity.LearnProgress;
import com.veldanix.youth.model.entity.LessonList;
import com.veldanix.youth.model.entity.lesson.OnlineLesson;

import java.util.List;

/**
 * Everything the course tab shows, loaded in one go. Either the offline lessons or the online
 * lessons are set, depending on which task loaded the group.
 */
public class HomepageGroup {
    public LearnProgress learnProgress;
    public ExerciseList exerciseList;
    public LessonList lessonList;
    public List<OnlineLesson> onlineLessons;

    public HomepageGroup(LearnProgress learnProgress, ExerciseList exerciseList, LessonList lessonList) {
        this.learnProgress = learnProgress;
        this.exerciseList = exerciseList;
        this.lessonList = lessonList;
    }

    public HomepageGroup(LearnProgress learnProgress, ExerciseList exerciseList, List<OnlineLesson> onlineLessons) {
        this.learnProgress = learnProgress;
        this.exerciseList = exerciseList;
        this.onlineLessons = onlineLessons;
    }
}
