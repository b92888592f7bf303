/*
 * Saves answers and reports the resulting sheet. commit builds records from the input with the
 * AnswerEstablish, sends them through SaveAnswerTask2, then converts the returned list with the
 * AnswerSheetConvert before passing it to the listener.
 */
package com.veldanix.youth.model.exercise;

import com.veldanix.meten_base.net.NetworkError;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.entity.exercise.SaveAnswer;
import com.veldanix.youth.model.entity.exercise.answer.AnswerSheet;
import com.veldanix.youth.network.task.exercise.SaveAnswerTask2;
import com.veldanix.youth.network.taskimp.exercise.SaveAnswerTaks2Imp;

import java.util.List;

public class CommitAnswerTask<T> {

    private SaveAnswerTask2 mSaveAnswerTask2;
    private AnswerSheetConvert mAnswerSheetConvert;
    private AnswerEstablish mEstablishAnswer;

    public CommitAnswerTask(AnswerSheetConvert converter, AnswerEstablish establish) {
        this.mAnswerSheetConvert = converter;
        this.mEstablishAnswer = establish;
        mSaveAnswerTask2 = new SaveAnswerTaks2Imp();
    }

    public void commit(T t, OnResultListener<AnswerSheet> listener) {
        // The list that reaches the converter is the one returned by the save request, not the
        // list that was built.
        mSaveAnswerTask2.save(mEstablishAnswer.build(t), new OnResultListener<List<SaveAnswer>>() {
            @Override
            public void onSuccess(List<SaveAnswer> object) {
                AnswerSheet sheet = mAnswerSheetConvert.convert(object);
                listener.onSuccess(sheet);
            }

            @Override
            public void onFailure(NetworkError error) {
                // Network failures reach the caller unchanged, and no conversion is done.
                listener.onFailure(error);
            }
        });
    }

    public void cancel() {
        mSaveAnswerTask2.cancel();
    }
}
