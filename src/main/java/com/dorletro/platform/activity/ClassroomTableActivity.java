/*
 * Builds a tablet classroom screen with two tabbed pagers, a fixed local video window, a remote
 * video area, a top bar of buttons and a reusable error overlay. The big pager holds courseware
 * and introduction pages, and the small pager holds discussion and classmate pages. Both lists are
 * built lazily and reused, so later lookups get the same instances. Base-class events such as
 * joining, errors and going live toggle the tab visibility and are passed on to the callbacks held
 * by CallbackManager. The keyboard listener records mKeyboardHeight and mIsShowKeyboard, which
 * adding or removing the local video later replays so the course area keeps its offset.
 */
package com.dorletro.platform.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorletro.platform.R;
import com.dorletro.platform.activity.base.BaseActivity;
import com.dorletro.platform.adapter.ClassroomTabletBigViewpagerAdapter;
import com.dorletro.platform.adapter.ClassroomTabletSmallViewpagerAdapter;
import com.dorletro.platform.dialog.ExitClassroomTipDialog;
import com.dorletro.platform.fragment.ClassmateFragment;
import com.dorletro.platform.fragment.CoursewareFragment;
import com.dorletro.platform.fragment.DiscussFragment;
import com.dorletro.platform.fragment.IntroductionFragment;
import com.dorletro.platform.listener.ClassroomUserClickListener;
import com.dorletro.platform.model.PlatformActionEnum;
import com.dorletro.platform.platform.publics.CallbackManager;
import com.dorletro.platform.platform.publics.ClassroomInteractiveStatusCallback;
import com.dorletro.platform.view.ControlScrollViewPager;
import com.dorletro.platform.view.MoveWindowView;
import com.dorletro.platform.view.RemoteVideoRelativeLayout;
import com.dorletro.platform.view.SendMessageLinearLayout;
import com.dorletro.platform.view.SlidingTabLayout;
import com.dorletro.platform.view.UnicodeTextView;
import com.syvaNo.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ClassroomTableActivity extends BaseActivity{

    RemoteVideoRelativeLayout mRemoteVideoRelativeLayout;
    TextView tv_classroom_name;
    SlidingTabLayout tabLayout_small;
    ControlScrollViewPager vp_small;
    ControlScrollViewPager vp_big;
    LinearLayout ll_right_parent;
    SlidingTabLayout tabLayout_big;
    UnicodeTextView tv_microphone;
    UnicodeTextView tv_handup;
    UnicodeTextView tv_menu;
    RelativeLayout rl_parent;
    private LinearLayout ll_error_view;
    private TextView tv_error_info;
    private Button btn_refresh;
    private ClassroomInteractiveStatusCallback mInteractiveStatusCallback;


    //小课桌
    private List<Fragment> mSmallFragmentList;
    //大课桌
    private List<Fragment> mBigFragmentList;
    //大课桌课件
    private CoursewareFragment mCoursewareFragment;
    private IntroductionFragment mIntroductionFragment;
    //小课桌讨论
    private DiscussFragment mDiscussFragment;
    //小课桌同学
    private ClassmateFragment mClassmateFragment;


    private ClassroomTabletSmallViewpagerAdapter mClassroomTabletSmallViewpagerAdapter;
    private ClassroomTabletBigViewpagerAdapter mClassroomTabletBigViewpagerAdapter;
    //退出课堂确认弹窗
    private ExitClassroomTipDialog mExitClassroomTipDialog;
    //移动视频viewgroup
    MoveWindowView rl_local_video;
    //本地视频
    private View mLocalView;
    private int mKeyboardHeight;

    @Override
    public int getLayoutId() {
        return R.layout.activity_classroom_table;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init() {
        // Every view is bound before the adapters and callbacks below use them, and everything
        // here must run before super.init(), whose last step already needs mIntroductionFragment.
        mRemoteVideoRelativeLayout = (RemoteVideoRelativeLayout) findViewById(R.id.relativeLayout);
        tv_classroom_name = (TextView) findViewById(R.id.tv_classroom_name);
        tabLayout_small = (SlidingTabLayout) findViewById(R.id.tabLayout_small);
        vp_small = (ControlScrollViewPager) findViewById(R.id.vp_small);
        vp_big = (ControlScrollViewPager) findViewById(R.id.vp_big);
        ll_right_parent = (LinearLayout) findViewById(R.id.ll_right_parent);
        tabLayout_big = (SlidingTabLayout) findViewById(R.id.tabLayout_big);
        tv_microphone = (UnicodeTextView) findViewById(R.id.tv_microphone);
        tv_handup = (UnicodeTextView) findViewById(R.id.tv_handup);
        tv_menu = (UnicodeTextView) findViewById(R.id.tv_menu);
        rl_parent = (RelativeLayout) findViewById(R.id.rl_parent);
        rl_local_video = (MoveWindowView) findViewById(R.id.rl_local_video);
        // One shared listener instance handles the menu, microphone and hand-up buttons.
        tv_menu.setOnClickListener(ClassroomUserClickListener.getInstance());
        tv_microphone.setOnClickListener(ClassroomUserClickListener.getInstance());
        tv_handup.setOnClickListener(ClassroomUserClickListener.getInstance());

        //设置房间连麦状态
        mInteractiveStatusCallback = new ClassroomInteractiveStatusCallback(tv_handup, tv_microphone, tv_classroom_name);
        CallbackManager.getInstance().setCallback(mInteractiveStatusCallback);

        mClassroomTabletSmallViewpagerAdapter = new ClassroomTabletSmallViewpagerAdapter(getSupportFragmentManager(), this, getFragmentListForSmallViewpager());
        vp_small.setAdapter(mClassroomTabletSmallViewpagerAdapter);
        // Each pager has exactly two pages, so a limit of 2 keeps both fragments alive when the
        // user swipes between tabs.
        vp_small.setOffscreenPageLimit(2);
        tabLayout_small.setViewPager(vp_small);

        mClassroomTabletBigViewpagerAdapter = new ClassroomTabletBigViewpagerAdapter(getSupportFragmentManager(), this, getFragmentListForBigViewpager());
        vp_big.setAdapter(mClassroomTabletBigViewpagerAdapter);
        vp_big.setOffscreenPageLimit(2);
        tabLayout_big.setViewPager(vp_big);

        rl_local_video.setCanMove(false);
        super.init();
        // Runs after super.init() and relies on getFragmentListForBigViewpager() having created
        // mIntroductionFragment.
        mIntroductionFragment.setClassroomEnterModel(mClassroomEnterModel);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The keyboard listener is attached again each time the window gains focus, and only once
        // the discussion fragment exists.
        if(hasFocus){
            if(mDiscussFragment != null){
                mDiscussFragment.setOnKeyboardHeightChangeListener(mOnKeyboardHeightChangeListener);
            }
        }
    }

    @Override
    public void onJoinRoomSuccess() {
        super.onJoinRoomSuccess();
        tabLayout_big.setVisibility(View.VISIBLE);
        tabLayout_small.setVisibility(View.VISIBLE);
        ((DiscussFragment) getFragmentListForSmallViewpager().get(0)).setViewVisibility(View.VISIBLE);
        ((ClassmateFragment) getFragmentListForSmallViewpager().get(1)).setViewVisibility(View.VISIBLE);

        if (CallbackManager.getInstance().remoteVideoCallback != null) {
            CallbackManager.getInstance().remoteVideoCallback.onUpdateTips(getResources().getString(R.string.class_did_not_start));
        }
        ((CoursewareFragment) getFragment(0)).resetTips();
    }

    @Override
    public void onError(int errorType, int errorCode, String errorMsg, boolean isShowToUser) {
        // The remote video area is told first, then the big pager is reset to its first tab and
        // both tab bars and the small pages are hidden until the next successful join.
        if (CallbackManager.getInstance().remoteVideoCallback != null) {
            CallbackManager.getInstance().remoteVideoCallback.onError();
        }
        tabLayout_big.setCurrentTab(0);
        tabLayout_big.setVisibility(View.GONE);
        tabLayout_small.setVisibility(View.GONE);
        if(mDiscussFragment != null){
            mDiscussFragment.setViewVisibility(View.GONE);
        }
        if(mClassmateFragment != null){
            mClassmateFragment.setViewVisibility(View.GONE);
        }

        // The incoming message is replaced by a localized one per type. Only types -4 and -1 keep
        // it, for example code 1001 with "timeout" becomes the room_join_failed text + " 1001
        // timeout". Any unlisted type sends an empty message.
        switch (errorType) {
            case -6:
                errorMsg = getString(R.string.sorry_support_version_the_above);
                break;
            case -5:
                errorMsg = getResources().getString(R.string.sorry_already_disconnect);
                break;
            case -4:
            case -1:
                errorMsg = getString(R.string.room_join_failed) + " " + errorCode + " " + errorMsg;
                break;
            case -3:
                errorMsg = getString(R.string.no_interet);
                break;
            default:
                errorMsg = "";
                break;
        }
        if (CallbackManager.getInstance().courseCallback != null) {
            CallbackManager.getInstance().courseCallback.onError(errorType, errorMsg, isShowToUser);
        }
    }

    @Override
    public void onLiveStart() {
        super.onLiveStart();
        // Both the courseware view and the HIND_AD action are sent only when a course callback is
        // registered.
        if(CallbackManager.getInstance().courseCallback != null){
            CallbackManager.getInstance().courseCallback.onAddCoursewareView();
            CallbackManager.getInstance().courseCallback.onAction(PlatformActionEnum.HIND_AD, null);
        }
    }

    @Override
    public void onAddLocalView() {
        // The SDK callback supplies the student's own video view, and nothing changes when it
        // returns null.
        View localView = mIClassroomSDKManagerCallback.onGetStudentVideoView();
        if (localView == null) {
            return;
        }
        mLocalView = localView;
        //如果该控件已经有父布局了就先移除父控件
        parentRemoveView(mLocalView);

        //添加本地LocalView视图
        rl_local_video.addView(mLocalView, 0, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        rl_local_video.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tabLayout_small.getLayoutParams();
        // addRule replaces the earlier BELOW anchor, so the small tabs move under the local video
        // window instead of the course view group.
        layoutParams.addRule(RelativeLayout.BELOW, R.id.rl_local_video);
        tabLayout_small.setLayoutParams(layoutParams);

        // Posting waits until the new window has been laid out before the keyboard offset is
        // reapplied.
        mLocalView.post(new Runnable() {
            @Override
            public void run() {
                if (mIsShowKeyboard) {
                    // Replays the last keyboard height so the course area gets the raised margin
                    // now that the local video is visible.
                    mOnKeyboardHeightChangeListener.onKeyboardHeightChanged(mKeyboardHeight,2);
                }
                // The decor view is re-laid out only when the SDK reports platform type 101.
                if (mIClassroomSDKManagerCallback != null && mIClassroomSDKManagerCallback.onGetPlatformType() == 101) {
                    ((Activity) getContext()).getWindow().getDecorView().requestLayout();
                }
            }
        });

    }

    @Override
    public void onRemoveLocalView(){
        LogUtils.d("onRemoveLocalView THREAD = " + Thread.currentThread().getName());
        if(mLocalView != null){
            rl_local_video.removeView(mLocalView);
            // The reset runs while rl_local_video is still VISIBLE, because the listener only
            // changes margins when it is; it also clears mIsShowKeyboard and mKeyboardHeight.
            if (mIsShowKeyboard) {
                mOnKeyboardHeightChangeListener.onKeyboardHeightChanged(0, 2);
            }
            mLocalView = null;
            rl_local_video.setVisibility(View.GONE);
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tabLayout_small.getLayoutParams();
        // Whether or not a local view existed, the small tabs are anchored back under the course
        // view group.
        layoutParams.addRule(RelativeLayout.BELOW,R.id.videoCourseViewGroup);
        tabLayout_small.setLayoutParams(layoutParams);
    }

    @Override
    public void onAddViewAtLast(View view) {
        if (rl_parent != null && view != null) {
            // A view that already has a parent is left untouched, so repeated calls with the same
            // view add it once.
            if (view.getParent() == null) {
                rl_parent.addView(view);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                // The added view is shrunk to 1×1 pixel and pinned to the bottom of rl_left,
                // keeping it attached but practically invisible.
                layoutParams.width = 1;
                layoutParams.height = 1;
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.rl_left);
                view.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public Fragment getFragment(int index) {
        // Reads the list built in init(); before that the list is null.
        return mBigFragmentList.get(index);
    }

    /**
     * 不切换屏幕方向，仅记录日志
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        LogUtils.d("ClassroomTableActivity setRequestedOrientation requestedOrientation = " + requestedOrientation);

    }

    @Override
    public void onAddErrorViewAtLast(String errorInfo) {
        // The overlay is inflated once on first use and reused afterwards, keeping the same
        // refresh handler.
        if (ll_error_view == null) {
            View errorView = LayoutInflater.from(this).inflate(R.layout.layout_error_view_full, null);
            ll_error_view = (LinearLayout) errorView.findViewById(R.id.ll_error_view);
            btn_refresh = (Button) errorView.findViewById(R.id.btn_refresh);
            tv_error_info = (TextView) errorView.findViewById(R.id.tv_error_info);
            btn_refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mIClassroomSDKManagerCallback != null) {
                        // Refresh asks the SDK callback to leave the room and join again.
                        mIClassroomSDKManagerCallback.onLeaveAndJoinRoom();
                    }
                }
            });
        }

        if (ll_error_view.getParent() == null) {
            RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // Index 1 places the full-size overlay just above the first child of rl_parent rather
            // than on top of everything.
            rl_parent.addView(ll_error_view, 1, mParams);
        }
        ll_error_view.setVisibility(View.VISIBLE);
        // The message is updated on every call, even when the overlay is already shown.
        tv_error_info.setText(errorInfo);
        // The top-bar buttons are hidden while the error overlay is shown and restored in
        // onRemoveErrorViewAtLast.
        tv_handup.setVisibility(View.GONE);
        tv_microphone.setVisibility(View.GONE);
        tv_menu.setVisibility(View.GONE);
    }

    @Override
    public void onRemoveErrorViewAtLast() {
        if (ll_error_view != null) {
            if (ll_error_view.getParent() != null) {
                // The overlay is removed only if its parent has the same id as rl_parent.
                if (((RelativeLayout) ll_error_view.getParent()).getId() == rl_parent.getId()) {
                    rl_parent.removeView(ll_error_view);
                }
            }
        }
        // Buttons are made visible again even when no overlay was present.
        tv_handup.setVisibility(View.VISIBLE);
        tv_microphone.setVisibility(View.VISIBLE);
        tv_menu.setVisibility(View.VISIBLE);
    }

    @Override
    public ViewGroup onGetMoveVideoViewGroup() {
        return rl_local_video;
    }

    @Override
    public ViewGroup onGetRemoteVideoViewGroup() {
        return mRemoteVideoRelativeLayout;
    }

    @Override
    public ViewGroup onGetCourseSwitchViewGroup() {
        // Looked up by id on each call rather than cached.
        return (ViewGroup) findViewById(R.id.videoCourseViewGroup);
    }


    @Override
    public void onLockScreen(boolean isLock) {

    }

    @Override
    public void onSwitchScreenDirection() {

    }


    public List<Fragment> getFragmentListForSmallViewpager() {
        // Creates both fragments and the list on first call only and stores the fragments in
        // fields, so later calls and null checks elsewhere see the same instances.
        if (mSmallFragmentList == null) {
            mDiscussFragment = new DiscussFragment();
            mClassmateFragment = new ClassmateFragment();
            mSmallFragmentList = new ArrayList<>();
            mSmallFragmentList.add(mDiscussFragment);
            mSmallFragmentList.add(mClassmateFragment);
        }
        return mSmallFragmentList;
    }

    public List<Fragment> getFragmentListForBigViewpager() {
        // Same lazy pattern as the small list, with courseware at index 0 and introduction at
        // index 1.
        if (mBigFragmentList == null) {
            mCoursewareFragment = new CoursewareFragment();
            mIntroductionFragment = new IntroductionFragment();
            mBigFragmentList = new ArrayList<>();
            mBigFragmentList.add(mCoursewareFragment);
            mBigFragmentList.add(mIntroductionFragment);
        }
        return mBigFragmentList;
    }

    private SendMessageLinearLayout.OnKeyboardHeightChangeListener mOnKeyboardHeightChangeListener = new SendMessageLinearLayout.OnKeyboardHeightChangeListener() {
        @Override
        public void onKeyboardHeightChanged(int height,int screenAuto) {
            // The height and keyboard flag are stored even when no margin changes, so
            // onAddLocalView can replay them later.
            mKeyboardHeight = height;
            mIsShowKeyboard = (height > 0);
            // Margins change only while the local video window is visible.
            if (rl_local_video != null && rl_local_video.getVisibility() == View.VISIBLE) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.videoCourseViewGroup).getLayoutParams();
                if (height > 0) {
                    // The course view group is pulled up by the discussion input height plus the
                    // y80 dimension, for example 120px + 80px gives a top margin of -200.
                    layoutParams.setMargins(0, -(mDiscussFragment.getEditHeight() + getResources().getDimensionPixelOffset(R.dimen.y80)), 0, 0);
                } else {
                    layoutParams.setMargins(0, 0, 0, 0);
                }
                findViewById(R.id.videoCourseViewGroup).setLayoutParams(layoutParams);
            }
        }
    };

    @Override
    public void onBackPressed() {
        // During a live session the user must confirm leaving through the dialog, otherwise the
        // room is left straight away.
        if(mIClassroomSDKManagerCallback.onGetLiveStatus()) {
            initExitClassroomTipDialog();
            mExitClassroomTipDialog.show(getSupportFragmentManager());
        } else {
            mIClassroomSDKManagerCallback.onLeaveRoom();
        }
    }

    /**
     * 退出课堂前提醒弹窗
     */
    private void initExitClassroomTipDialog() {
        // The dialog is created once and reused on later back presses.
        if (mExitClassroomTipDialog == null) {
            mExitClassroomTipDialog = new ExitClassroomTipDialog(this);
        }
    }

    /**
     * True while the last reported keyboard height was above zero; it is written only by the
     * keyboard listener and read when the local video is added or removed.
     */
    private boolean mIsShowKeyboard = false;
}
