/*
 * Runs the classroom chat panel: a message list, a send box and a switch between all messages and
 * teacher-only messages. init registers a receiver for "ACTION_AT_ME" broadcasts and binds the
 * views. Unless the host is a ClassroomTableActivity, it also gives the send box and chat list
 * orientation-switch parameters that move them into the remote video view group in landscape. It
 * then registers with CallbackManager. Two positions, one per list, record where a message
 * mentioning the user sits (-1 means none). tv_at_tip is visible when the list selected by sw has
 * one, and tapping it scrolls there and clears both. Chat callbacks feed the recycler with sw's
 * state as the filter, and pause, resume and destroy are passed to the send box.
 */
package com.dorletro.platform.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorletro.platform.R;
import com.dorletro.platform.activity.ClassroomActivity;
import com.dorletro.platform.activity.ClassroomTableActivity;
import com.dorletro.platform.callback.IClassroomChatCallback;
import com.dorletro.platform.fragment.base.BaseFragment;
import com.dorletro.platform.model.ChatMsgModel;
import com.dorletro.platform.model.GapTypeEnum;
import com.dorletro.platform.model.SwitchScreenOrientationParamsModel;
import com.dorletro.platform.model.UserAvaterAndGenderModel;
import com.dorletro.platform.platform.publics.CallbackManager;
import com.dorletro.platform.view.ChatMessageRecyclerView;
import com.dorletro.platform.view.PenOptionLinearLayout;
import com.dorletro.platform.view.SendMessageLinearLayout;
import com.syvaNo.util.KeyboardUtils;
import com.syvaNo.util.ViewUtils;

import java.util.List;

/**
 * 功能介绍:讨论
 */

public class DiscussFragment extends BaseFragment implements View.OnClickListener, IClassroomChatCallback {

    ChatMessageRecyclerView chatMessageRecycler;

    SendMessageLinearLayout sendMessageLinearLayout;

    RelativeLayout rl_parent;

    Switch sw;

    LinearLayout ll_switch;

    TextView tv_switch;

    private TextView tv_at_tip;
    private int mAtAllScrollPosition = -1;  // 全体聊天中记录@我的定位
    private int mAtOnlyScrollPosition = -1;  // 仅看老师中记录@我的定位

    /**
     * Keeps the earliest pending mention per list, because a position is set only while it is
     * still -1. For example, indexes 12 then 20 leave the position at 12. The teacher-only
     * position is recorded only for teacher-sent messages, and the tip is then refreshed for
     * whichever list sw shows.
     */
    private BroadcastReceiver mAtBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                int index = intent.getIntExtra("index", -1);
                int onlyTeacherListIndex = intent.getIntExtra("onlyTeacherListIndex", -1);
                boolean isTeacherSend = intent.getBooleanExtra("isTeacherSend", false);
                // A broadcast without an "index" extra changes nothing.
                if (index != -1) {
                    if (mAtAllScrollPosition == -1) {
                        mAtAllScrollPosition = index;
                    }

                    if (isTeacherSend && mAtOnlyScrollPosition == -1) {
                        mAtOnlyScrollPosition = onlyTeacherListIndex;
                    }

                    if (sw != null && sw.isChecked()) {
                        showAtTipView(mAtOnlyScrollPosition != -1);
                    } else {
                        showAtTipView(mAtAllScrollPosition != -1);
                    }
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // 点击tv_switch也是触发sw.toggle()
        if (id == R.id.tv_switch) {
            // performClick toggles the switch and fires mOnCheckedChangeListener, the same as
            // tapping sw itself.
            sw.performClick();
        } else if (id == R.id.tv_at_tip) {
            // 跳转到@我的消息并隐藏提示
            if (chatMessageRecycler != null && chatMessageRecycler.getAdapter() != null) {
                if (sw.isChecked()) {
                    // Scrolls only if the position is non-negative and below the item count. For
                    // example, 10 items with position 12 means no scroll, but the tip is still
                    // hidden and reset below.
                    if (chatMessageRecycler.getAdapter().getItemCount() > mAtOnlyScrollPosition && mAtOnlyScrollPosition >= 0) {
                        chatMessageRecycler.scrollToPosition(mAtOnlyScrollPosition);
                    }
                } else {
                    if (chatMessageRecycler.getAdapter().getItemCount() > mAtAllScrollPosition && mAtAllScrollPosition >= 0) {
                        chatMessageRecycler.scrollToPosition(mAtAllScrollPosition);
                    }
                }
            }
            // Both positions are cleared whichever list was shown, so a pending mention in the
            // other list is dropped too.
            showAtTipView(false);
            mAtAllScrollPosition = -1;
            mAtOnlyScrollPosition = -1;
        }
    }

