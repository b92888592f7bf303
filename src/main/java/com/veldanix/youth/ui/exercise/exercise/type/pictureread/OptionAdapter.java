/*
 * Shows the option list for a picture-reading exercise as a vertical column of buttons, and
 * colours the chosen one once the right answer is known. A click records the row in mSelectP,
 * rebinds every row and passes the option to the listener. setSelect marks a stored choice by key.
 * setRightAnswer locks the list and rebinds, so the selected row gets the right or wrong
 * background. The Divider decoration spaces the rows and reads this adapter's item count to find
 * the last row.
 */
package com.veldanix.youth.ui.exercise.exercise.type.pictureread;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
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

import java.util.List;

class OptionAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private Context mContext;
    private List<Option> mOptions;
    private OnOptionSelectListener mOnOptionSelectListener;
    /**
     * Adapter position of the chosen row, or -1 when none is chosen. Only the row at this index is
     * disabled and given a result background.
     */
    private int mSelectP=-1;
    /**
     * While false, rows bound afterwards get no click listener, and listeners attached earlier
     * ignore clicks. setRightAnswer sets it to false.
     */
    private boolean isEnable=true;
    /**
     * Stays null until setRightAnswer, so before that a selected row is only disabled and not
     * coloured.
     */
    private Option mRightAnswer;

    public OptionAdapter(Context context,List<Option> options){
        mContext=context;
        mOptions=options;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.item_exercise_option,parent,false);
        BaseViewHolder baseViewHolder=new BaseViewHolder(view);
        return baseViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        Button button= (Button) holder.itemView;
        Option option=mOptions.get(position);
        button.setText(option.getValue());
        // Only the selected row is marked. For example, with options A, B and C, right answer B
        // and choice A, row A gets the wrong background and B keeps its normal look.
        if (mSelectP==position){
            button.setEnabled(false);
            if (mRightAnswer!=null){
                if (TextUtils.equals(mRightAnswer.getKey(),option.getKey())){
                    button.setBackgroundResource(R.drawable.bg_exercise_right_answer);
                }else {
                    button.setBackgroundResource(R.drawable.bg_exercise_wrong_answer);
                }
            }
        }else {
            button.setEnabled(true);
        }
        if (isEnable){
            button.setOnClickListener(v->{
                // This check is repeated inside the listener because listeners from earlier binds
                // stay attached after setEnable(false).
                if (isEnable){
                    // The selection is read from the holder's current adapter position, but the
                    // listener is given the option at the position captured when the row was
                    // bound.
                    mSelectP=holder.getAdapterPosition();
                    notifyDataSetChanged();
                    if (mOnOptionSelectListener!=null){
                        mOnOptionSelectListener.select(mOptions.get(position));
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return mOptions!=null?mOptions.size():0;
    }

    public RecyclerView.ItemDecoration getDivider(Context context){
        return new Divider(context);
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    /**
     * Looks up the first option with an equal key and selects it. If nothing matches, the
     * selection is left as it was. The argument must not be null.
     */
    public void setSelect(Option option){
        for (int i=0;i<mOptions.size();i++){
            Option p=mOptions.get(i);
            if (TextUtils.equals(p.getKey(),option.getKey())){
                mSelectP=i;
                notifyDataSetChanged();
                return;
            }
        }
    }

    public void setRightAnswer(Option rightAnswer) {
        mRightAnswer = rightAnswer;
        // Locks the list at the same moment the answer is revealed, so the choice can't change
        // after it has been marked.
        isEnable=false;
        notifyDataSetChanged();
    }

    public void setOnOptionSelectListener(OnOptionSelectListener onOptionSelectListener) {
        mOnOptionSelectListener = onOptionSelectListener;
    }

    private class Divider extends RecyclerView.ItemDecoration{
        int divider;
        int leftAndRight;
        public Divider(Context context){
            divider= DensityUtils.dip2px(context,9);
            leftAndRight= DensityUtils.dip2px(context,15);
        }
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.top=divider;
            outRect.bottom=divider;
            outRect.left=leftAndRight;
            outRect.right=leftAndRight;
            // Adjacent rows are separated by 9dp + 9dp = 18dp. The last row also gets 18dp at the
            // bottom, so the list ends with the same gap.
            if (parent.getChildAdapterPosition(view)==getItemCount()-1){
                outRect.bottom=divider*2;
            }
        }
    }

    public interface OnOptionSelectListener{
        void select(Option option);
    }

}
