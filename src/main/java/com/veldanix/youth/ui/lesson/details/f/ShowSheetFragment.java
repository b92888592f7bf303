/*
 * Loads one exercise's answer record, using the exercise id from the arguments, and shows it
 * through a multi-state view: progress while loading, an error or empty state with retry, or the
 * content. The prepare task returns a pair, and only its second value, the answer sheet, is used.
 */
package com.veldanix.youth.ui.lesson.details.f;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.veldanix.meten_base.BaseFragment;
import com.veldanix.meten_base.net.NetworkError;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.meten_base.widget.status.MultiStateView;
import com.veldanix.meten_base.widget.status.statehelper.MultiStateHelper;
import com.veldanix.youth.R;
import com.veldanix.youth.model.TwoCouple;
import com.veldanix.youth.model.entity.exercise.ExercisePaper;
import com.veldanix.youth.model.entity.exercise.answer.AnswerSheet;
import com.veldanix.youth.model.entity.exercise.answer.ViewAnswerSheet;
import com.veldanix.youth.network.taskimp.exercise.DoExercisePrepareTaskImp;

import java.util.List;

/**
 * The answer record of one exercise: the counts and one numbered cell per question, right or wrong.
 */
public class ShowSheetFragment extends BaseFragment {

    /**
     * There is one task per fragment, and it is cancelled in onDestroyView so a late reply does
     * not touch views that are gone.
     */
    private DoExercisePrepareTaskImp mTask = new DoExercisePrepareTaskImp();
    private MultiStateHelper multiStateHelper;
    private TextView tvSummary;
    private GridView gridView;

    public static ShowSheetFragment newInstance(int exerciseId) {
        Bundle args = new Bundle();
        args.putInt("exerciseId", exerciseId);
        ShowSheetFragment fragment = new ShowSheetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_show_sheet, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.iv_back).setOnClickListener(v -> getParentFragmentManager().popBackStack());
        multiStateHelper = new MultiStateHelper((MultiStateView) view.findViewById(R.id.multiStateView));
        tvSummary = view.findViewById(R.id.tv_summary);
        gridView = view.findViewById(R.id.gv_sheet);
        // Loading starts only after the views are found, so every load, retries included, runs
        // with them set.
        load();
    }

    private void load() {
        multiStateHelper.showProgress();
        mTask.get(getArguments().getInt("exerciseId"), new OnResultListener<TwoCouple<ExercisePaper, ViewAnswerSheet>>() {
            @Override
            public void onSuccess(TwoCouple<ExercisePaper, ViewAnswerSheet> result) {
                show(result.valueB);
            }

            @Override
            public void onFailure(NetworkError error) {
                // A retry calls load again, which shows progress first and resends the same id.
                multiStateHelper.showErrorState(error.getMessage(), v -> load());
            }
        });
    }

    private void show(ViewAnswerSheet sheet) {
        // A null sheet and a sheet with no answers are treated alike and both end in the empty
        // state.
        List<AnswerSheet> answers = sheet == null ? null : sheet.getViewAnswerSheets();
        if (answers == null || answers.isEmpty()) {
            multiStateHelper.showEmpty("还没有答题记录", v -> load());
            return;
        }
        multiStateHelper.showContent();
        // Four values fill the summary string resource, in this order: total, right, wrong and
        // accuracy percent.
        tvSummary.setText(getString(R.string.lesson_sheet_summary, sheet.getTotalQuestionCount(),
                sheet.getRightAnswerCount(), sheet.getWrongAnswerCount(), sheet.getAccuracyPercent()));
        // The ArrayAdapter is built on item_sheet_number with no field id, so that layout's root
        // has to be a TextView for the cast below.
        gridView.setAdapter(new ArrayAdapter<AnswerSheet>(getContext(), R.layout.item_sheet_number, answers) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) super.getView(position, convertView, parent);
                // The item's text is replaced by its position counted from 1, so the third answer
                // shows 3.
                textView.setText(String.valueOf(position + 1));
                // Cells with result type 1 are activated and all others are not; the cell layout's
                // state styling decides how that looks.
                textView.setActivated(getItem(position).getResultType() == 1);
                return textView;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mTask.cancel();
    }
}
