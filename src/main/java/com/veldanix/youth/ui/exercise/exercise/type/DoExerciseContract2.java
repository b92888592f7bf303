/*
 * Pairs a presenter that submits an answer of type T, or a correction by question id, with a view
 * that is told whether each one succeeded or failed.
 */
package com.veldanix.youth.ui.exercise.exercise.type;

import com.veldanix.youth.model.entity.exercise.answer.AnswerSheet;

public interface DoExerciseContract2 {
    interface Presenter<T> {
        //提交答案
        void saveAnswer(T t);
        //提交更正
        void correct(int id);
    }

    interface View {
        void saveSucceed(AnswerSheet answerSheet);

        void saveFailure(String msg);

        void correctSucceed();

        void correctFailure(String msg);
    }

}
