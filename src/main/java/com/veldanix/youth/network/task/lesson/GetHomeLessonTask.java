package com.veldanix.youth.network.task.lesson;

import com.veldanix.meten_base.net.BaseTask;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.entity.LessonList;

/**
 * The recent lessons shown on the homepage.
 */
public interface GetHomeLessonTask extends BaseTask {

    void get(OnResultListener<LessonList> listener);
}
