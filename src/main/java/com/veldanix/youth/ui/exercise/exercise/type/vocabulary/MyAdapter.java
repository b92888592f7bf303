/*
 * Shows a list of Option values as buttons that can be tapped out of the list: a tap removes that
 * option and passes it to the OnWordChangeListener, together with whether the list is now empty.
 * Options enter only at the end through addData, and setEnable turns taps off by rebinding every
 * item. Divider gives each button fixed spacing.
 */
package com.veldanix.youth.ui.exercise.exercise.type.vocabulary;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.veldanix.meten_base.utils.DensityUtils;
import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.exercise.Option;

import java.util.ArrayList;
import java.util.List;

class MyAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private List<Option> mOptions = new ArrayList<>();
    private LayoutInflater inflater;
    private OnWordChangeListener mListener;
    /**
     * While false, bound buttons get no click listener, so the list is read only.
     */
    private boolean isEnable = true;

    public MyAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public RecyclerView.ItemDecoration getDivider(Context context) {
        return new Divider(context);
    }

    public void setOnWordChangeListener(OnWordChangeListener listener) {
        mListener = listener;
    }

    public void setEnable(boolean isEnable) {
        this.isEnable = isEnable;
        notifyDataSetChanged();
    }

    public void addData(List<Option> data) {
        mOptions.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Returns the backing list itself, not a copy: its order is the order of additions, and later
     * taps change it.
     */
    public List<Option> getData() {
        return mOptions;
    }

    public void addData(Option option) {
        mOptions.add(option);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_exercise_vocabulary, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // The item layout's root must be a Button because the view is cast directly.
        Button btn = (Button) holder.itemView;
        Option word = mOptions.get(position);
        btn.setText(word.getValue());
        if (!isEnable) {
            btn.setOnClickListener(null);
            return;
        }
        btn.setOnClickListener(v -> {
            // The position is read at click time rather than at bind time, because earlier
            // removals shift the items that follow.
            int adapterPosition = holder.getAdapterPosition();
            // the holder may already be removed while its removal animation runs
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            Option change = mOptions.get(adapterPosition);
            mOptions.remove(adapterPosition);
            notifyItemRemoved(adapterPosition);
            if (mListener != null) {
                // isEmpty is true when this tap took out the last option; the removed option goes
                // to the listener, which may add it to another list.
                mListener.change(change, mOptions.isEmpty());
            }
        });
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    @Override
    public int getItemCount() {
        return mOptions.size();
    }

    static class Divider extends RecyclerView.ItemDecoration {

        private int vertical;
        private int horizontal;

        public Divider(Context context) {
            this.vertical = DensityUtils.dip2px(context, 10);
            this.horizontal = DensityUtils.dip2px(context, 13);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every item gets a 10 dp gap below and a 13 dp gap to its right; the top and left
            // offsets stay zero.
            outRect.bottom = this.vertical;
            outRect.right = this.horizontal;
        }
    }

    protected interface OnWordChangeListener {
        void change(Option word, boolean isEmpty);
    }

}
