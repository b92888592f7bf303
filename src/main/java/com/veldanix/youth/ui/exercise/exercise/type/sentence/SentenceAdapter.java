/*
 * Keeps one evaluation result per row in an array that runs parallel to the page's options, plus a
 * single countdown shared by all rows. The page drives it. setData loads the options and any saved
 * scores. The update methods move the countdown for standard playback, recording or own-voice
 * playback. evaluateSucceed stores a row's new result. Row buttons only report to the
 * OnBehaviorListener. The completion checks and getEvaluateResult read the array for saving.
 */
package com.veldanix.youth.ui.exercise.exercise.type.sentence;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.taisdk.TAIOralEvaluationRet;
import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.exercise.Option;
import com.veldanix.youth.model.entity.exercise.QuestionVersionPage;
import com.veldanix.youth.model.entity.exercise.answer.AnswerSheet;
import com.veldanix.youth.model.entity.exercise.answer.Score;
import com.veldanix.youth.model.utils.ScoreUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One row a sentence: play the standard voice, record (only while the page can be done) and play
 * back one's own voice, with the score of the last recording. Countdowns show in the buttons.
 */
public class SentenceAdapter extends RecyclerView.Adapter<SentenceAdapter.Holder> {

    private final Context mContext;
    private final boolean isCanDo;
    private List<Option> mOptions = new ArrayList<>();
    /**
     * One slot per option, null until that row has a result; it is resized in setData.
     */
    private TAIOralEvaluationRet[] mResults = new TAIOralEvaluationRet[0];
    private OnBehaviorListener mOnBehaviorListener;
    /** The row whose button counts down and what it counts: 0 none, 1 standard, 2 recording, 3 own voice. */
    private int mActiveIndex = -1;
    private int mActiveKind;
    /**
     * Time left on the active countdown, shown rounded up to whole seconds.
     */
    private int mMillisLeft;

    public SentenceAdapter(Context context, boolean isCanDo) {
        mContext = context;
        this.isCanDo = isCanDo;
    }

    /**
     * Rows from the page's options; a saved sheet's ScoreData gives each row its score and voice.
     */
    public void setData(QuestionVersionPage page, AnswerSheet answerSheet) {
        // Rows follow the order of the options, and saved scores are matched by position, not by
        // id.
        mOptions = page.getQuestionVersion().getOptions();
        mResults = new TAIOralEvaluationRet[mOptions.size()];
        if (answerSheet != null && answerSheet.getAnswers() != null && answerSheet.getAnswers().getScoreData() != null) {
            List<Score> scores = answerSheet.getAnswers().getScoreData();
            // Scores beyond the option count are dropped, and missing ones leave rows null. For
            // example, 2 scores for 3 options fill rows 0 and 1 only.
            for (int i = 0; i < scores.size() && i < mResults.length; i++) {
                TAIOralEvaluationRet ret = new TAIOralEvaluationRet();
                ret.suggestedScore = scores.get(i).getScore();
                ret.audioUrl = scores.get(i).getVoiceUrl();
                mResults[i] = ret;
            }
        }
        notifyDataSetChanged();
    }

    public void setOnBehaviorListener(OnBehaviorListener listener) {
        mOnBehaviorListener = listener;
    }

    /**
     * True only when every row has a result; a page with no options also counts as complete.
     */
    public boolean isAllComplete() {
        for (TAIOralEvaluationRet ret : mResults) {
            if (ret == null) return false;
        }
        return true;
    }

    /**
     * True when no row has a result, which is also the case for a page with no options.
     */
    public boolean isNotDoOne() {
        for (TAIOralEvaluationRet ret : mResults) {
            if (ret != null) return false;
        }
        return true;
    }

    public List<TAIOralEvaluationRet> getEvaluateResult() {
        // Returns a new list in row order with nulls kept, so changing the list leaves the
        // adapter's array untouched.
        return new ArrayList<>(Arrays.asList(mResults));
    }

    public void updateEvaluate(int index, int millisLeft, boolean finished) {
        update(index, 2, millisLeft, finished);
    }

