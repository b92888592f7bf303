/*
 * Hosts a classroom video session: a four-tab pager of fragments, a container for remote video, a
 * draggable window for the local camera, and a full-screen error overlay, all placed inside
 * rl_parent. The base class drives it through overridden callbacks such as join success, errors,
 * local view add and remove, and orientation switching. The activity answers with view groups and
 * fragments, and it forwards errors and actions to CallbackManager's course and remote video
 * callbacks. In portrait the local video goes into the movable window. In landscape it goes into a
 * 1x1 spot in the remote container for platform types 101 and 108.
 */
package com.dorletro.platform.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorletro.platform.R;
import com.dorletro.platform.activity.base.BaseActivity;
import com.dorletro.platform.adapter.ClassroomViewpageradapter;
import com.dorletro.platform.dialog.ExitClassroomTipDialog;
import com.dorletro.platform.fragment.ClassmateFragment;
import com.dorletro.platform.fragment.CoursewareFragment;
import com.dorletro.platform.fragment.DiscussFragment;
import com.dorletro.platform.fragment.IntroductionFragment;
import com.dorletro.platform.model.PlatformActionEnum;
import com.dorletro.platform.platform.publics.CallbackManager;
import com.dorletro.platform.view.ControlScrollViewPager;
import com.dorletro.platform.view.MoveWindowView;
import com.dorletro.platform.view.RemoteVideoRelativeLayout;
import com.dorletro.platform.view.SlidingTabLayout;
import com.dorletro.platform.view.UnicodeTextView;
import com.syvaNo.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Video conference teaching page
 */
public class ClassroomActivity extends BaseActivity {
    /**
     * Bound in init from the activity layout; rl_parent is the root that receives the move window,
     * the error overlay and the 1x1 views.
     */
    RelativeLayout rl_parent;
    ControlScrollViewPager viewPager;
    RemoteVideoRelativeLayout relativeLayout;
    SlidingTabLayout tabLayout;
    UnicodeTextView tv_handup, tv_microphone;
    private ClassroomViewpageradapter mViewPagerAdapter;
    private List<Fragment> mFragmentList;
    private CoursewareFragment mCoursewareFragment;
    private IntroductionFragment mIntroductionFragment;
    private DiscussFragment mDiscussFragment;
    private ClassmateFragment mClassmateFragment;
    /**
     * Created lazily by initMoveWindowView and null until the first portrait local view or
     * onGetMoveVideoViewGroup call.
     */
    private MoveWindowView mMoveWindowView;
    /**
     * The local video view currently placed; while non-null, showCanMoveLocalVideoView ignores new
     * views.
     */
    private View mLocalVideoView;
    private ExitClassroomTipDialog mExitClassroomTipDialog;
    /**
     * Exception situation
     */
    private LinearLayout ll_error_view;
    /**
     * Created together with ll_error_view on the first onAddErrorViewAtLast call.
     */
    private Button btn_refresh;
    private TextView tv_error_info;

    @Override
    public int getLayoutId() {
        return R.layout.activity_classroom;
    }

    @Override
    public void init() {
        rl_parent = findViewById(R.id.rl_parent);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        relativeLayout = findViewById(R.id.relativeLayout);
        tv_handup = findViewById(R.id.tv_handup);
        tv_microphone = findViewById(R.id.tv_microphone);

        // getFragmentList creates the four fragments here, so mIntroductionFragment is already set
        // when it is used after super.init.
        mViewPagerAdapter = new ClassroomViewpageradapter(getSupportFragmentManager(), this, getFragmentList());
        viewPager.setAdapter(mViewPagerAdapter);
        // With four pages, a limit of 4 keeps every fragment attached instead of recreating it
        // when the user swipes away.
        viewPager.setOffscreenPageLimit(4);
        tabLayout.setViewPager(viewPager);
        super.init();

        mIntroductionFragment.setClassroomEnterModel(mClassroomEnterModel);
    }

