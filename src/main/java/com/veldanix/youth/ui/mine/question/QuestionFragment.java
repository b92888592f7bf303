/*
 * Shows a list of frequently asked questions fetched through a presenter, with progress, empty and
 * error states, plus two buttons that swap in a feedback screen. Attaching creates the presenter,
 * which hands itself back through setPresenter; the view then asks it to load and receives
 * getSucceed or getFailure. Loaded questions are kept in a field so a recreated view reuses them
 * instead of fetching again. The fragment slides horizontally on enter and exit, and detaching
 * tells the presenter to cancel and release the view.
 */
package com.veldanix.youth.ui.mine.question;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldanix.meten_base.BaseFragment;
import com.veldanix.meten_base.utils.DensityUtils;
import com.veldanix.meten_base.widget.status.MultiStateView;
import com.veldanix.meten_base.widget.status.statehelper.MultiStateHelper;
import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.Question;
import com.veldanix.youth.ui.OnTitleChangeListener;
import com.veldanix.youth.ui.mine.feedback.FeedbackFragment;

import java.util.List;

/**
 * 常见问题
 */

public class QuestionFragment extends BaseFragment implements QuestionContract.View {
    /**
     * Null unless the host implements it; it is used only to retitle the screen before a feedback
     * screen opens.
     */
    private OnTitleChangeListener mOnTitleChange;

    private MultiStateView multiStateView;

    private MultiStateHelper multiStateHelper;

    private RecyclerView recyclerView;

    private QuestionContract.Presenter mPresenter;

    /**
     * Outlives the view, for example when returning from the back-stacked feedback screen, so
     * onViewCreated can skip the fetch.
     */
    private List<Question> mQuestions;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnTitleChangeListener)
            mOnTitleChange = (OnTitleChangeListener) context;

        // The constructor calls setPresenter, which is the only place mPresenter is assigned; this
        // must happen before onViewCreated calls mPresenter.get().
        new QuestionPresenter(this);
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        // Exit moves the view from 0 to minus its measured width, off to the left; enter moves it
        // from plus its width back to 0, both over 400 ms. Both read getView(), so they rely on
        // the view existing when the transition starts.
        if (!enter) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(getView(),
                    View.TRANSLATION_X, 0f, -getView().getMeasuredWidth());
            objectAnimator.setDuration(400);
            return objectAnimator;
        } else {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(getView(),
                    View.TRANSLATION_X, getView().getMeasuredWidth(), 0);
            objectAnimator.setDuration(400);
            return objectAnimator;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_question, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        multiStateView = view.findViewById(R.id.multiStateView);
        multiStateHelper = new MultiStateHelper(multiStateView);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Item spacing comes from MyItemDivider rather than from the item layout.
        recyclerView.addItemDecoration(new MyItemDivider());

        view.findViewById(R.id.btn_feedback).setOnClickListener(v -> {
            if (mOnTitleChange != null)
                mOnTitleChange.title("帮助与反馈");
            // With addToBackStack, back returns here; the replace destroys this view, but
            // mQuestions keeps the loaded data for the recreated one.
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_content, FeedbackFragment.newInstance(FeedbackFragment.FEED_BACK_QUESTION))
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        });
        view.findViewById(R.id.btn_report_harmful).setOnClickListener(v -> {
            if (mOnTitleChange != null)
                mOnTitleChange.title("举报有害信息");
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_content, FeedbackFragment.newInstance(FeedbackFragment.FEED_BACK_REPORT))
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        });

        // An empty cached list is treated like no data, so an empty response is fetched again the
        // next time the view is created.
        if (mQuestions == null || mQuestions.isEmpty()) {
            multiStateHelper.showProgress();
            mPresenter.get();
        } else {
            recyclerView.setAdapter(new QuestionAdapter(mQuestions));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels any pending fetch and clears the presenter's view reference so that late results
        // are dropped.
        mPresenter.onDestroy();
    }

    @Override
    public void getSucceed(List<Question> questions) {
        // Cached even when null or empty, although onViewCreated fetches again in that case.
        mQuestions = questions;
        if (questions == null || questions.isEmpty()) {
            multiStateHelper.showEmpty("没有常见的问题可供选择");
        } else {
            multiStateHelper.showContent();
            recyclerView.setAdapter(new QuestionAdapter(questions));
        }
    }

    @Override
    public void getFailure(String msg) {
        // The error view's action shows progress and repeats the same load.
        multiStateHelper.showErrorState(msg, v -> {
            multiStateHelper.showProgress();
            mPresenter.get();
        });
    }

    @Override
    public void setPresenter(QuestionContract.Presenter presenter) {
        mPresenter = presenter;
    }

    class QuestionAdapter extends RecyclerView.Adapter<QuestionViewHolder> {
        private List<Question> mQuestions;

        public QuestionAdapter(List<Question> mQuestions) {
            this.mQuestions = mQuestions;
        }

        @Override
        public QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater()
                    .inflate(R.layout.item_question, parent, false);
            return new QuestionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(QuestionViewHolder holder, int position) {
            Question question = mQuestions.get(position);
            holder.tvTitle.setText(question.getQuestion());
            holder.tvContent.setText(question.getAnswer());
        }

        @Override
        public int getItemCount() {
            // Null-safe, so an adapter built with a null list shows no rows.
            return mQuestions == null ? 0 : mQuestions.size();
        }
    }

    static class QuestionViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvContent;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_faq_title);
            tvContent = itemView.findViewById(R.id.tv_faq_content);
        }
    }

    /**
     * Created inside onViewCreated, so getActivity() in the field initializers returns an attached
     * activity.
     */
    class MyItemDivider extends RecyclerView.ItemDecoration {
        private int divider = DensityUtils.dip2px(getActivity(), 30);
        private int firstTop = DensityUtils.dip2px(getActivity(), 25);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            // The first item gets 25 dp above and 30 dp below, and every other item only 30 dp
            // below, so three items lay out as 25, item, 30, item, 30, item, 30. A view without an
            // adapter position (-1) takes the else branch.
            int position = parent.getChildAdapterPosition(view);
            if (position == 0) {
                outRect.top = firstTop;
                outRect.bottom = divider;
            } else
                outRect.bottom = divider;
        }
    }

}