    public void evaluateSucceed(int index, TAIOralEvaluationRet result) {
        // Storing the result first lets the redraw show the row's score and own-voice button as
        // its countdown ends.
        mResults[index] = result;
        update(index, 2, 0, true);
    }

    public void updateStanderVoice(int index, int millisLeft, boolean finished) {
        update(index, 1, millisLeft, finished);
    }

    public void updateMyVoice(int index, int millisLeft, boolean finished) {
        update(index, 3, millisLeft, finished);
    }

    /**
     * Only one row counts down at a time. A finished update clears the active row but still
     * redraws index. When a different row starts, the old active row is redrawn so its label comes
     * back. For example, row 1 recording and then row 3 starting standard playback redraws rows 1
     * and 3.
     */
    private void update(int index, int kind, int millisLeft, boolean finished) {
        int old = mActiveIndex;
        mActiveIndex = finished ? -1 : index;
        mActiveKind = kind;
        mMillisLeft = millisLeft;
        if (old >= 0 && old != index) notifyItemChanged(old);
        notifyItemChanged(index);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_exercise_sentence, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Option option = mOptions.get(position);
        TAIOralEvaluationRet result = mResults[position];
        boolean active = position == mActiveIndex;
        // Rounds up to whole seconds: 4001 ms gives "5s", 4000 gives "4s", and 0 gives "0s".
        String seconds = (mMillisLeft + 999) / 1000 + "s";
        holder.tvSentence.setText(option.getQuestionText());
        holder.btnStander.setText(active && mActiveKind == 1 ? seconds : "原音");
        // Recording is hidden when the page can't be done, but a saved voice can still be played.
        holder.btnRecord.setVisibility(isCanDo ? View.VISIBLE : View.GONE);
        holder.btnRecord.setText(active && mActiveKind == 2 ? "停止 " + seconds : "录音");
        holder.btnMyVoice.setVisibility(result != null && result.audioUrl != null ? View.VISIBLE : View.GONE);
        holder.btnMyVoice.setText(active && mActiveKind == 3 ? seconds : "我的");
        // The score is scaled by 100 and rounded, so 0.856 shows as 86分. Pass or fail is left to
        // ScoreUtils.
        holder.tvScore.setText(result == null ? "" : Math.round(result.suggestedScore * 100) + "分");
        holder.tvScore.setSelected(result != null && ScoreUtils.isPass(result.suggestedScore));

        holder.btnStander.setOnClickListener(v -> {
            if (mOnBehaviorListener != null) mOnBehaviorListener.playStander(holder.getAdapterPosition(), option);
        });
        holder.btnMyVoice.setOnClickListener(v -> {
            // The result is captured at bind time; this button is visible only when that result
            // and its audio URL exist.
            if (mOnBehaviorListener != null) mOnBehaviorListener.playMyVoice(holder.getAdapterPosition(), result.audioUrl);
        });
        holder.btnRecord.setOnClickListener(v -> {
            if (mOnBehaviorListener == null) return;
            int index = holder.getAdapterPosition();
            // Tapping the record button of the row that is already recording stops it; any other
            // tap starts a new recording.
            if (index == mActiveIndex && mActiveKind == 2) {
                mOnBehaviorListener.stopEvaluate(index);
            } else {
                String text = option.getQuestionText() == null ? "" : option.getQuestionText();
                mOnBehaviorListener.evaluate(index, option, 5 + text.split(" ").length);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null options give no rows.
        return mOptions == null ? 0 : mOptions.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView tvSentence, btnStander, btnRecord, btnMyVoice, tvScore;

        Holder(View itemView) {
            super(itemView);
            tvSentence = itemView.findViewById(R.id.tv_sentence);
            btnStander = itemView.findViewById(R.id.btn_stander);
            btnRecord = itemView.findViewById(R.id.btn_record);
            btnMyVoice = itemView.findViewById(R.id.btn_my_voice);
            tvScore = itemView.findViewById(R.id.tv_score);
        }
    }
}
