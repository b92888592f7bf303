/*
 * Feeds the left column of text cards to a RecyclerView, building on CardAdapter's items list,
 * pick position and view holder. Each card's background shows whether it is free, currently
 * picked, or connected and judged.
 */
package com.veldanix.youth.ui.exercise.exercise.type.line;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.exercise.Option;

import java.util.List;

class LeftAdapter extends CardAdapter {
    private Context mContext;
    public LeftAdapter(Context context){
        mContext = context;
    }

    /**
     * Appends an Item for each option whose position is left, keeping the source order, then
     * redraws the whole list.
     */
    public void setData(List<Option> options){
        for(int i=0;i< options.size();i++){
            Option option = options.get(i);
            if(TextUtils.equals(option.getPosition(),"left")){
                Item item = new Item(option);
                items.add(item);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    View getView(ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(R.layout.item_exercise_line_left,parent,false);
    }

    @Override
    Item getItem(int position) {
        return items.get(position);
    }

    @Override
    boolean isComplete() {
        // True only when every item is in use; an empty list returns true.
        for (Item item : items) {
            if (item.isUse == false) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Item item = getItem(position);
        Button mTextView = holder.itemView.findViewById(R.id.tv_text);
        mTextView.setText(item.value.getValue());
        // A free card shows the pick background when it is at the picked position, otherwise the
        // default one. A used card shows the wrong background for type 1, the right background for
        // type 2, and the pick background for any other type.
        if(item.isUse == false){
            if(position == getPickPosition()){
                mTextView.setBackgroundResource(R.drawable.bg_exercise_line_pick);
            }else{
                mTextView.setBackgroundResource(R.drawable.bg_exercise_line_default);
            }
        }else{
            switch (item.type){
                case 1:
                    mTextView.setBackgroundResource(R.drawable.bg_exercise_wrong_answer);
                    break;
                case 2:
                    mTextView.setBackgroundResource(R.drawable.bg_exercise_right_answer);
                    break;
                default:
                    mTextView.setBackgroundResource(R.drawable.bg_exercise_line_pick);
            }
        }
    }
}
