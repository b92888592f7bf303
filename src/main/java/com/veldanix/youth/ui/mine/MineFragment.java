/*
 * Shows the user's "mine" screen: avatar, name, a badge with the wrong-question count, the app
 * version and entries that open other screens. On attach it registers with EventBus and builds a
 * MinePresenter, whose constructor passes itself back through setPresenter. Each onStart asks the
 * presenter for the wrong-question count, and the answer comes back through getUncorrectCount.
 * Name and avatar are read from AccountManger when the view is built, and read again when a
 * ModifyEnameEvent or ModifyProfileEvent is posted. onDetach unregisters and calls the presenter's
 * onDestroy, which clears its view reference so late network results are dropped.
 */
package com.veldanix.youth.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.veldanix.meten_base.BaseFragment;
import com.veldanix.meten_base.utils.AndroidUitls;
import com.veldanix.youth.R;
import com.veldanix.youth.model.account.AccountManger;
import com.veldanix.youth.model.entity.UserInfo;
import com.veldanix.youth.model.event.ModifyEnameEvent;
import com.veldanix.youth.model.event.ModifyProfileEvent;
import com.veldanix.youth.model.updateplugin.AppUpdateUtils;
import com.veldanix.youth.ui.AllContentActivity;
import com.veldanix.youth.ui.authorize.AuthActivity;
import com.veldanix.youth.ui.exercise.wc.WrongQuestionsActivity;
import com.veldanix.youth.ui.mine.person.PersonDetailsActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseFragment implements MineContract.View {

    private MineContract.Presenter mPresenter;
    private TextView mTv_Name;
    private ImageView mIv_Profile;
    private TextView mTv_wrongNum;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
        // Building the presenter is enough to wire it up, because its constructor calls
        // setPresenter(this); mPresenter is therefore set before onStart uses it.
        new MinePresenter(this);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mIv_Profile = view.findViewById(R.id.iv_profile);
        mTv_Name = view.findViewById(R.id.tv_name);
        mTv_wrongNum = view.findViewById(R.id.tv_mine_incorrect_questions);
        // If no account info is cached, the name and avatar views keep whatever the layout gives
        // them.
        UserInfo userInfo = AccountManger.getUserInfo();
        if (userInfo != null) {
            // The photo is loaded only for a non-empty URL. A load error, the wait while loading
            // and a null model all show profile_default, and circleCrop makes the image round.
            if (!TextUtils.isEmpty(userInfo.getProfilePhoto()))
                Glide.with(this).load(userInfo.getProfilePhoto())
                        .error(R.drawable.profile_default)
                        .placeholder(R.drawable.profile_default)
                        .fallback(R.drawable.profile_default)
                        .circleCrop().into(mIv_Profile);
            // The userName format string takes the Chinese name as its first argument and the
            // English name as its second.
            mTv_Name.setText(getString(R.string.userName, userInfo.getCnName(), userInfo.getEnName()));
        }
        //我的主页
        view.findViewById(R.id.layout_user).setOnClickListener(v -> PersonDetailsActivity.quickStart(getActivity()));
        //错题集
        view.findViewById(R.id.layout_navigation_wrong).setOnClickListener(v ->
                WrongQuestionsActivity.quickStartMin(getActivity()));
        //班级成员
        view.findViewById(R.id.btn_navigation_class).setOnClickListener(v -> AllContentActivity.quickClassStart(getActivity()));
        //课程教师
        view.findViewById(R.id.ll_mine_teacher).setOnClickListener(v -> {

        });
        // 消息列表
        view.findViewById(R.id.layout_navigation_msg).setOnClickListener(v -> AllContentActivity.quickMessageStart(getActivity()));
        // feedback
        view.findViewById(R.id.btn_feedback).setOnClickListener(v -> AllContentActivity.quickFeedbackStart(getActivity()));
        //版本更新
        TextView tv_edition = view.findViewById(R.id.tv_mine_version_name);
        // The label shows the installed version name through the app_version format, and tapping
        // it starts AppUpdateUtils.update().
        tv_edition.setText(getResources().getString(R.string.app_version, AndroidUitls.getVersionName(getActivity())));
        tv_edition.setOnClickListener(v -> AppUpdateUtils.update());
        //关于我们
        view.findViewById(R.id.tv_about_us).setOnClickListener(v -> startActivity(new Intent(getActivity(), AuthActivity.class)));
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, so the badge is fetched again each time the screen comes back
        // into view, for example after leaving WrongQuestionsActivity.
        mPresenter.getUnorrectCount();
    }

    @Override
    public void getUnReadMsgCountSucceed(int unReadMsgCount) {

    }



    /**
     * EventBus delivers this on the main thread, so it may set views directly. It ignores the
     * event's contents and re-reads the cached account.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void modifyEname(ModifyEnameEvent event) {
        UserInfo userInfo = AccountManger.getUserInfo();
        mTv_Name.setText(getString(R.string.userName, userInfo.getCnName(), userInfo.getEnName()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void modifyProfile(ModifyProfileEvent event) {
        UserInfo userInfo = AccountManger.getUserInfo();
        // Unlike onViewCreated, there is no empty-URL check here, so a null photo shows the
        // fallback drawable and a failed load shows the error drawable.
        Glide.with(this).load(userInfo.getProfilePhoto())
                .error(R.drawable.profile_default)
                .placeholder(R.drawable.profile_default)
                .fallback(R.drawable.profile_default)
                .circleCrop().into(mIv_Profile);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // This mirrors the register call in onAttach. The presenter's onDestroy then cancels both
        // of its tasks and stops any further callbacks to this view.
        EventBus.getDefault().unregister(this);
        mPresenter.onDestroy();
    }

    @Override
    public void getNumFailure() {

    }

    @Override
    public void getUncorrectCount(int count) {
        // A count of zero or less hides the badge with INVISIBLE, which keeps its space in the
        // layout. A count of 3 shows it with un_correct_num formatted with 3.
        if (count <= 0) {
            mTv_wrongNum.setVisibility(View.INVISIBLE);
        } else {
            mTv_wrongNum.setVisibility(View.VISIBLE);
            mTv_wrongNum.setText(getString(R.string.un_correct_num, count));
        }
    }

    @Override
    public void setPresenter(MineContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