    /**
     * Gets a list of fragment object
     */
    public List<Fragment> getFragmentList() {
        // Built once; the add order fixes the tab positions: 0 courseware, 1 introduction, 2
        // discuss, 3 classmate. onJoinRoomSuccess casts index 0 to CoursewareFragment.
        if (mFragmentList == null) {
            mCoursewareFragment = new CoursewareFragment();
            mIntroductionFragment = new IntroductionFragment();
            mDiscussFragment = new DiscussFragment();
            mClassmateFragment = new ClassmateFragment();
            mFragmentList = new ArrayList<>();
            mFragmentList.add(mCoursewareFragment);
            mFragmentList.add(mIntroductionFragment);
            mFragmentList.add(mDiscussFragment);
            mFragmentList.add(mClassmateFragment);
        }
        return mFragmentList;
    }

    @Override
    public void onAddLocalView() {
        // A null student view makes showCanMoveLocalVideoView hide the move window instead of
        // adding anything.
        showCanMoveLocalVideoView(mIClassroomSDKManagerCallback.onGetStudentVideoView());
    }

    @Override
    public void onRemoveLocalView() {
        if (mMoveWindowView != null){
            // The window is hidden only in portrait; in landscape its visibility is left as it is.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mMoveWindowView.setVisibility(View.GONE);
            }
            // Detaches only when the view sits in a MoveWindowView, so a view placed in the
            // landscape container stays there.
            if (mLocalVideoView != null && mLocalVideoView.getParent() instanceof MoveWindowView){
                mMoveWindowView.removeView(mLocalVideoView);
            }
        }
        // Clearing the field lets the next showCanMoveLocalVideoView call accept a view again.
        mLocalVideoView = null;
    }

    @Override
    public void onAddViewAtLast(View view) {
        // A view that already has a parent is skipped, because addView would throw for it.
        if (rl_parent != null && view != null && view.getParent() == null) {
            rl_parent.addView(view);
            // Adding to a RelativeLayout gives it RelativeLayout params, so the cast holds; the
            // view is then shrunk to 1x1 at the pager's bottom so it stays attached but is barely
            // visible.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            layoutParams.width = 1;
            layoutParams.height = 1;
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.viewPager);
            view.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onJoinRoomSuccess() {
        super.onJoinRoomSuccess();
        // Shows the tabs again after onError hid them.
        tabLayout.setVisibility(View.VISIBLE);
        ((CoursewareFragment) getFragment(0)).resetTips();
    }

    @Override
    public void onError(int type, int code, String msg, boolean isFinish) {
        if (CallbackManager.getInstance().remoteVideoCallback != null) {
            CallbackManager.getInstance().remoteVideoCallback.onError();
        }
        // Returns to the first tab before hiding the tab bar, so the pager rests on the courseware
        // page during the error.
        tabLayout.setCurrentTab(0);
        tabLayout.setVisibility(View.GONE);

        if (CallbackManager.getInstance().courseCallback != null) {
            String errorMsg = "";
            // Each listed type picks a string resource; types -4 and -1 also append code and
            // message, e.g. code 500 and msg "x" give the join-failed text + " 500 x". Unlisted
            // types send an empty message.
            switch (type) {
                case -6:
                    errorMsg = getString(R.string.sorry_support_version_the_above);
                    break;
                case -5:
                    errorMsg = getResources().getString(R.string.sorry_already_disconnect);
                    break;
                case -4:
                case -1:
                    errorMsg = getString(R.string.room_join_failed) + " " + code + " " + msg;
                    break;
                case -3:
                    errorMsg = getString(R.string.no_interet);
                    break;
            }
            CallbackManager.getInstance().courseCallback.onError(type, errorMsg, isFinish);
        }
    }

    @Override
    public void onLiveStart() {
        super.onLiveStart();
        if (CallbackManager.getInstance().courseCallback != null) {
            // HIND_AD is sent once the live session starts, with no payload.
            CallbackManager.getInstance().courseCallback.onAction(PlatformActionEnum.HIND_AD, null);
        }
    }

    @Override
    public void onAddErrorViewAtLast(String errorInfo) {
        // Inflated and wired only once; later calls reuse the same views and only change the text.
        if (ll_error_view == null) {
            // Inflated with a null root, so ll_error_view has no parent until it is added below.
            View errorView = LayoutInflater.from(this).inflate(R.layout.layout_error_view_full, null);
            ll_error_view = errorView.findViewById(R.id.ll_error_view);
            btn_refresh = errorView.findViewById(R.id.btn_refresh);
            tv_error_info = errorView.findViewById(R.id.tv_error_info);
            btn_refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mIClassroomSDKManagerCallback != null) {
                        // Refresh asks the SDK callback to leave and rejoin the room.
                        mIClassroomSDKManagerCallback.onLeaveAndJoinRoom();
                    }
                }
            });
        }

        // Adds the overlay only when it is detached, so repeated errors do not add it twice.
        if (ll_error_view.getParent() == null) {
            rl_parent.addView(ll_error_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        ll_error_view.setVisibility(View.VISIBLE);
        tv_error_info.setText(errorInfo);
    }

    @Override
    public void onRemoveErrorViewAtLast() {
        // Removes the overlay only when its parent has rl_parent's id; otherwise the call does
        // nothing.
        if (ll_error_view != null && ll_error_view.getParent() != null && ((RelativeLayout) ll_error_view.getParent()).getId() == rl_parent.getId()) {
            rl_parent.removeView(ll_error_view);
        }
    }

    @Override
    public ViewGroup onGetRemoteVideoViewGroup() {
        return relativeLayout;
    }

    @Override
    public ViewGroup onGetCourseSwitchViewGroup() {
        // This screen has no course switch container.
        return null;
    }

    @Override
    public ViewGroup onGetMoveVideoViewGroup() {
        // Builds the window on demand, so callers get the window even before any local view is
        // shown.
        initMoveWindowView();
        return mMoveWindowView;
    }

    @Override
    public Fragment getFragment(int position) {
        // A position at or past the list size, or a list not yet built, yields null.
        if (mFragmentList != null && mFragmentList.size()>position)
            return mFragmentList.get(position);
        return null;
    }

    @Override
    public int onGetCurrentTab() {
        if (tabLayout != null){
            return tabLayout.getCurrentTab();
        }
        // Falls back to the base value when the tab layout is not bound.
        return super.onGetCurrentTab();
    }

    @Override
    public void onSwitchScreenDirection() {
        // Toggles the orientation only when the base class's orientation detector exists.
        if (mCLOrientationDetector != null) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back returns to portrait unless the remote video callback reports a lock.
        // In portrait it asks for confirmation while live, otherwise it leaves directly, and it
        // always asks when there is no SDK callback.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (CallbackManager.getInstance().remoteVideoCallback != null && CallbackManager.getInstance().remoteVideoCallback.onLockStatus()) {
                return;
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            if (mIClassroomSDKManagerCallback != null) {
                //Pop up dialog box when exiting live broadcast
                if (mIClassroomSDKManagerCallback.onGetLiveStatus()) {
                    initExitClassroomTipDialog();
                    mExitClassroomTipDialog.show(getSupportFragmentManager());
                } else {
                    mIClassroomSDKManagerCallback.onLeaveRoom();
                }
            } else {
                initExitClassroomTipDialog();
                mExitClassroomTipDialog.show(getSupportFragmentManager());
            }
        }
    }

    /**
     * One dialog is created and reused for every back press.
     */
    private void initExitClassroomTipDialog() {
        if (mExitClassroomTipDialog == null) {
            mExitClassroomTipDialog = new ExitClassroomTipDialog(this);
        }
    }

    /**
     * Returns null until initMoveWindowView has run.
     */
    public MoveWindowView getCanMoveVideoView() {
        return mMoveWindowView;
    }

    /**
     * Display local video view
     */
    private void showCanMoveLocalVideoView(View view) {
        // A null view hides the window and leaves mLocalVideoView unchanged.
        if (view == null) {
            if (mMoveWindowView != null) {
                mMoveWindowView.setVisibility(View.GONE);
            }
            return;
        }

        // Only the first view is taken. Further calls are ignored until onRemoveLocalView or
        // rebackPortrait clears the field.
        if (mLocalVideoView == null) {
            mLocalVideoView = view;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                initMoveWindowView();
                // && binds tighter than ||, so this goes on for a ClassroomTableActivity context,
                // or for a portrait context with the window present.
                if (!(getContext() instanceof ClassroomTableActivity || getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && mMoveWindowView != null)) {
                    return;
                }
                // Deferred to the window's message queue; the null check inside matters because
                // onRemoveLocalView may clear the field before the runnable runs.
                mMoveWindowView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mLocalVideoView != null) {
                            LogUtils.d("mLocalVideoView getParent = " + mLocalVideoView.getParent());
                            // parentRemoveView detaches the view from its old parent before it is
                            // added at index 0, beneath the window's other children.
                            parentRemoveView(mLocalVideoView);
                            mMoveWindowView.addView(mLocalVideoView, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            mLocalVideoView.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Puts the local surface on top and drops the teacher surface
                                    // beneath it, so the small preview draws over the remote
                                    // video.
                                    if (mLocalVideoView instanceof SurfaceView) {
                                        ((SurfaceView) mLocalVideoView).setZOrderOnTop(true);
                                        ((SurfaceView) mLocalVideoView).setZOrderMediaOverlay(true);
                                    }
                                    if (mIClassroomSDKManagerCallback != null) {
                                        View remoteView = mIClassroomSDKManagerCallback.onGetTeacherVideoView();
                                        if (remoteView != null && remoteView instanceof SurfaceView) {
                                            ((SurfaceView) remoteView).setZOrderOnTop(false);
                                            ((SurfaceView) remoteView).setZOrderMediaOverlay(false);
                                        }
                                    }

                                    mMoveWindowView.setVisibility(View.VISIBLE);
                                    // If the window still has no size after becoming visible, it
                                    // asks the decor view and the window to lay out again.
                                    if (mMoveWindowView.getWidth() <= 0 || mMoveWindowView.getHeight() <= 0) {
                                        ((Activity) getContext()).getWindow().getDecorView().requestLayout();
                                        mMoveWindowView.requestLayout();
                                    }
                                }
                            });
                        }
                    }
                });
            } else {
                // Landscape branch: only for platform types 101 or 108 is a fresh student view
                // fetched and placed at 1x1 in the remote container; mLocalVideoView still records
                // the first view.
                if (mIClassroomSDKManagerCallback != null && relativeLayout != null
                        && (mIClassroomSDKManagerCallback.onGetPlatformType() == 101
                        || mIClassroomSDKManagerCallback.onGetPlatformType() == 108)) {
                    View localVideoView = mIClassroomSDKManagerCallback.onGetStudentVideoView();
                    parentRemoveView(localVideoView);
                    relativeLayout.addView(localVideoView, new RelativeLayout.LayoutParams(1, 1));
                }
            }
        }
    }

    /**
     * Clears the field first so the same view is accepted again, e.g. back in portrait the view
     * held from landscape moves into the move window.
     */
    public void rebackPortrait() {
        View localVideoView = mLocalVideoView;
        mLocalVideoView = null;
        showCanMoveLocalVideoView(localVideoView);
    }

    public MoveWindowView initMoveWindowView() {
        if (mMoveWindowView == null) {
            // Inflated with a null root, then added to rl_parent with default layout params.
            mMoveWindowView = (MoveWindowView) LayoutInflater.from(this).inflate(R.layout.layout_local_video_can_move, null).findViewById(R.id.localWindowRelativeLayout);
            rl_parent.addView(mMoveWindowView);
        }
        return mMoveWindowView;
    }
}