    private void showAtTipView(boolean isShow) {
        if (tv_at_tip != null) {
            tv_at_tip.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_forum;
    }

    @Override
    public void init() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_AT_ME");
        // Registered on the host context, and unregistered in onDestroy.
        getContext().registerReceiver(mAtBroadcastReceiver, intentFilter);

        chatMessageRecycler = (ChatMessageRecyclerView) this.mView.findViewById(R.id.chatMessageRecycler);
        sendMessageLinearLayout = (SendMessageLinearLayout) this.mView.findViewById(R.id.sendMessageLinearLayout);
        rl_parent = (RelativeLayout) this.mView.findViewById(R.id.rl_parent);
        sw = (Switch) mView.findViewById(R.id.sw);
        ll_switch = (LinearLayout) mView.findViewById(R.id.ll_switch);
        tv_switch = (TextView) mView.findViewById(R.id.tv_switch);

        tv_at_tip = (TextView) mView.findViewById(R.id.tv_at_tip);
        tv_at_tip.setOnClickListener(this);
        tv_switch.setOnClickListener(this);
        initSendMessageView();
        initChatMessageView();

        sw.setOnCheckedChangeListener(mOnCheckedChangeListener);
        // The send box receives long-presses on avatars in the chat list.
        chatMessageRecycler.setIAvaterLongClickListener(sendMessageLinearLayout);
        CallbackManager.getInstance().setCallback(this);
    }

    private void initSendMessageView() {
        ClassmateFragment classmateFragment;
        // The classmate lookup runs for both hosts, and its cast requires that slot to hold a
        // ClassmateFragment.
        if (getContext() instanceof ClassroomTableActivity) {
            classmateFragment = (ClassmateFragment) ((ClassroomTableActivity) getContext()).getFragmentListForSmallViewpager().get(1);
        } else {
            classmateFragment = (ClassmateFragment) ((ClassroomActivity) getContext()).getFragment(3);
        }
        // The table host and a missing generalUICallback both leave the send box without
        // orientation parameters.
        if (getContext() instanceof ClassroomTableActivity) {
            return;
        }
        if (CallbackManager.getInstance().generalUICallback == null) {
            return;
        }
        RelativeLayout.LayoutParams sendMessageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The send box is bottom-aligned, and the same params are used in both orientations.
        sendMessageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        SwitchScreenOrientationParamsModel switchScreenOrientationParamsModel = new SwitchScreenOrientationParamsModel()
                .portraitViewGroup(rl_parent)
                .portraitParams(sendMessageParams)
                .landscapeViewGroup(CallbackManager.getInstance().generalUICallback.onGetRemoteVideoViewGroup())
                .landscapeParams(sendMessageParams);
        sendMessageLinearLayout.setSwitchScreenOrientationParams(switchScreenOrientationParamsModel);
    }


    private void initChatMessageView() {
        if (getContext() instanceof ClassroomTableActivity) {
            return;
        }
        if (CallbackManager.getInstance().generalUICallback == null) {
            return;
        }
        RelativeLayout.LayoutParams portraitParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // In portrait the list fills the space between the switch row and the send box. In
        // landscape it wraps its content at the top-left of the remote video group, with margins
        // from dimension resources.
        portraitParams.addRule(RelativeLayout.ABOVE, R.id.sendMessageLinearLayout);
        portraitParams.addRule(RelativeLayout.BELOW, R.id.ll_switch);
        RelativeLayout.LayoutParams landscapeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        landscapeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        landscapeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        landscapeParams.setMargins(getResources().getDimensionPixelOffset(R.dimen.x30), getResources().getDimensionPixelOffset(R.dimen.y125), 0, getResources().getDimensionPixelOffset(R.dimen.y128));
        SwitchScreenOrientationParamsModel switchScreenOrientationParamsModel = new SwitchScreenOrientationParamsModel()
                .portraitViewGroup(rl_parent)
                .portraitParams(portraitParams)
                .landscapeViewGroup(CallbackManager.getInstance().generalUICallback.onGetRemoteVideoViewGroup())
                .landscapeParams(landscapeParams);
        chatMessageRecycler.setSwitchScreenOrientationParams(switchScreenOrientationParamsModel);
    }

