package com.veldanix.youth.network.task.exercise;

import com.veldanix.meten_base.net.BaseTask;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.entity.exercise.SaveAnswer;

import java.util.List;

/**
 * Saves answers; the result is the answers as stored.
 */
public interface SaveAnswerTask2 extends BaseTask {

    void save(List<SaveAnswer> answers, OnResultListener<List<SaveAnswer>> listener);
}
