/*
 * Loads the frequently asked questions by passing the Observable from UserApi.getQuestion,
 * together with the caller's listener, to the inherited task method. Here the type parameter and
 * the class given to super both name UserApi.
 */
package com.veldanix.youth.network.taskimp;

import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.meten_base.net.SingleTaskExecute;
import com.veldanix.youth.model.entity.Question;
import com.veldanix.youth.network.api.UserApi;
import com.veldanix.youth.network.task.GetQuestionTask;

import java.util.List;

public class GetQuestionTaskImp extends SingleTaskExecute<UserApi, List<Question>> implements GetQuestionTask {

    public GetQuestionTaskImp() {
        super(UserApi.class);
    }

    @Override
    public void get(OnResultListener<List<Question>> listener) {
        task(getService().getQuestion(), listener);
    }
}
