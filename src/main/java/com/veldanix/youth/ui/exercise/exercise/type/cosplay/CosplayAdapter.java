/*
 * Renders a role-play dialogue as a two-sided chat list: lines whose turn is "machine" use the
 * left row layout, and all others use the right layout with the user's avatar and a score bar. The
 * host fills it through setData. It then drives one active row at a time by calling showProgress,
 * showRecordProgress, showPlaying, stopPlay or hideProgress with a position. These set the shared
 * mState and mDisplayPosition, which onBindViewHolder reads to choose that row's animation while
 * other rows stay under their cover. Scores arrive per row through setScore or in bulk through
 * setAnswerSheet, and getResult collects them back for saving.
 */
package com.veldanix.youth.ui.exercise.exercise.type.cosplay;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.veldanix.meten_base.utils.DensityUtils;
import com.veldanix.youth.R;
import com.veldanix.youth.model.account.AccountManger;
import com.veldanix.youth.model.entity.exercise.Option;
import com.veldanix.youth.model.entity.exercise.answer.AnswerSheet;
import com.veldanix.youth.model.entity.exercise.answer.Score;
import com.tencent.taisdk.TAIOralEvaluationRet;

import java.util.ArrayList;
import java.util.List;

public class CosplayAdapter extends RecyclerView.Adapter<CosplayAdapter.MyViewHolder> {
    /**
     * View type values returned by getItemViewType; onCreateViewHolder inflates the left layout
     * for TYPE_LEFT and the right layout for any other value.
     */
    public static final int TYPE_LEFT = 0;
    public static final int TYPE_RIGHT = 1;

    /**
     * One dialogue line: the option it shows, which side it sits on, and its evaluation result,
     * which stays null until setScore or setAnswerSheet fills it.
     */
    static class Item {
        int type;
        final Option value;
        TAIOralEvaluationRet score;

        public Item(Option value) {
            this.value = value;
        }
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivProfile;
        TextView tvEnglish, tvTranslate;
        ImageView ivProgress;
        View ivCover;
        ImageView ivPlay;
        RatingBar ratingBar;

        View mLayoutProgress;
        TextView tvProgress;

        public MyViewHolder(View view) {
            super(view);
            ivProfile = view.findViewById(R.id.iv_profile);
            tvEnglish = view.findViewById(R.id.tv_english);
            tvTranslate = view.findViewById(R.id.tv_translate);
            ivProgress = view.findViewById(R.id.iv_progress);
            ivCover = view.findViewById(R.id.cover);
            // Raises the cover above its siblings in the parent, so that when it is visible it
            // hides the row content behind it.
            ivCover.bringToFront();
            ivPlay = view.findViewById(R.id.iv_play);
            ratingBar = view.findViewById(R.id.rb_score);
            mLayoutProgress = view.findViewById(R.id.layout_progress);
            tvProgress = view.findViewById(R.id.tv_progress);
        }

        /**
         * Shows the waiting prompt and starts the spinner frame animation; the cast needs the
         * background of ivProgress to be an AnimationDrawable.
         */
        public void showProgress() {
            // findViewById returns null when a layout lacks the view, so the progress layout and
            // the play icon are checked before use.
            if (mLayoutProgress != null) {
                mLayoutProgress.setVisibility(View.VISIBLE);
                tvProgress.setText("即将轮到你录音");
            }
            ivProgress.setVisibility(View.VISIBLE);
            ((AnimationDrawable) ivProgress.getBackground()).start();
        }

        /**
         * Switches the progress area to the read-aloud prompt and stops and hides the spinner, so
         * only the prompt text stays; does nothing when the row has no progress layout.
         */
        public void beginRecordProgress() {
            if (mLayoutProgress != null) {
                mLayoutProgress.setVisibility(View.VISIBLE);
                tvProgress.setText("朗读下面的句子");
                ivProgress.setVisibility(View.VISIBLE);
                ((AnimationDrawable) ivProgress.getBackground()).stop();
                ivProgress.setVisibility(View.INVISIBLE);
            }
        }

