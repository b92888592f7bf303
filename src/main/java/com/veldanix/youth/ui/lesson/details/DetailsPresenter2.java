/*
 * Presents lesson details found through a business value rather than a lesson id. get() loads a
 * lesson together with a lesson moment and hands both to getByMsgSucceed, reporting failures
 * through the same getDetailsFailure that the id-based presenter uses. redo() follows the same
 * pattern as DetailsPresenter, building its task on first use and routing the outcome to
 * redoSucceed or redoFailure. The constructor registers with the view, and onDestroy clears the
 * view so that later callbacks are ignored.
 */
package com.veldanix.youth.ui.lesson.details;

import com.veldanix.meten_base.net.NetworkError;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.TwoCouple;
import com.veldanix.youth.model.entity.Exercise;
import com.veldanix.youth.model.entity.lesson.Lesson;
import com.veldanix.youth.model.entity.lesson.LessonMoment;
import com.veldanix.youth.network.task.exercise.ExerciseRedoTask;
import com.veldanix.youth.network.taskimp.exercise.ExerciseRedoTaskImp;
import com.veldanix.youth.network.taskimp.lesson.GetDetailsByMsgTaskImp;

public class DetailsPresenter2 implements DetailsContract.Presenter {
    private DetailsContract.View mView;
    private int business;
    /**
     * Zero until the first successful get(), and then set from the id of the loaded lesson.
     */
    private int mLesssonId;
    private GetDetailsByMsgTaskImp mGetDetailsByMsgTaskImp;
    private ExerciseRedoTask mExerciseRedoTask;

    public DetailsPresenter2(DetailsContract.View view, int business) {
        this.mView = view;
        mView.setPresenter(this);
        this.business = business;
        mGetDetailsByMsgTaskImp = new GetDetailsByMsgTaskImp();
    }

    @Override
    public void get() {
        mGetDetailsByMsgTaskImp.get(business,new OnResultListener<TwoCouple<Lesson, LessonMoment>>() {
            @Override
            public void onSuccess(TwoCouple<Lesson, LessonMoment> result) {
                // Runs before the view check, so the lesson id is recorded even when the view has
                // already been released.
                mLesssonId = result.valueA.getId();
                if(mView != null){
                    mView.getByMsgSucceed(result.valueA,result.valueB);
                }
            }

            @Override
            public void onFailure(NetworkError error) {
                if(mView != null){
                    mView.getDetailsFailure(error.getMessage());
                }
            }
        });
    }

    @Override
    public void redo(int msgId) {
        // The redo task is lazily created and shared by every later redo call.
        if(mExerciseRedoTask == null){
            mExerciseRedoTask = new ExerciseRedoTaskImp();
        }
        mExerciseRedoTask.redo(msgId, new OnResultListener<Exercise>() {
            @Override
            public void onSuccess(Exercise result) {
                if(mView != null){
                    mView.redoSucceed(result);
                }
            }

            @Override
            public void onFailure(NetworkError error) {
                if(mView != null){
                    mView.redoFailure(error.getMessage());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        this.mView = null;
        if(mGetDetailsByMsgTaskImp != null){
            // Cancels the details lookup only; a redo already sent is not cancelled, and the null
            // view makes its callbacks do nothing.
            mGetDetailsByMsgTaskImp.cancel();
        }
    }
}
