/*
 * Shows a classroom chat list that keeps two in-order message lists: every message, and a subset
 * of teacher and assistant messages plus the user's own. One of these lists is copied into a
 * lazily created ClassroomDiscussAdapter, depending on the teacher-only flag. New messages follow
 * the bottom only while the user is not touching the list and it was last at rest at the bottom.
 * Messages that mention the user send an "ACTION_AT_ME" broadcast. On an orientation change, the
 * view moves itself and an @ tip into the portrait or landscape container.
 */
package com.dorletro.platform.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorletro.platform.R;
import com.dorletro.platform.adapter.ClassroomDiscussAdapter;
import com.dorletro.platform.callback.IAvaterLongClickListener;
import com.dorletro.platform.model.ChatMsgModel;
import com.dorletro.platform.model.IdentityEnum;
import com.dorletro.platform.model.MsgATUserInfoModel;
import com.dorletro.platform.model.SwitchScreenOrientationParamsModel;
import com.dorletro.platform.model.UserAvaterAndGenderModel;
import com.dorletro.platform.platform.publics.CallbackManager;
import com.syvaNo.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageRecyclerView extends RecyclerView implements View.OnTouchListener {

    /**
     * Set in onTouch while a finger is down or moving; addData reads it so that a new message does
     * not pull the list away from under the user's finger.
     */
    private boolean mIsTouch;
    /**
     * Starts true so the first added messages follow the bottom. Once a scroll comes to rest, it
     * becomes true only if the list cannot move further down, and it is false during any drag or
     * fling.
     */
    private boolean mIsScroll2Bottom = true;
    /**
     * Null until initAdapter runs on the first data call, so the methods that only forward to it
     * check for null first.
     */
    private ClassroomDiscussAdapter mClassroomDiscussAdapter;
    // 全体消息的dataLisit数组
    private List<ChatMsgModel> mAllDatas = new ArrayList<>();
    // 只看老师消息相关的datalist数组
    private List<ChatMsgModel> mTeacherDatas = new ArrayList<>();


    /**
     * Kept in a field so it reaches the adapter whichever comes first: this setter or the
     * adapter's creation.
     */
    private IAvaterLongClickListener mIAvaterLongClickListener;
    /**
     * 配置屏幕横竖屏时候的ChatMessageRecyclerView属性，用来切换横竖屏切换时候，重新add到ChatMessageRecyclerView的父容器
     */
    private SwitchScreenOrientationParamsModel mSwitchScreenOrientationParams;

    /**
     * Zero-width spacer pinned to the bottom-left of the landscape container, so that the @ tip
     * can be placed above it. It is created once and reused on later rotations.
     */
    private View mFakeBottomView;

    public ChatMessageRecyclerView(Context context) {
        this(context, null);
    }

    public ChatMessageRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ChatMessageRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Runs from the three-argument constructor, which the other two constructors chain to. A
     * change duration of 0 makes item updates redraw without the change animation.
     */
    private void init() {
        setAnimation(null);
        getItemAnimator().setChangeDuration(0);
        setOnTouchListener(this);
        // The manager is vertical by default, so position getItemCount() - 1 is the newest message
        // at the bottom.
        setLayoutManager(new LinearLayoutManager(getContext()));
        addOnScrollListener(mOnScrollListener);
    }

    private OnScrollListener mOnScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Idle with canScrollVertically(1) false means the list rests at the very bottom.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                mIsScroll2Bottom = !canScrollVertically(1);
            } else {
                mIsScroll2Bottom = false;
            }
        }
    };

    /**
     * 初始化 初始化所有历史消息的list
     *
     * @param datas 需要传递的dataList数组
     */
    public void setDatas(List<ChatMsgModel> datas, boolean mOnlyShowTeacherMsg) {
        // A null list leaves everything as it was. An empty list clears both lists and the
        // adapter. Null entries are skipped.
        if (null != datas) {
            initAdapter();
            mTeacherDatas.clear();
            mAllDatas.clear();
            for (ChatMsgModel chatMsgEntity : datas) {
                if (chatMsgEntity == null) {
                    continue;
                }
                // Here the user's own messages are picked by the model's isSelf flag. Every
                // non-null message goes into mAllDatas, so mTeacherDatas stays a subsequence in
                // the same order.
                if (chatMsgEntity.identity == IdentityEnum.TEACHER || chatMsgEntity.identity == IdentityEnum.ASSISTANT) {
                    mTeacherDatas.add(chatMsgEntity);
                } else if (chatMsgEntity.isSelf) {
                    mTeacherDatas.add(chatMsgEntity);
                }
                mAllDatas.add(chatMsgEntity);
            }
            // The adapter gets a copy, so later appends in addData must also be pushed to the
            // adapter. The jump to the last item ignores the touch and bottom state.
            mClassroomDiscussAdapter.setDatas(mOnlyShowTeacherMsg ? new ArrayList<>(mTeacherDatas) : new ArrayList<>(mAllDatas));
            scrollToPosition(mClassroomDiscussAdapter.getItemCount() - 1);
        }
    }

    /**
     * 添加消息
     *
     * @param chatEntity 单条消息的实体类
     */
    public void addData(ChatMsgModel chatEntity, boolean mOnlyShowTeacherMsg, boolean isSelfSend) {
        if (chatEntity == null) {
            return;
        }

        initAdapter();
        // Both lists are filled whatever the current mode, so a later switch in setIsOnlyTeacher
        // shows this message. Here "own message" comes from the isSelfSend argument.
        mAllDatas.add(chatEntity);

        if (chatEntity.identity == IdentityEnum.TEACHER || chatEntity.identity == IdentityEnum.ASSISTANT) {
            mTeacherDatas.add(chatEntity);
        } else if (isSelfSend) {
            mTeacherDatas.add(chatEntity);
        }

        // 更新adapter数据
        if (mClassroomDiscussAdapter != null) {
            // In teacher-only mode the adapter gets exactly the messages just added to
            // mTeacherDatas; others are stored but not shown. For example, if the user has
            // scrolled up to read, mIsScroll2Bottom is false, so the message is appended without a
            // jump.
            if (mOnlyShowTeacherMsg) {
                if (chatEntity.identity == IdentityEnum.TEACHER || chatEntity.identity == IdentityEnum.ASSISTANT) {
                    mClassroomDiscussAdapter.addData2Last(chatEntity);
                    if (!mIsTouch && mIsScroll2Bottom && mClassroomDiscussAdapter.getItemCount() > 0) {
                        scrollToPosition(mClassroomDiscussAdapter.getItemCount() - 1);
                    }
                } else if (isSelfSend) {
                    mClassroomDiscussAdapter.addData2Last(chatEntity);
                    if (!mIsTouch && mIsScroll2Bottom && mClassroomDiscussAdapter.getItemCount() > 0) {
                        scrollToPosition(mClassroomDiscussAdapter.getItemCount() - 1);
                    }
                }
            } else {
                mClassroomDiscussAdapter.addData2Last(chatEntity);
                if (!mIsTouch && mIsScroll2Bottom && mClassroomDiscussAdapter.getItemCount() > 0) {
                    scrollToPosition(mClassroomDiscussAdapter.getItemCount() - 1);
                }
            }
            // When the callback reports platform type 101, layout is requested on the window's
            // decor view and on this view. This cast requires the context to be an Activity.
            if (CallbackManager.getInstance().SDKManagerCallback != null && CallbackManager.getInstance().SDKManagerCallback.onGetPlatformType()
                    == 101) {
                ((Activity) getContext()).getWindow().getDecorView().requestLayout();
                ChatMessageRecyclerView.this.requestLayout();
            }
        }

        // No broadcast happens for a message with no @ list, with an empty @ list, or sent by this
        // user.
        if (null == chatEntity.us || chatEntity.us.size() <= 0 || isSelfSend) {
            return;
        }
        for (int i = 0; i < chatEntity.us.size(); i++) {
            MsgATUserInfoModel us = chatEntity.us.get(i);
            // An entry matches if its id equals the message's userId or is "all" or "-1" in any
            // case. Each matching entry sends its own broadcast, so two matches send two.
            if (us != null && us.id != null && (us.id.equals(chatEntity.userId)
                    || us.id.equalsIgnoreCase("all") || us.id.equalsIgnoreCase("-1"))) {
                //@我的消息，这是对全部消息查询的index
                Intent intent = new Intent();
                intent.setAction("ACTION_AT_ME");
                // The message was just appended, so this is its position in the full list. The
                // teacher-list index is the last position in that list, which is this message only
                // if it was added there.
                intent.putExtra("index", mAllDatas.size() > 0 ? mAllDatas.size() - 1 : -1);
                //@自己消息这一堆消息内老师的闲聊消息list
                intent.putExtra("onlyTeacherListIndex", mTeacherDatas.size() > 0 ? mTeacherDatas.size() - 1 : -1);
                intent.putExtra("isTeacherSend", chatEntity.identity == IdentityEnum.TEACHER || chatEntity.identity == IdentityEnum.ASSISTANT);
                getContext().sendBroadcast(intent);
            }
        }
    }

    /**
     * Swaps in a copy of the chosen list and always jumps to the bottom when it is not empty.
     */
    public void setIsOnlyTeacher(boolean mIsOnlyTeacher) {
        initAdapter();
        if (mIsOnlyTeacher && mTeacherDatas != null) {
            mClassroomDiscussAdapter.setDatas(new ArrayList<>(mTeacherDatas));
        } else if (!mIsOnlyTeacher && mAllDatas != null) {
            mClassroomDiscussAdapter.setDatas(new ArrayList<>(mAllDatas));
        }
        if (mClassroomDiscussAdapter.getItemCount() > 0) {
            scrollToPosition(mClassroomDiscussAdapter.getItemCount() - 1);
        }
    }

    private void initAdapter() {
        if (mClassroomDiscussAdapter == null) {
            // Falls back to type 106 when no SDK callback is registered; the type is fixed when
            // the adapter is created.
            int platForType = CallbackManager.getInstance().SDKManagerCallback == null ?
                    106 : CallbackManager.getInstance().SDKManagerCallback.onGetPlatformType();
            mClassroomDiscussAdapter = new ClassroomDiscussAdapter(getContext(), platForType, null);
            mClassroomDiscussAdapter.setIAvaterLongClickListener(mIAvaterLongClickListener);
            // RecyclerView only accepts setHasStableIds before an adapter has observers, so it
            // must come before setAdapter.
            mClassroomDiscussAdapter.setHasStableIds(true);
            setAdapter(mClassroomDiscussAdapter);
        }
    }

    /**
     * 配置屏幕横竖屏时候的ChatMessageRecyclerView属性，用来切换横竖屏切换时候，重新add到ChatMessageRecyclerView的父容器
     */
    public void setSwitchScreenOrientationParams(SwitchScreenOrientationParamsModel screenOrientationParams) {
        mSwitchScreenOrientationParams = screenOrientationParams;
    }

    /**
     * Repositions the list and the tip for the current orientation; any exception thrown along the
     * way is swallowed.
     */
    public void setSwitchScreenOrientation(final TextView tv_at_tip) {
        try {
            if (mSwitchScreenOrientationParams == null) {
                return;
            }
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // The spacer is used only in landscape, so it is detached here.
                changeViewGroupParams(mSwitchScreenOrientationParams.portraitViewGroup, mSwitchScreenOrientationParams.portraitParams);
                setVisibility(VISIBLE);
                if(mFakeBottomView != null&&mFakeBottomView.getParent()!=null){
                    ((ViewGroup)mFakeBottomView.getParent()).removeView(mFakeBottomView);
                }
                if(tv_at_tip != null) {
                    // Posted so the move happens in a later message-loop pass rather than in the
                    // middle of the current reparenting.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                            );
                            // Portrait places the tip above the send bar, aligned right, with x25
                            // and y10 as its right and bottom margins.
                            params.addRule(RelativeLayout.ABOVE, R.id.sendMessageLinearLayout);
                            params.setMargins(0,0,getResources().getDimensionPixelOffset(R.dimen.x25),getResources().getDimensionPixelOffset(R.dimen.y10));
                            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            if(tv_at_tip.getParent()!=null){
                                ((ViewGroup) tv_at_tip.getParent()).removeView(tv_at_tip);
                            }
                            mSwitchScreenOrientationParams.portraitViewGroup.addView(tv_at_tip, params);
                        }
                    });
                }
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                changeViewGroupParams(mSwitchScreenOrientationParams.landscapeViewGroup, mSwitchScreenOrientationParams.landscapeParams);

                // Landscape goes on only if ViewUtils.getViewSize returns exactly two values; the
                // second value sets the spacer height below.
                final int[] size = ViewUtils.getViewSize(tv_at_tip);
                if (size != null && size.length == 2) {
                    if(tv_at_tip != null) {
                        if (mFakeBottomView == null) {
                            mFakeBottomView = new View(getContext());
                            mFakeBottomView.setId(632521);
                        }
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (mFakeBottomView.getParent() != null) {
                                    ((ViewGroup) mFakeBottomView.getParent()).removeView(mFakeBottomView);
                                }
                                // Spacer height is y128 minus the tip's second size value. For
                                // example, 128 px minus 40 px gives 88 px, which lifts the tip's
                                // bottom 88 px above the container bottom.
                                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                                        0, getResources().getDimensionPixelOffset(R.dimen.y128) - size[1]
                                );
                                params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                                mSwitchScreenOrientationParams.landscapeViewGroup.addView(mFakeBottomView, params1);

                                if(tv_at_tip.getParent()!=null){
                                    ((ViewGroup) tv_at_tip.getParent()).removeView(tv_at_tip);
                                }
                                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                                );
                                params2.addRule(RelativeLayout.ABOVE, mFakeBottomView.getId());
                                // Aligning to getId() requires this list to have an id and to sit
                                // in the same container.
                                params2.addRule(RelativeLayout.ALIGN_LEFT, getId());
                                mSwitchScreenOrientationParams.landscapeViewGroup.addView(tv_at_tip, params2);
                            }
                        });
                    }
                }
            }
            // Posted so the jump to the newest message runs after the re-add and layout above.
            if (mClassroomDiscussAdapter != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        scrollToPosition(mClassroomDiscussAdapter.getItemCount() - 1);
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    private void changeViewGroupParams(ViewGroup targetViewGroup, ViewGroup.LayoutParams layoutParams) {
        ViewParent parent = getParent();
        if (targetViewGroup != null && layoutParams != null && parent != null) {
            // Compares parents by hashCode and only reparents when it differs, so a repeat call in
            // the same orientation does nothing.
            if (((ViewGroup) parent).hashCode() != targetViewGroup.hashCode()) {
                ((ViewGroup) parent).removeView(this);
                targetViewGroup.addView(this, layoutParams);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // UP, CANCEL and any other action clear the flag. Returning false leaves scrolling to
        // RecyclerView's normal touch handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            mIsTouch = true;
        } else {
            mIsTouch = false;
        }
        return false;
    }

    public void setIAvaterLongClickListener(IAvaterLongClickListener iAvaterLongClickListener) {
        mIAvaterLongClickListener = iAvaterLongClickListener;
        if (mClassroomDiscussAdapter != null) {
            mClassroomDiscussAdapter.setIAvaterLongClickListener(iAvaterLongClickListener);
        }
    }

    public void onSetAvaterAndGender(String userId, UserAvaterAndGenderModel userAvaterAndGender) {
        if (mClassroomDiscussAdapter != null) {
            mClassroomDiscussAdapter.onSetAvaterAndGender(userId, userAvaterAndGender);
        }
    }

    public void cleanAllData() {
        // Fresh lists replace the old ones instead of clearing them. The adapter is given null
        // rather than an empty list.
        mTeacherDatas = new ArrayList<>();
        mAllDatas = new ArrayList<>();
        if (mClassroomDiscussAdapter != null) {
            mClassroomDiscussAdapter.setDatas(null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the newest message in view when the list's size changes, for example after it is
        // reparented on rotation.
        if(mClassroomDiscussAdapter != null && mClassroomDiscussAdapter.getItemCount()-1 >= 0) {
            scrollToPosition(mClassroomDiscussAdapter.getItemCount() - 1);
        }
    }
}