        public void hideProgress() {
            if (mLayoutProgress != null) {
                mLayoutProgress.setVisibility(View.INVISIBLE);
            }
            ivProgress.setVisibility(View.INVISIBLE);
            ((AnimationDrawable) ivProgress.getBackground()).stop();
        }

        public void showPlay() {
            if (ivPlay != null) {
                ivPlay.setVisibility(View.VISIBLE);
                ((AnimationDrawable) ivPlay.getBackground()).start();
            }
        }

        public void hidePlay() {
            if (ivPlay != null) {
                ivPlay.setVisibility(View.INVISIBLE);
                ((AnimationDrawable) ivPlay.getBackground()).stop();
            }
        }

        /**
         * Maps the suggested score onto a bar whose maximum is 100, so a suggestedScore of 0.85
         * gives progress 85; the fraction is truncated, so 0.857 also gives 85.
         */
        public void showScore(TAIOralEvaluationRet score) {
            ratingBar.setVisibility(View.VISIBLE);
            ratingBar.setMax(100);
            ratingBar.setProgress((int) (score.suggestedScore * 100));
        }
    }

    /**
     * Rows in display order, one per option, so an adapter position equals the option index the
     * fragment passes in as currentP.
     */
    private List<Item> mItems = new ArrayList<>();
    /**
     * Avatar URL, read once when the adapter is constructed and loaded into every right-side row.
     */
    private String mUrl = AccountManger.getUserInfo().getProfilePhoto();
    /**
     * Index of the one row whose live state is shown; complete sets it to -1 so that no row
     * matches.
     */
    private int mDisplayPosition = 0;
    /**
     * When true, every row loses its cover and the live state is ignored.
     */
    private boolean isOnlyShow = false;
    private STATE mState = STATE.NONE;

    enum STATE {
        NONE,
        PROGRESS,
        PLAYING,
        RECORD
    }

