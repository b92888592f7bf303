/*
 * Binds a list of wrong-question entries to rows. The isHistory flag set at construction drives
 * both the label in front of each count and the last argument passed when a row is tapped. Callers
 * replace the whole list with setData and can call isEmpty to decide what to show.
 */
package com.veldanix.youth.ui.exercise.wc.f;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.exercise.WrongQuestion;
import com.veldanix.youth.ui.exercise.exercise.ExerciseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * One row a lesson with its count of wrong questions. A tap opens them: from the book to correct,
 * from the history to look over.
 */
public class WrongQuestionAdapter extends RecyclerView.Adapter<WrongQuestionAdapter.Holder> {

    private final Context mContext;
    private final boolean isHistory;
    private List<WrongQuestion> mData = new ArrayList<>();

    public WrongQuestionAdapter(Context context, boolean isHistory) {
        mContext = context;
        this.isHistory = isHistory;
    }

    /**
     * Builds a new vertical divider on each call, so it should be added to a RecyclerView only
     * once.
     */
    public RecyclerView.ItemDecoration getDivider() {
        return new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
    }

    /**
     * Keeps the given list itself rather than a copy, then redraws every row.
     */
    public void setData(List<WrongQuestion> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return mData.isEmpty();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_wrong_question, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        WrongQuestion item = mData.get(position);
        holder.tvName.setText(item.getLessonName());
        holder.tvQuantity.setText((isHistory ? "已订正 " : "错题 ") + item.getQuantity());
        // The listener is set on every bind because rows are recycled. The flag is inverted here,
        // so book rows pass true and history rows pass false.
        holder.itemView.setOnClickListener(v ->
                ExerciseActivity.quickStartFromWrong(mContext, item.getLessonId(), !isHistory));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Looks up both text views once per inflated row.
     */
    static class Holder extends RecyclerView.ViewHolder {
        TextView tvName, tvQuantity;

        Holder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvQuantity = itemView.findViewById(R.id.tv_quantity);
        }
    }
}
