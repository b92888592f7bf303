/*
 * Presents the details of one lesson, chosen by the id given at construction, and sends a redo
 * request for an exercise message. get() loads the lesson and calls getDetailsSucceed or
 * getDetailsFailure, while redo() calls redoSucceed or redoFailure. The constructor registers with
 * the view, and every callback checks the view reference, which onDestroy clears.
 */
package com.veldanix.youth.ui.lesson.details;

import com.veldanix.meten_base.net.NetworkError;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.entity.Exercise;
import com.veldanix.youth.model.entity.lesson.Lesson;
import com.veldanix.youth.network.task.exercise.ExerciseRedoTask;
import com.veldanix.youth.network.task.lesson.GetLessonDetailsTask;
import com.veldanix.youth.network.taskimp.exercise.ExerciseRedoTaskImp;
import com.veldanix.youth.network.taskimp.lesson.GetLessonDetailsTaskImp;

public class DetailsPresenter implements DetailsContract.Presenter {
    private DetailsContract.View mView;
    /**
     * Fixed at construction; every call to get() loads the same lesson.
     */
    private int mLesssonId;
    private GetLessonDetailsTask mGetLessonDetailsTask;
    private ExerciseRedoTask mExerciseRedoTask;

    public DetailsPresenter(DetailsContract.View view,int lessonId) {
        this.mView = view;
        mView.setPresenter(this);
        this.mLesssonId = lessonId;
        mGetLessonDetailsTask = new GetLessonDetailsTaskImp();
    }

    @Override
    public void get() {
        mGetLessonDetailsTask.getByLesson(mLesssonId,new OnResultListener<Lesson>() {
            @Override
            public void onSuccess(Lesson result) {
                if(mView != null){
                    mView.getDetailsSucceed(result);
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
        // The redo task is created on the first redo and reused after that, so a presenter that
        // never redoes never builds one.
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
        // Only the details request is cancelled; a pending redo still completes, but its result is
        // dropped because the view is null.
        mGetLessonDetailsTask.cancel();
    }
}
