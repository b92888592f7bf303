/*
 * Shows the progress of a paper as a count line and a five-column grid of numbered cells. This
 * fragment and the activity share SheetViewModel. Each ViewAnswerSheet posted there redraws the
 * grid and the text. If the host activity implements OnAnswerSheetListener, it hears about cell
 * taps and about the sheet being hidden. The isComplete flag is set from the arguments in onAttach
 * and turns true when the finish event fires, so later sheets in the same attachment post nothing.
 */
package com.veldanix.youth.ui.exercise.exercise.sheet;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldanix.meten_base.BaseFragment;
import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.Exercise;
import com.veldanix.youth.model.ExerciseStatus;
import com.veldanix.youth.model.entity.exercise.answer.AnswerSheet;
import com.veldanix.youth.model.entity.exercise.answer.ViewAnswerSheet;
import com.veldanix.youth.model.event.ExerciseStateEvent;
import com.veldanix.youth.ui.exercise.exercise.SheetViewModel;

import org.greenrobot.eventbus.EventBus;

/**
 * The answer sheet: counts, and one numbered cell a question (right, wrong or not answered yet)
 * that jumps to it. It follows the activity's SheetViewModel; when the last question of an
 * unfinished paper is answered it posts the exercise as finished.
 */
public class AnswerSheetFragment extends BaseFragment {

    public interface OnAnswerSheetListener {
        void sheetHide();

        /**
         * @param index 0-based question number
         */
        void select(int index);
    }

    private OnAnswerSheetListener mListener;
    private TextView tvCount;
    private final Adapter mAdapter = new Adapter();
    /**
     * Starts from the argument; once true, show never posts the finish event again.
     */
    private boolean isComplete;

    public static AnswerSheetFragment newInstance(boolean isComplete, Exercise exercise) {
        Bundle args = new Bundle();
        args.putBoolean("isComplete", isComplete);
        args.putParcelable("exercise", exercise);
        AnswerSheetFragment fragment = new AnswerSheetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the host activity is taken as listener, and a parent fragment is not. Without a
        // listener, taps and hides are ignored.
        if (context instanceof OnAnswerSheetListener) mListener = (OnAnswerSheetListener) context;
        isComplete = getArguments().getBoolean("isComplete");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_answer_sheet, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvCount = view.findViewById(R.id.tv_count);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        // Five cells per row, and cell n stands for question n.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        recyclerView.setAdapter(mAdapter);
        // The model is scoped to the activity, so any sheet posted there reaches this grid. The
        // view's lifecycle owner stops updates once the view is destroyed.
        ViewModelProviders.of(getActivity()).get(SheetViewModel.class).viewAnswerSheet
                .observe(getViewLifecycleOwner(), this::show);
    }

    private void show(ViewAnswerSheet sheet) {
        if (sheet == null) return;
        mAdapter.sheet = sheet;
        mAdapter.notifyDataSetChanged();
        // Answered means right plus wrong. For example, 7 right and 2 wrong out of 10 gives 9
        // answered, so the paper is not finished yet.
        int answered = sheet.getRightAnswerCount() + sheet.getWrongAnswerCount();
        // Format arguments in order: total, answered, right, wrong, accuracy percent.
        tvCount.setText(getString(R.string.exercise_sheet_count, sheet.getTotalQuestionCount(), answered,
                sheet.getRightAnswerCount(), sheet.getWrongAnswerCount(), sheet.getAccuracyPercent()));
        // A paper with zero questions never counts as finished. With 10 total and 10 answered, the
        // event fires and the flag blocks any repeat.
        if (!isComplete && sheet.getTotalQuestionCount() > 0 && answered >= sheet.getTotalQuestionCount()) {
            isComplete = true;
            // Without an exercise argument nothing is posted, but the flag still stays true.
            Exercise exercise = getArguments().getParcelable("exercise");
            if (exercise != null) {
                EventBus.getDefault().post(new ExerciseStateEvent(exercise.getId(), ExerciseStatus.FINISH.value()));
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only hiding is reported to the host; showing again reports nothing.
        if (hidden && mListener != null) mListener.sheetHide();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Set by show before notifyDataSetChanged. While it is null the grid has no cells, so find
         * is never reached.
         */
        ViewAnswerSheet sheet;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // An anonymous holder is enough because the root of the item layout is the TextView
            // that onBindViewHolder casts to.
            return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.item_answer_sheet, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TextView cell = (TextView) holder.itemView;
            cell.setText(String.valueOf(position + 1));
            // Positions count from 0 while sort numbers count from 1, so position 0 shows "1" and
            // looks up sortNum 1.
            AnswerSheet answer = find(position + 1);
            // No saved answer gives the default cell. Result type 1 counts as right, and any other
            // type counts as wrong.
            cell.setBackgroundResource(answer == null ? R.drawable.bg_exercise_line_default
                    : answer.getResultType() == 1 ? R.drawable.bg_exercise_right_answer : R.drawable.bg_exercise_wrong_answer);
            cell.setOnClickListener(v -> {
                // The position is read at click time, so the 0-based index still matches if rows
                // shifted after binding.
                if (mListener != null) mListener.select(holder.getAdapterPosition());
            });
        }

        /**
         * Scans the answered entries in a line, and the first entry with a matching number wins. A
         * question not yet answered has no entry and gives null.
         */
        private AnswerSheet find(int sortNum) {
            if (sheet.getViewAnswerSheets() == null) return null;
            for (AnswerSheet answer : sheet.getViewAnswerSheets()) {
                if (answer.getSortNum() == sortNum) return answer;
            }
            return null;
        }

        @Override
        public int getItemCount() {
            // Cells follow the total, not the answered list, so unanswered questions still get
            // cells.
            return sheet == null ? 0 : sheet.getTotalQuestionCount();
        }
    }
}
