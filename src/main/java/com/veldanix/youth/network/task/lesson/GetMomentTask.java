/*
 * Contract for loading a lesson moment, which needs both the moment id and the id of its lesson.
 */
package com.veldanix.youth.network.task.lesson;

import com.veldanix.meten_base.net.BaseTask;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.entity.lesson.LessonMoment;

/**
 * The teacher's moment of a lesson.
 */
public interface GetMomentTask extends BaseTask {

    void get(int momentId, int lessonId, OnResultListener<LessonMoment> listener);
}