    public void userOnTouch(MotionEvent ev) {
        if (sendMessageLinearLayout == null) {
            return;
        }
        View emojiLayout = sendMessageLinearLayout.getEmojiArea();

        // The keyboard and emoji panel close only when the touch falls outside both the send box
        // and the emoji area.
        if (!ViewUtils.isClickEt(sendMessageLinearLayout, ev) && !ViewUtils.isClickEt(emojiLayout, ev)) {
            KeyboardUtils.closeKeybord(getContext());
            sendMessageLinearLayout.closeEmojiArea();
        }
    }


    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
            // The filter change is posted to the recycler's queue so it runs after the current
            // event. The tip is updated at once from the position of the newly selected list.
            chatMessageRecycler.post(new Runnable() {
                @Override
                public void run() {
                    chatMessageRecycler.setIsOnlyTeacher(isChecked);
                }
            });
            if (isChecked) {
                showAtTipView(mAtOnlyScrollPosition != -1);
            } else {
                showAtTipView(mAtAllScrollPosition != -1);
            }
        }
    };

    public SendMessageLinearLayout getSendMessageLinearLayout() {
        return sendMessageLinearLayout;
    }

    public ChatMessageRecyclerView getChatMessageRecyclerView() {
        return chatMessageRecycler;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Assumes init has already bound the send box.
        sendMessageLinearLayout.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        sendMessageLinearLayout.onResume();
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. The catch lets super.onDestroy still run.
        try {
            getContext().unregisterReceiver(mAtBroadcastReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
        if (sendMessageLinearLayout != null)
            sendMessageLinearLayout.onDestroy();
    }

    @Override
    public void onInitHistoryDatas(List<ChatMsgModel> chatMsgModelList) {
        // History is filtered by the switch state at load time.
        chatMessageRecycler.setDatas(chatMsgModelList, sw.isChecked());
    }

    @Override
    public void onMsgReceived(ChatMsgModel model, boolean needScroll) {
        if (chatMessageRecycler != null) {
            // With no switch bound, the message is added to the all-messages view.
            chatMessageRecycler.addData(model, sw != null ? sw.isChecked() : false, needScroll);
        }
    }

    @Override
    public void onGagMsgSendMyself(ChatMsgModel model) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getContext() instanceof ClassroomTableActivity) {
            return;
        }
        // The chat list receives tv_at_tip so the tip is moved along with it on rotation.
        chatMessageRecycler.setSwitchScreenOrientation(tv_at_tip);
        sendMessageLinearLayout.setSwitchScreenOrientation();
        if (CallbackManager.getInstance().generalUICallback == null) {
            return;
        }
        PenOptionLinearLayout penOptionLinearLayout = CallbackManager.getInstance().courseCallback.onGetPenOptionLinearLayout();
        if (penOptionLinearLayout != null) {
            // Sets the pen panel's landscape index to the last child slot of the remote video
            // group; for example, 4 children gives index 3.
            penOptionLinearLayout.setLandscapeIndex(CallbackManager.getInstance().generalUICallback.onGetRemoteVideoViewGroup().getChildCount() - 1);
            penOptionLinearLayout.setSwitchScreenOrientation();
        }

    }

    @Override
    public void onChatGagMyself(boolean disable, GapTypeEnum gapTypeEnum) {
        if (sendMessageLinearLayout != null) {
            sendMessageLinearLayout.setChatGap(disable, gapTypeEnum);
        }
    }

    @Override
    public void onChatGagAll(boolean isGaged, GapTypeEnum gapTypeEnum) {
        // Gagging everyone is handled the same way as gagging this user.
        onChatGagMyself(isGaged, gapTypeEnum);
    }

    @Override
    public void onSetAvaterAndGender(String uid, UserAvaterAndGenderModel userAvaterAndGenderModel) {
        if (chatMessageRecycler != null) {
            chatMessageRecycler.onSetAvaterAndGender(uid, userAvaterAndGenderModel);
        }
    }

    @Override
    public void onCleanAllData() {
        if (chatMessageRecycler != null) {
            chatMessageRecycler.cleanAllData();
        }
    }

    @Override
    public boolean onGetChatEnableByUI() {
        // Reports chat as enabled when the send box is not bound.
        return sendMessageLinearLayout != null ? sendMessageLinearLayout.getChatEnableByUI() : true;
    }

    @Override
    public View onGetChatListView() {
        return chatMessageRecycler;
    }

    @Override
    public View onGetSendMessageLinearLayout() {
        return sendMessageLinearLayout;
    }

    public void setViewVisibility(int visibility) {
        if (rl_parent != null) {
            rl_parent.setVisibility(visibility);
        }
    }

    public void setOnKeyboardHeightChangeListener(SendMessageLinearLayout.OnKeyboardHeightChangeListener listener) {
        if (sendMessageLinearLayout != null) {
            sendMessageLinearLayout.setOnKeyboardHeightChangeListener(listener);
        }
    }

    /**
     * 获取输入框高度，由固定尺寸相加得到
     *
     * @return 输入框高度
     */
    public int getEditHeight() {
        // Adds two dimension resources in pixels rather than measuring the view.
        return getResources().getDimensionPixelOffset(R.dimen.y65) + getResources().getDimensionPixelOffset(R.dimen.y105);
    }
}