    /**
     * Appends one item per option without clearing earlier items, with the side chosen from the
     * whichTurn field, then rebinds the whole list.
     */
    public void setData(List<Option> options) {
        for (Option option : options) {
            Item item = new Item(option);
            if (TextUtils.equals(option.getWhichTurn(), "machine")) {
                item.type = TYPE_LEFT;
            } else {
                item.type = TYPE_RIGHT;
            }
            mItems.add(item);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns one entry per non-machine line in list order; an entry is null when that line has no
     * score yet, so the list length equals the number of user lines.
     */
    public List<TAIOralEvaluationRet> getResult() {
        List<TAIOralEvaluationRet> result = new ArrayList<>();
        for (int i = 0; i < mItems.size(); i++) {
            final Item item = mItems.get(i);
            if (TextUtils.equals(item.value.getWhichTurn(), "machine")) {
                continue;
            }
            result.add(item.score);
        }
        return result;
    }

    public void setIsOnlyShow(boolean isOnlyShow) {
        this.isOnlyShow = isOnlyShow;
        notifyDataSetChanged();
    }

    /**
     * Pairs stored scores with user lines in order and skips machine lines: with lines [machine,
     * user, machine, user] and scores [s0, s1], the second row gets s0 and the fourth gets s1.
     * User lines beyond the score list keep their earlier score, and extra scores are ignored. It
     * then switches to show-only mode.
     */
    public void setAnswerSheet(AnswerSheet answerSheet) {
        List<Score> scoreList = answerSheet.getAnswers().getScoreData();
        int index = 0;
        for (int i = 0; i < mItems.size(); i++) {
            final Item item = mItems.get(i);
            if (TextUtils.equals(item.value.getWhichTurn(), "machine")) {
                continue;
            }
            if (index < scoreList.size()) {
                Score score = scoreList.get(index);
                TAIOralEvaluationRet ret = new TAIOralEvaluationRet();
                ret.suggestedScore = score.getScore();
                item.score = ret;
                index++;
            }

        }
        isOnlyShow = true;
        notifyDataSetChanged();
    }

    /**
     * Stores the result for a row; a row other than the displayed one is redrawn by a full rebind,
     * which leaves mDisplayPosition unchanged.
     */
    public void setScore(int position, TAIOralEvaluationRet score) {
        mItems.get(position).score = score;
        if (position == mDisplayPosition) {
            notifyItemChanged(mDisplayPosition);
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * The state methods here share one rule. On the current row only that row is rebound. On any
     * other row the displayed position moves and the whole list is rebound, so the previous row
     * gets its cover back and loses its animation.
     */
    public void showProgress(int position) {
        mState = STATE.PROGRESS;
        if (position == mDisplayPosition) {
            notifyItemChanged(mDisplayPosition);
        } else {
            mDisplayPosition = position;
            notifyDataSetChanged();
        }
    }

    public void showRecordProgress(int position) {
        mState = STATE.RECORD;
        if (position == mDisplayPosition) {
            notifyItemChanged(mDisplayPosition);
        } else {
            mDisplayPosition = position;
            notifyDataSetChanged();
        }
    }

    public void hideProgress(int position) {
        mState = STATE.NONE;
        if (position == mDisplayPosition) {
            notifyItemChanged(mDisplayPosition);
        } else {
            mDisplayPosition = position;
            notifyDataSetChanged();
        }
    }

    public void showPlaying(int position) {
        mState = STATE.PLAYING;
        if (position == mDisplayPosition) {
            notifyItemChanged(mDisplayPosition);
        } else {
            mDisplayPosition = position;
            notifyDataSetChanged();
        }
    }

    public void stopPlay(int position) {
        mState = STATE.NONE;
        if (position == mDisplayPosition) {
            notifyItemChanged(mDisplayPosition);
        } else {
            mDisplayPosition = position;
            notifyDataSetChanged();
        }
    }

    /**
     * With the position at -1 no row matches, so unless show-only mode is on, every row is covered
     * again.
     */
    public void complete() {
        mDisplayPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Adds 18 dp above the first row and 300 dp below the last, so the final line can scroll well
     * clear of the bottom edge; the item count is read at layout time.
     */
    public RecyclerView.ItemDecoration getDivider(Context context) {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    outRect.top = DensityUtils.dip2px(context, 18);
                }
                if (position == getItemCount() - 1) {
                    outRect.bottom = DensityUtils.dip2px(context, 300);
                }
            }
        };
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).type;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == TYPE_LEFT) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exercise_cosplay_left, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exercise_cosplay_right, parent, false);
        }
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final Item item = mItems.get(position);
        if (item.type == TYPE_RIGHT) {
            Glide.with(holder.ivProfile)
                    .load(mUrl)
                    .circleCrop()
                    .placeholder(R.drawable.profile_default)
                    .into(holder.ivProfile);
            // Unscored right rows hide the bar, so a recycled holder does not keep another row's
            // score.
            if (item.score != null) {
                holder.showScore(item.score);
            } else {
                holder.ratingBar.setVisibility(View.INVISIBLE);
            }
        }

        if (!TextUtils.isEmpty(item.value.getQuestionText())) {
            holder.tvEnglish.setVisibility(View.VISIBLE);
            holder.tvEnglish.setText(item.value.getQuestionText());
        } else {
            holder.tvEnglish.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.value.getTranslation())) {
            holder.tvTranslate.setVisibility(View.VISIBLE);
            holder.tvTranslate.setText(item.value.getTranslation());
        } else {
            holder.tvTranslate.setVisibility(View.GONE);
        }
        // Clears play and progress animations first, because a recycled holder may still carry
        // them from another row; only the displayed row gets them back below.
        holder.hidePlay();
        holder.hideProgress();
        if (isOnlyShow) {
            holder.ivCover.setVisibility(View.GONE);
        } else {
            // Only the displayed row is uncovered and animated by mState; NONE leaves it uncovered
            // with no animation.
            if (mDisplayPosition == position) {
                holder.ivCover.setVisibility(View.GONE);
                switch (mState) {
                    case PROGRESS:
                        holder.showProgress();
                        break;
                    case PLAYING:
                        holder.showPlay();
                        break;
                    case RECORD:
                        holder.beginRecordProgress();
                        break;
                }
            } else {
                holder.ivCover.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
