/*
 * Holds the row of letter cells for one spelling answer, made of fixed letters and open slots
 * marked by SpellWordContract.SIGN. fill writes a chosen option into the leftmost open slot, reset
 * empties every slot, isComplete reports whether any slot is still open, and getResult joins all
 * cells into the spelled word. Each cell is a TextView whose layout follows its type.
 */
package com.veldanix.youth.ui.exercise.exercise.type.spellword;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.exercise.Option;

import java.util.ArrayList;
import java.util.List;

public class SpellProgressAdapter  extends RecyclerView.Adapter<SpellProgressAdapter.MyViewHolder> {

    public static final int TYPE_FILL = 0;
    public static final int TYPE_BLANK = 1;

    /**
     * One entry per character of the display list, in order; the list is built once in the
     * constructor and never grows or shrinks.
     */
    List<Entity> mDatas = new ArrayList<>();

    public SpellProgressAdapter(Context context, List<String> blankWords) {
        for(int i =0;i<blankWords.size();i++){
            String word = blankWords.get(i);
            Entity entity;
            // A character equal to SIGN becomes an open slot and any other character a fixed
            // letter, so "c_t" gives fixed c, slot, fixed t.
            if(TextUtils.equals(SpellWordContract.SIGN,word)){
                entity = new Entity(TYPE_FILL);
            }else{
                entity = new Entity(TYPE_BLANK,word);
            }
            mDatas.add(entity);
        }
    }

    public void reset() {
        for(int i =0;i< mDatas.size();i++){
            Entity entity = mDatas.get(i);
            if(entity.type == TYPE_FILL){
                // Only slot text is cleared, so the row keeps its length and its fixed letters.
                entity.fillWord = "";
            }
        }
        notifyDataSetChanged();
    }

    public void fill(Option option) {
        for(int i =0;i<mDatas.size();i++){
            Entity entity = mDatas.get(i);
            // Only the first slot with empty text takes the value, and only that row is redrawn;
            // when every slot is already filled the call changes nothing.
            if(entity.type == TYPE_FILL
                    && TextUtils.isEmpty(entity.fillWord)){
                entity.fillWord = option.getValue();
                notifyItemChanged(i);
                break;
            }
        }
    }

    public boolean isComplete() {
        for(Entity entity:mDatas){
            if(entity.type == TYPE_FILL){
                if(TextUtils.isEmpty(entity.fillWord)){
                    return false;
                }
            }
        }
        // A row with no slots at all counts as complete.
        return true;
    }

    public String getResult() {
        StringBuilder builder = new StringBuilder();
        for(int i =0;i<mDatas.size();i++){
            Entity entity = mDatas.get(i);
            if(entity.type == TYPE_FILL){
                // An unfilled slot adds an empty string, so the result is shorter than the row
                // until every slot is filled.
                builder.append(entity.fillWord);
            }else{
                builder.append(entity.blankWord);
            }
        }
        return builder.toString();
    }

    @Override
    public int getItemViewType(int position) {
        // The entity type doubles as the view type, so onCreateViewHolder picks the slot or
        // fixed-letter layout per cell.
        return mDatas.get(position).type;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_BLANK) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exercise_spell_blank, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exercise_spell_fill, parent, false);
        }
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int pos) {
        Entity entity = mDatas.get(pos);
        // The cast requires the root view of both item layouts to be a TextView.
        TextView textView = (TextView)holder.itemView;
        if(entity.type == 1){
            textView.setText(entity.blankWord);
        }else{
            if(TextUtils.isEmpty(entity.fillWord)) {
                textView.setText("");
            }else{
                textView.setText(entity.fillWord);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    static class Entity{

        /**
         * Text of a fixed letter; slots hold an empty string here.
         */
        final String blankWord;
        final int type;
        /**
         * An empty string marks an open slot; only slot entries are ever given a value.
         */
        String fillWord = "";

        public Entity(int type){
            this.type = type;
            this.blankWord = "";
        }

        public Entity(int type,String blankWord){
            this.blankWord = blankWord;
            this.type = type;
        }
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        public MyViewHolder(View itemView) {
            super(itemView);
        }
    }

}
