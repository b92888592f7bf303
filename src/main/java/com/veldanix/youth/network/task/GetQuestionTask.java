/*
 * Contract for loading the frequently asked questions; GetQuestionTaskImp implements it with
 * UserApi.getQuestion.
 */
package com.veldanix.youth.network.task;

import com.veldanix.meten_base.net.BaseTask;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.entity.Question;

import java.util.List;

/**
 * The frequently asked questions.
 */
public interface GetQuestionTask extends BaseTask {

    void get(OnResultListener<List<Question>> listener);
}
