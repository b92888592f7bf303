/*
 * Joins a left and a right card column into a matching exercise and draws the links on
 * ConnectionQuestionView. Each adapter's pick listener stores that side's view, position and
 * result type, then calls checkComplete. Once both sides hold a position, the pair is recorded,
 * both cards are used up, a line is drawn, the optional listener is told, and the pending state
 * resets. setAnswer instead replays stored answers as colored lines once the lists have been
 * refreshed.
 */
package com.veldanix.youth.ui.exercise.exercise.type.line;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldanix.youth.model.TwoCouple;
import com.veldanix.youth.model.entity.exercise.Option;
import com.veldanix.youth.model.entity.exercise.answer.MatchingAnswer;

import java.util.ArrayList;
import java.util.List;

public class CardGather {

    private RecyclerView recyclerViewLeft;
    private RecyclerView recyclerViewRight;
    private View leftView;
    private View rightView;
    /**
     * Positions of the pending picks, -1 until that side is picked; picking the same side again
     * simply replaces its value.
     */
    private int mLeftPosition = -1;
    private int mRightPosition = -1;
    /**
     * Result type of the latest pick from either side, which overwrites the other side's value.
     */
    private int mType = CardAdapter.RESULT_UNKOWN;
    private ConnectionQuestionView mConnectionQuestionView;

    private LeftAdapter mLeftAdapter;
    private RightAdapter mRightAdapter;
    /**
     * Pairs in the order made, left option first; getConnectResult returns this same list.
     */
    private List<TwoCouple<Option, Option>> mConnectOptions = new ArrayList<>();

    public void setOnAskConnectListener(OnAskConnectListener mAskConnectListener) {
        this.mAskConnectListener = mAskConnectListener;
    }

    private OnAskConnectListener mAskConnectListener;

    public List<TwoCouple<Option, Option>> getConnectResult() {
        return mConnectOptions;
    }

    public CardGather(Context context, RecyclerView recyclerViewLeft, RecyclerView recyclerViewRight, ConnectionQuestionView mConnectionQuestionView) {
        this.mConnectionQuestionView = mConnectionQuestionView;
        this.recyclerViewLeft = recyclerViewLeft;
        this.recyclerViewRight = recyclerViewRight;
        recyclerViewLeft.setLayoutManager(new LinearLayoutManager(context));
        recyclerViewRight.setLayoutManager(new LinearLayoutManager(context));
        recyclerViewLeft.addItemDecoration(CardAdapter.getVertical(context));
        recyclerViewRight.addItemDecoration(CardAdapter.getVertical(context));


        mLeftAdapter = new LeftAdapter(context);
        mRightAdapter = new RightAdapter(context);
        recyclerViewLeft.setAdapter(mLeftAdapter);
        recyclerViewRight.setAdapter(mRightAdapter);
        mLeftAdapter.setOnPickListener((view, key, type) -> {
            leftView = view;
            mLeftPosition = key;
            mType = type;
            checkComplete();
        });
        mRightAdapter.setOnPickListener((view, key, type) -> {
            rightView = view;
            mRightPosition = key;
            mType = type;
            checkComplete();
        });
    }

    /**
     * For example, if left card 0 is picked and then right card 3, the second call sees 0 and 3,
     * records both options and draws between the two stored card views.
     */
    private void checkComplete() {
        if (mLeftPosition >= 0 && mRightPosition >= 0) {
            // completeOnce clears each adapter's own pick and defers its refresh, while
            // mLeftPosition and mRightPosition keep the positions used just below to fetch the
            // options.
            mLeftAdapter.completeOnce();
            mRightAdapter.completeOnce();

            TwoCouple<Option, Option> couple =
                    new TwoCouple<>(mLeftAdapter.getItem(mLeftPosition).value,
                            mRightAdapter.getItem(mRightPosition).value);

            mConnectOptions.add(couple);

            // Converts card codes to line codes: RESULT_ERROR (1) becomes 2 and RESULT_RIGHT (2)
            // becomes 1, matching drawLine's colors, and any other type stays 0, the default
            // color.
            int lineResult = CardAdapter.RESULT_UNKOWN;
            switch (mType) {
                case CardAdapter.RESULT_ERROR:
                    lineResult = 2;
                    break;
                case CardAdapter.RESULT_RIGHT:
                    lineResult = 1;
                    break;
            }
            mConnectionQuestionView.connect(leftView, rightView, lineResult);

            //ask
            if (mAskConnectListener != null) {
                mAskConnectListener.connect();
            }

            // Resetting after the callback means the next pair starts with both sides empty.
            mLeftPosition = -1;
            mRightPosition = -1;
            mType = CardAdapter.RESULT_UNKOWN;
        }
    }

    public interface OnAskConnectListener {
        void connect();
    }

    /**
     * Both adapters receive the same option list.
     */
    public void setData(List<Option> options) {
        mLeftAdapter.setData(options);
        mRightAdapter.setData(options);
    }

    public void setAnswer(List<TwoCouple<MatchingAnswer, Boolean>> options) {
        // Answer mode is turned on even when options is null, so rebinding the picked card reports
        // it again.
        mLeftAdapter.setShowAnswer(true);
        mRightAdapter.setShowAnswer(true);
        if (null == options) {
            return;
        }
        //展示答案
        for (int i = 0; i < options.size(); i++) {
            TwoCouple<MatchingAnswer, Boolean> couple = options.get(i);
            mLeftAdapter.setAnswer(couple.valueA.getLeftKey(), couple.valueB);
            mRightAdapter.setAnswer(couple.valueA.getRightKey(), couple.valueB);
        }
        mLeftAdapter.notifyDataSetChanged();
        mRightAdapter.notifyDataSetChanged();
        // Queued on the right list rather than run now, then finds each pair's card views and
        // draws 1 for a correct pair and 2 for a wrong one.
        recyclerViewRight.post(() -> {
            RecyclerView.LayoutManager leftManager = recyclerViewLeft.getLayoutManager();
            RecyclerView.LayoutManager rightManager = recyclerViewRight.getLayoutManager();
            for (int i = 0; i < options.size(); i++) {
                TwoCouple<MatchingAnswer, Boolean> couple = options.get(i);
                MatchingAnswer answer = couple.valueA;
                int leftPosition = mLeftAdapter.getItem(answer.getLeftKey());
                int rightPosition = mRightAdapter.getItem(answer.getRightKey());
                if (leftPosition >= 0 && rightPosition >= 0) {
                    // findViewByPosition returns null for a card that is not attached, and that
                    // pair then gets no line.
                    View leftChild = leftManager.findViewByPosition(leftPosition);
                    View rightChild = rightManager.findViewByPosition(rightPosition);
                    if (leftChild != null && rightChild != null) {
                        mConnectionQuestionView.connect(leftChild, rightChild, couple.valueB ? 1 : 2);
                    }
                }
            }
        });
    }

    /**
     * Complete only when both columns report complete.
     */
    public boolean isComplete() {
        return mLeftAdapter.isComplete() && mRightAdapter.isComplete();
    }
}
