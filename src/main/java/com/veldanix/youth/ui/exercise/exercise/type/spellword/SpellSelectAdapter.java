/*
 * Shows the pool of options a learner taps to spell a word. A tap takes the option out of the
 * visible list and passes it to the OnWordSelectListener, remove drops options by key when a saved
 * answer is shown, and reset brings back the full original list. Taps are ignored while the
 * adapter is disabled through setEnabel.
 */
package com.veldanix.youth.ui.exercise.exercise.type.spellword;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldanix.meten_base.utils.DensityUtils;
import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.exercise.Option;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SpellSelectAdapter extends RecyclerView.Adapter<SpellSelectAdapter.MyViewHolder>{

    private Context mContext;
    /**
     * Options currently shown; a separate list filled from the constructor argument, so removals
     * leave mOriginal unchanged.
     */
    private List<Option> mOptions;
    /**
     * The list passed to the constructor, which reset uses to refill the pool.
     */
    private List<Option> mOriginal;
    private OnWordSelectListener mOnWordSelectListener;

    public SpellSelectAdapter(Context context, List<Option> options) {
        this.mContext = context;
        this.mOriginal = options;
        mOptions = new ArrayList<>();
        for(Option option:options){
            mOptions.add(option);
        }
    }

    public void remove(List<Option> removes){
        Iterator<Option> iterator = mOptions.iterator();
        while (iterator.hasNext()){
            Option option = iterator.next();
            // Options are matched by key, not by identity, so any visible option whose key appears
            // in removes is dropped; a null list removes nothing.
            boolean has = hasItem(option,removes);
            if(has){
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    private boolean hasItem(Option option, List<Option> options) {
        if(options == null)return false;
        for(Option option1:options){
            if(TextUtils.equals(option1.getKey(), option.getKey())){
                return true;
            }
        }
        return false;
    }

    public void reset() {
        isEnabel = true;
        // Equal sizes mean nothing has been taken out, so the list and views are left as they are;
        // taps are still re-enabled above.
        if(mOptions.size() == mOriginal.size()){
            return;
        }
        mOptions.clear();
        for(Option option:mOriginal){
            mOptions.add(option);
        }
        notifyDataSetChanged();
    }

    private boolean isEnabel = true;
    public void setEnabel(boolean enabel) {
       isEnabel= enabel;
    }

    public void setOnWordSelectListener(OnWordSelectListener listener) {
        mOnWordSelectListener = listener;
    }

    public RecyclerView.ItemDecoration getDivider(Context context) {
        return new Divider(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_exercise_spell_select, parent, false);
        MyViewHolder myViewHolder = new  MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder( MyViewHolder holder, int pos) {
        Option option = mOptions.get(pos);
        holder.tvContent.setText(option.getValue());
        holder.itemView.setOnClickListener( v -> {
            if(!isEnabel)return;
            // The position is read at click time instead of using pos, because earlier removals
            // shift rows after this one was bound; NO_POSITION means the row has no current
            // adapter position.
            int position = holder.getAdapterPosition();
            if(position == RecyclerView.NO_POSITION)return;
            Option realOption = mOptions.get(position);
            // The option leaves the pool before the listener runs, so the listener already sees
            // the pool without it.
            mOptions.remove(realOption);
            notifyDataSetChanged();
            if(mOnWordSelectListener != null){
                mOnWordSelectListener.select(realOption);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mOptions == null ? 0: mOptions.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvContent;
        public MyViewHolder(View itemView) {
            super(itemView);
            // The item layout must hold a TextView with the platform id text1.
            tvContent = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }

    static class Divider extends RecyclerView.ItemDecoration{

        private int vertical;
        private int horizontal;

        public Divider(Context context){
            vertical = DensityUtils.dip2px(context, 10);
            horizontal = DensityUtils.dip2px(context, 10);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every option gets the same 10dp gap below and to its right; nothing is added on the
            // top or left.
            outRect.bottom = vertical;
            outRect.right  = horizontal;
        }
    }

    public interface OnWordSelectListener{
        void select(Option option);
    }
}
