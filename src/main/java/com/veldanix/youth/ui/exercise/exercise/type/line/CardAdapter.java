/*
 * Base adapter for one column of matching cards: it tracks the picked card, which cards are used
 * up, and each card's result, and reports picks to a listener. Subclasses supply the view, the
 * item lookup and the completion test, and because onCreateViewHolder is final, views come only
 * from getView. A click sets the pick and rebinds all rows; completeOnce then marks that card
 * used, clears the pick and schedules a refresh, after which used cards ignore clicks.
 */
package com.veldanix.youth.ui.exercise.exercise.type.line;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veldanix.meten_base.utils.DensityUtils;
import com.veldanix.youth.model.entity.exercise.Option;
import com.veldanix.youth.utils.AbcTipVoicePlay;

import java.util.ArrayList;
import java.util.List;

abstract class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardViewHolder> {

    /**
     * Card result codes kept in Item.type; ConnectionQuestionView line codes swap the meaning of 1
     * and 2.
     */
    static final int RESULT_UNKOWN = 0;
    static final int RESULT_ERROR = 1;
    static final int RESULT_RIGHT = 2;

    /**
     * 是否已经选择
     *
     * @return true：已选择
     */
    public boolean isPick() {
        return mSelectItemPosition != -1;
    }

    public interface OnPickListener {
        void pick(View view, int key, int type);
    }

    /**
     * Adapter position of the picked card, or -1 when nothing is picked.
     */
    protected int mSelectItemPosition = -1;

    private boolean isShowAnswer = false;

    protected OnPickListener mOnPickListener;

    /**
     * Created with no looper argument, so posted work runs on the creating thread's looper after
     * the current call returns.
     */
    protected Handler mHandler = new Handler();

    public void setOnPickListener(OnPickListener listener) {
        mOnPickListener = listener;
    }

    protected List<Item> items = new ArrayList<>();

    abstract View getView(ViewGroup parent);

    abstract boolean isComplete();

    abstract Item getItem(int position);

    /**
     * isUse marks a matched card and disables its click; type holds a RESULT code and starts at
     * RESULT_UNKOWN.
     */
    public static class Item {
        public final Option value;
        public boolean isUse = false;
        public int type = 0;

        public Item(Option value) {
            this.value = value;
        }
    }

    public void clear() {
        items.clear();
    }

    /**
     * Returns the index of the first card whose option key equals key, where TextUtils.equals
     * counts two nulls as equal, or -1 when none matches.
     */
    public int getItem(String key) {
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            if (TextUtils.equals(item.value.getKey(), key)) {
                return i;
            }
        }
        return -1;
    }

    public void setShowAnswer(boolean isShowAnswer) {
        this.isShowAnswer = isShowAnswer;
    }

    /**
     * 消失一对
     */
    public void completeOnce() {
        // Meant only for while a card is picked, since it uses mSelectItemPosition as it stands.
        getItem(mSelectItemPosition).isUse = true;
        mSelectItemPosition = -1;
        mHandler.post(this::notifyDataSetChanged);
    }

    public static RecyclerView.ItemDecoration getVertical(Context context) {
        // Every card, the first included, gets a 22dp gap above it.
        int vertical = DensityUtils.dip2px(context, 22);
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.top = vertical;
            }
        };
    }

    /**
     * 获取当前pick位置
     *
     * @return int position
     */
    public int getPickPosition() {
        return mSelectItemPosition;
    }


    public void setAnswer(String key, boolean isRight) {
        // Marks every card with this key, not just the first, and disables them.
        for (Item item : items) {
            if (TextUtils.equals(item.value.getKey(), key)) {
                item.type = isRight ? RESULT_RIGHT : RESULT_ERROR;
                item.isUse = true;
            }
        }
    }

    @NonNull
    @Override
    public final CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CardViewHolder(getView(parent));
    }


    @Override
    public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
        Item item = getItem(position);
        // In answer mode, rebinding the picked card reports it to the listener again with its
        // stored type.
        if (isShowAnswer && mOnPickListener != null && mSelectItemPosition == position) {
            mOnPickListener.pick(holder.itemView, mSelectItemPosition, item.type);
        }
        if (!item.isUse) {
            holder.itemView.setOnClickListener((v) -> {
                AbcTipVoicePlay.playTabEffect();

                // Read at click time, because the holder's position may have changed since it was
                // bound.
                mSelectItemPosition = holder.getAdapterPosition();
                if (mOnPickListener != null) {
                    mOnPickListener.pick(holder.itemView, mSelectItemPosition, item.type);
                }
                notifyDataSetChanged();
            });
        } else {
            holder.itemView.setOnClickListener(null);
        }

    }

    static class CardViewHolder extends RecyclerView.ViewHolder {

        public CardViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
