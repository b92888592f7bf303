/*
 * Maps a question's numeric type to the answer-page fragment that renders it, passing the
 * exercise, the question, any saved answer sheet and a flag saying whether the page may be
 * answered. Every case calls the same newInstance shape on a different fragment class. A type that
 * matches no case yields null, so callers must handle a missing page.
 */
package com.veldanix.youth.ui.exercise.exercise;

import androidx.fragment.app.Fragment;

import com.veldanix.youth.model.entity.Exercise;
import com.veldanix.youth.model.entity.exercise.QuestionVersionPage;
import com.veldanix.youth.model.entity.exercise.answer.AnswerSheet;
import com.veldanix.youth.ui.exercise.exercise.type.DoExerciseFragment;
import com.veldanix.youth.ui.exercise.exercise.type.audio.AudioExerciseFragment;
import com.veldanix.youth.ui.exercise.exercise.type.cosplay.CosplayFragment;
import com.veldanix.youth.ui.exercise.exercise.type.essayread.EssayReadFragment;
import com.veldanix.youth.ui.exercise.exercise.type.fillblank.FillBlankFragment;
import com.veldanix.youth.ui.exercise.exercise.type.fillblank.fillblank2.FillBlank2Fragment;
import com.veldanix.youth.ui.exercise.exercise.type.followread.FollowReadFragment;
import com.veldanix.youth.ui.exercise.exercise.type.line.ExerciseLineFragment;
import com.veldanix.youth.ui.exercise.exercise.type.listener.ListenerFragment;
import com.veldanix.youth.ui.exercise.exercise.type.pictureread.PictureReadFragment;
import com.veldanix.youth.ui.exercise.exercise.type.sentence.SentenceFragment;
import com.veldanix.youth.ui.exercise.exercise.type.spellword.SpellWordFragment;
import com.veldanix.youth.ui.exercise.exercise.type.video.VideoExerciseFragment;
import com.veldanix.youth.ui.exercise.exercise.type.vocabulary.VocabularyFragment;
import com.veldanix.youth.ui.exercise.exercise.type.word.WordCardExerciseFragment;

public class ExerciseTypeFactory {

    public Fragment create(Exercise exercise,
                           QuestionVersionPage questionVersionPage,
                           AnswerSheet answerSheet,
                           boolean editable) {

        // The type is read through the question version down to the question, and none of these
        // links is checked for null here.
        int questionType = questionVersionPage.getQuestionVersion().getQuestion().getQuestionType();

        // Typed as the shared base class so every branch can assign to it.
        DoExerciseFragment childFragment = null;

        // 按题型创建对应的答题页面，未知题型返回 null
        switch (questionType) {
            //@title 23:音频学习
            case 23:
                // A page is editable only if the caller allows it and no answer sheet exists yet.
                // With editable true and a saved sheet, false is passed, so an answered question
                // opens read-only; with editable false, false is always passed.
                childFragment = AudioExerciseFragment.newInstance(exercise, questionVersionPage, answerSheet, editable && answerSheet == null);
                break;
            //@title 24:视频学习
            case 24:
                childFragment = VideoExerciseFragment.newInstance(exercise, questionVersionPage, answerSheet, editable && answerSheet == null);
                break;
            //@title 9:听力选择
            case 9:
                childFragment = ListenerFragment.newInstance(exercise, questionVersionPage, answerSheet, editable && answerSheet == null);
                break;
            //@title 10:图片朗读
            case 10:
                childFragment = PictureReadFragment.newInstance(exercise, questionVersionPage, answerSheet, editable && answerSheet == null);
                break;
            //@title 11:cosplay
            case 11:
                childFragment = CosplayFragment.newInstance(exercise, questionVersionPage, answerSheet, editable && answerSheet == null);
                break;
            //@title 12:词汇学习
            case 12:
                childFragment = VocabularyFragment.newInstance(exercise, questionVersionPage, answerSheet, editable && answerSheet == null);
                break;
            //@title 13:段落朗读
            case 13:
                childFragment = EssayReadFragment.newInstance(exercise, questionVersionPage, answerSheet, editable && answerSheet == null);
                break;
            //@title 14:文本填空
            case 14:
                // Types 14 and 18 carry the same title but open different fragments:
                // FillBlank2Fragment here and FillBlankFragment for 18.
                childFragment = FillBlank2Fragment.newInstance(exercise, questionVersionPage, answerSheet, editable && answerSheet == null);
                break;
            //@title 15:拼写答题
            case 15:
                childFragment = SpellWordFragment.newInstance(exercise, questionVersionPage, answerSheet, editable && answerSheet == null);
                break;
            //@title 16, 19:跟读
            case 16:
            // Types 16 and 19 fall through to one case and so get the same follow-read page.
            case 19:
                childFragment = FollowReadFragment.newInstance(exercise, questionVersionPage, answerSheet, editable && answerSheet == null);
                break;
            //@title 17:文本划线
            case 17:
                childFragment = ExerciseLineFragment.newInstance(exercise, questionVersionPage, answerSheet, editable && answerSheet == null);
                break;
            //@title 18:文本填空
            case 18:
                childFragment = FillBlankFragment.newInstance(exercise, questionVersionPage, answerSheet, editable && answerSheet == null);
                break;
            //@title 20:卡片练习
            case 20:
                childFragment = WordCardExerciseFragment.newInstance(exercise, questionVersionPage, answerSheet, editable && answerSheet == null);
                break;
            //@title 21:句子朗读
            case 21:
                childFragment = SentenceFragment.newInstance(exercise, questionVersionPage, answerSheet, editable && answerSheet == null);
                break;

        }

        // Null when the type matched no case, for example 22 or any type outside 9 to 21, 23 and
        // 24.
        return childFragment;
    }
}
