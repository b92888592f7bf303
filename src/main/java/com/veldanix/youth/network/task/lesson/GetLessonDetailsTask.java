/*
 * Contract for loading one lesson's details by the lesson id; the student is not passed in.
 */
package com.veldanix.youth.network.task.lesson;

import com.veldanix.meten_base.net.BaseTask;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.entity.lesson.Lesson;

public interface GetLessonDetailsTask extends BaseTask {

    void getByLesson(int lessonId, OnResultListener<Lesson> listener);
}
