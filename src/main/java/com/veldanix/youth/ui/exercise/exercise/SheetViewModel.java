/*
 * Holds the current exercise's answer-sheet summary as LiveData and merges each newly saved answer
 * into it. It then recalculates the totals and broadcasts the completion and accuracy rates on the
 * event bus.
 */
package com.veldanix.youth.ui.exercise.exercise;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.veldanix.youth.model.entity.exercise.answer.AnswerSheet;
import com.veldanix.youth.model.entity.exercise.answer.ViewAnswerSheet;
import com.veldanix.youth.model.event.ExerciseRateEvent;
import com.veldanix.youth.model.pager.AnswerSheetHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SheetViewModel extends ViewModel {
    public MutableLiveData<ViewAnswerSheet> viewAnswerSheet = new MutableLiveData<>();

    public void saveAnswerSheet(AnswerSheet answerSheet) {
        ViewAnswerSheet viewAnswerSheet = this.viewAnswerSheet.getValue();
        if (viewAnswerSheet == null) return;

        List<AnswerSheet> answerSheets = viewAnswerSheet.getViewAnswerSheets();

        if (answerSheets != null) {
            int indexOf = -1;

            // Replaces an existing sheet for the same question version in place and otherwise
            // appends, so saving a question twice updates it rather than duplicating it.
            for (int i = 0; i < answerSheets.size(); i++) {
                if (answerSheets.get(i).getQuestionVersionId() == answerSheet.getQuestionVersionId()) {
                    indexOf = i;
                    break;
                }
            }

            if (indexOf >= 0) {
                answerSheets.set(indexOf, answerSheet);
            } else {
                answerSheets.add(answerSheet);
            }
        } else {
            answerSheets = new ArrayList<>();
            answerSheets.add(answerSheet);
            viewAnswerSheet.setViewAnswerSheets(answerSheets);
        }

        AnswerSheetHelper.calculate(viewAnswerSheet);
        // postValue delivers the mutated object to observers on the main thread, so this method
        // may be called from any thread.
        this.viewAnswerSheet.postValue(viewAnswerSheet);

        ExerciseRateEvent rateEvent = new ExerciseRateEvent(answerSheet.getExerciesId());
        // The answered share of all questions: 3 right and 1 wrong out of 8 gives 0.5. A zero
        // total makes the float division produce NaN or infinity rather than throw.
        float completeRate = (float) (viewAnswerSheet.getRightAnswerCount() + viewAnswerSheet.getWrongAnswerCount()) / (float) viewAnswerSheet.getTotalQuestionCount();
        rateEvent.completionRate = completeRate;

        try {
            // The percent is parsed from text, so "80" gives 0.8; text that is not a number leaves
            // rightRate unset.
            rateEvent.rightRate = Float.valueOf(viewAnswerSheet.getAccuracyPercent()) / 100.0F;
        } catch (NumberFormatException e) {
        }

        EventBus.getDefault().post(rateEvent);
    }
}
