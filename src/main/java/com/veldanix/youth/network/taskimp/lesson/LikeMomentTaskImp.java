/*
 * Likes or unlikes a lesson moment for the signed-in user and hands the server's Boolean to the
 * listener. Each call sends its own request; no like state is kept here.
 */
package com.veldanix.youth.network.taskimp.lesson;

import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.meten_base.net.SingleTaskExecute;
import com.veldanix.youth.model.account.AccountManger;
import com.veldanix.youth.network.api.LessonApi;
import com.veldanix.youth.network.task.lesson.LikeMomentTask;

public class LikeMomentTaskImp extends SingleTaskExecute<LessonApi, Boolean> implements LikeMomentTask {

    public LikeMomentTaskImp() {
        super(LessonApi.class);
    }

    @Override
    public void like(int momentId, OnResultListener<Boolean> listener) {
        task(getService().like(AccountManger.getUserId(), momentId), listener);
    }

    @Override
    public void unlike(int momentId, OnResultListener<Boolean> listener) {
        task(getService().unlike(AccountManger.getUserId(), momentId), listener);
    }
}
