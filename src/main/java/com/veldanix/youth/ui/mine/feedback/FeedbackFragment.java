/*
 * A form for sending feedback, either a question or suggestion, or a report of harmful content,
 * chosen by the "type" argument. Two TextWatchers keep the character counter up to date and enable
 * the confirm button only when both fields have text. Confirm shows a progress dialog and hands
 * both strings to FeedBackPresenter. Success shows a toast and closes the host activity; failure
 * hides the dialog and shows the error message. A back press resets the host's title through
 * OnTitleChangeListener.
 */
package com.veldanix.youth.ui.mine.feedback;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.veldanix.meten_base.BaseActivity;
import com.veldanix.meten_base.BaseFragment;
import com.veldanix.meten_base.utils.EditTextUtils;
import com.veldanix.youth.R;
import com.veldanix.youth.ui.OnTitleChangeListener;

public class FeedbackFragment extends BaseFragment implements FeedbackContract.View, BaseActivity.OnBackPressed {

    private FeedbackContract.Presenter mPresenter;

    private OnTitleChangeListener mOnTitleChangeListener;

    private EditText etContent;
    private EditText etContract;
    private Button btnConfirm;
    private TextView tvNum;

    /**
     * COUNT_MAX is passed to EditTextUtils.lineNumberLimit for the content field, and CONTRACT_MAX
     * for the contact field.
     */
    private final int COUNT_MAX = 10;
    private final int CONTRACT_MAX = 2;
    public static int FEED_BACK_QUESTION = 0;
    public static int FEED_BACK_REPORT = 1;
    private int type = FEED_BACK_QUESTION;

    /**
     * Create the fragment through this factory, because onAttach reads "type" from the arguments.
     */
    public static Fragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        Fragment fragment = new FeedbackFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The title listener is optional and is set only when the host activity implements
        // OnTitleChangeListener.
        if (context instanceof OnTitleChangeListener)
            mOnTitleChangeListener = (OnTitleChangeListener) context;
        type = getArguments().getInt("type");
        new FeedBackPresenter(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feedback, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etContent = view.findViewById(R.id.et_content);
        etContract = view.findViewById(R.id.et_contract);
        btnConfirm = view.findViewById(R.id.btn_confirm);
        tvNum = view.findViewById(R.id.tv_num);
        // Any type other than FEED_BACK_REPORT gets the question-and-suggestion hint.
        if (type == FEED_BACK_REPORT) {
            etContent.setHint("Hello！有什么有害违法信息，都可以通过这里联系我们哦！");
        } else {
            etContent.setHint("Hello！有什么系统的问题和建议，都可以通过这里联系我们哦！");
        }

        // The content is capped at 200 characters and the contact at 30, so the counter never goes
        // above 200.
        etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        etContract.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text gives 0; typing "abc" sets the counter to feedback_num formatted with
                // 3.
                int num = 0;
                if (!TextUtils.isEmpty(s)) {
                     num = s.length();
                }
                tvNum.setText(getResources().getString(R.string.feedback_num, num));

                // The enable check runs before lineNumberLimit is applied to the text.
                checkCommitEnable();
                EditTextUtils.lineNumberLimit(etContent, s, COUNT_MAX);
            }
        });
        etContract.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Changes to the contact field also re-check the button, so clearing either field
                // disables it.
                checkCommitEnable();
                EditTextUtils.lineNumberLimit(etContract, s, CONTRACT_MAX);
            }
        });
        btnConfirm.setOnClickListener(v -> {
            // The dialog stays up until feedbackSucceed or feedbackFailure hides it.
            showProgressDialog("意见提交中...");
            mPresenter.feedback(etContent.getText().toString(), etContract.getText().toString());
        });
    }

    @Override
    public void onBackPress() {
        if (mOnTitleChangeListener != null)
            mOnTitleChangeListener.title("常见问题");
    }

    private void checkCommitEnable() {
        // Both fields must be non-empty; text made only of spaces still counts as content.
        if (!TextUtils.isEmpty(etContent.getText()) && !TextUtils.isEmpty(etContract.getText())) {
            btnConfirm.setEnabled(true);
        } else {
            btnConfirm.setEnabled(false);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the presenter, which stops it from calling this view after detach.
        mPresenter.onDestroy();
    }

    @Override
    public void feedbackSucceed() {
        showToast("意见反馈成功，我们将尽快处理");
        hideProgressDialog();
        // finish() closes the whole host activity, not just this fragment.
        getActivity().finish();
    }

    @Override
    public void feedbackFailure(String message) {
        // The dialog is hidden first so the user can edit and submit again.
        hideProgressDialog();
        showToast(message);
    }

    @Override
    public void setPresenter(FeedbackContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
