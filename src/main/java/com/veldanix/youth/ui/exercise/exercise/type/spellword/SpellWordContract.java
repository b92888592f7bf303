/*
 * Pairs the view and presenter of the listen-and-spell exercise and defines the slot mark that
 * both sides rely on.
 */
package com.veldanix.youth.ui.exercise.exercise.type.spellword;

import com.veldanix.meten_base.mvp.BasePresenter;
import com.veldanix.meten_base.mvp.BaseView;
import com.veldanix.youth.model.entity.exercise.Option;
import com.veldanix.youth.ui.exercise.exercise.type.DoExerciseContract2;

import java.util.List;

/**
 * 听录音拼写单词接口
 * */
public interface SpellWordContract {

    /**
     * Marks one open slot; the presenter writes it into the question text and SpellProgressAdapter
     * turns each such character into a fillable cell.
     */
    String SIGN = "_";

    interface View extends BaseView<Presenter>,DoExerciseContract2.View{

    }

    interface Presenter extends BasePresenter ,DoExerciseContract2.Presenter<List<Option>>{

        /**获取答案*/
        String getAnswer();
        /**获取答题结果进行判断*/
        boolean isRight(String result);
        /**
         *获取带待拼写的结构，逐个字符，待填处为 "_"
         */
        List<String> getWaitingDisplay();
        /**获取图片Url*/
        String getImaUrl();
        /**获取音频Url*/
        String getAudioUrl();

    }

}
