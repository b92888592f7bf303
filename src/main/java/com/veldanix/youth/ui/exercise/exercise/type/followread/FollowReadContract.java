/*
 * Defines how the follow-read screen and its presenter talk to each other. The presenter evaluates
 * the audio at a given path and can stop evaluation, and the view receives start, volume, timer,
 * waiting, silence and result or failure callbacks. The presenter's answer type is a list of
 * evaluation results. The presenter also supplies a page's reference text and origin audio URL,
 * and the playback URL for an answer sheet.
 */
package com.veldanix.youth.ui.exercise.exercise.type.followread;

import android.content.Context;

import com.veldanix.meten_base.mvp.BasePresenter;
import com.veldanix.meten_base.mvp.BaseView;
import com.veldanix.youth.model.entity.exercise.QuestionVersionPage;
import com.veldanix.youth.model.entity.exercise.answer.AnswerSheet;
import com.veldanix.youth.ui.exercise.exercise.type.DoExerciseContract2;
import com.tencent.taisdk.TAIOralEvaluationRet;

import java.util.List;

public interface FollowReadContract {

    interface View extends DoExerciseContract2.View, BaseView<Presenter> {

        Context getContext();
        void startEvaluate();
        void volumeChanged(int volume);
        void waitResult();
        void silence();
        void updateTime(String time);
        void evaluateSucceed(TAIOralEvaluationRet result);
        void evaluateFailure(String message);
    }

    interface Presenter extends DoExerciseContract2.Presenter<List<TAIOralEvaluationRet>>,BasePresenter {

        String getOriginUrl(QuestionVersionPage page);

        void evaluate(String path);
        void stopEvaluate();

        String getText(QuestionVersionPage page);

        String getPlaybackUrl(AnswerSheet answerSheet);
    }
}
