/*
 * Shows the remote teacher video in a classroom screen, with a centred tip label behind it for
 * when no video is shown, and rebuilds its controls when a phone rotates. init inflates the tip
 * label and, inside ClassroomActivity, the top bar and the option bar, then registers callbacks
 * with the shared CallbackManager; the SDK side then drives the video and the tips through
 * mRemoteVideoCallback. On a phone, onConfigurationChanged detaches the shared controls and the
 * video. switchToLandscapeHandleUI then moves the tips and video into the external move video
 * group and builds an icon row in the top bar, and switchToPortraitHandleUI puts them back here.
 * Taps toggle the bars; in ClassroomTableActivity a tap while live moves this view and the
 * courseware layout into other containers.
 */
package com.dorletro.platform.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorletro.platform.R;
import com.dorletro.platform.activity.ClassroomActivity;
import com.dorletro.platform.activity.ClassroomTableActivity;
import com.dorletro.platform.callback.IClassroomRemoteVideoCallback;
import com.dorletro.platform.config.ResConfig;
import com.dorletro.platform.listener.ClassroomUserClickListener;
import com.dorletro.platform.platform.publics.CallbackManager;
import com.dorletro.platform.platform.publics.ClassroomInteractiveStatusCallback;
import com.dorletro.platform.utils.CustomResUtils;
import com.syvaNo.util.LogUtils;
import com.syvaNo.util.ScreenUtils;
import com.syvaNo.util.SizeUtils;
import com.syvaNo.util.ThreadUtils;
import com.syvaNo.util.ViewUtils;

public class RemoteVideoRelativeLayout extends RelativeLayout implements View.OnClickListener {
    /**
     * Tip label inflated in init; it moves between this layout and the move video group as the
     * orientation changes.
     */
    private UnicodeTextView tv_tips;
    private RelativeLayout rl_top;
    private UnicodeTextView tv_arrow;
    private UnicodeTextView tv_classroom_name;
    private UnicodeTextView tv_lock;
    private UnicodeTextView tv_handup;
    private UnicodeTextView tv_barrage;
    private UnicodeTextView tv_discuss;
    private UnicodeTextView tv_microphone;
    private UnicodeTextView tv_video;
    private UnicodeTextView tv_menu;

    private LinearLayout ll_landscape_option;

    private UnicodeTextView tv_screen_direction_switch;
    private LinearLayout ll_option;

    /**
     * Video view obtained from SDKManagerCallback; null until onAddRemoteView runs and again after
     * onRemoveRemoteView, so every user checks it first.
     */
    private View mRemoteVideoView;
    /**
     * Last tip text, kept so onRemoveError can put it back after an error image or logo replaced
     * it.
     */
    private String mTipContent;
    /**
     * True while onError's content is on tv_tips; onUpdateTips clears it once it has restored the
     * normal look.
     */
    private boolean mErrorShown;

    /**
     * Scratch params rebuilt before each addView in the landscape builder; a value from one
     * control is never reused for the next.
     */
    private LinearLayout.LayoutParams mLinearParams;
    private RelativeLayout.LayoutParams mRelativepParams;

    public RemoteVideoRelativeLayout(Context context) {
        this(context, null);
    }


    public RemoteVideoRelativeLayout(Context context, AttributeSet attrs) {
        // Passes -1 as defStyleAttr, so no default style attribute is looked up.
        this(context, attrs, -1);
    }


    public RemoteVideoRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs once from the constructor; the views it inflates are the only ones the orientation code
     * later moves around.
     */
    private void init() {
        setBackgroundColor(getResources().getColor(R.color.color_d8d8d8));
        setOnClickListener(this);

        // Inflates into this layout, so tv_tips starts as a child here and can be found by id.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_remote_video_area_tips, this);
        tv_tips = findViewById(R.id.tv_tips);
        setDrawableTopSize();

        // The option and top bars exist only inside ClassroomActivity; elsewhere these fields stay
        // null, and the later null checks on them cover that case.
        if (getContext() instanceof ClassroomActivity) {
            LayoutInflater.from(getContext()).inflate(R.layout.layout_remote_video_area_option, this);
            ll_option = findViewById(R.id.ll_option);
            tv_handup = findViewById(R.id.tv_handup);
            tv_microphone = findViewById(R.id.tv_microphone);
            tv_screen_direction_switch = findViewById(R.id.tv_screen_direction_switch);

            // All these controls share one click listener instance, which tells them apart on its
            // own side.
            tv_handup.setOnClickListener(ClassroomUserClickListener.getInstance());
            tv_microphone.setOnClickListener(ClassroomUserClickListener.getInstance());
            tv_screen_direction_switch.setOnClickListener(ClassroomUserClickListener.getInstance());

            View topView = LayoutInflater.from(getContext()).inflate(R.layout.layout_remote_video_area_top, this);
            rl_top = topView.findViewById(R.id.rl_top);
            tv_classroom_name = topView.findViewById(R.id.tv_classroom_name);
            tv_menu = topView.findViewById(R.id.tv_menu);

            tv_menu.setOnClickListener(ClassroomUserClickListener.getInstance());
            tv_classroom_name.setOnClickListener(ClassroomUserClickListener.getInstance());

            // Gives the interactive status callback the hand-up, microphone and name views so it
            // can update them when the status changes.
            ClassroomInteractiveStatusCallback classroomInteractiveStatusCallback = new ClassroomInteractiveStatusCallback(tv_handup, tv_microphone, tv_classroom_name);
            CallbackManager.getInstance().setCallback(classroomInteractiveStatusCallback);

        }

        // Registered in every host, after the interactive callback, so the SDK side can reach this
        // view's video and tips.
        CallbackManager.getInstance().setCallback(mRemoteVideoCallback);
    }

    /**
     * Sizes the not-started image shown above the tip text and centres the label; called again
     * each time tv_tips is re-parented, because the centring rule lives in its layout params.
     */
    private void setDrawableTopSize() {
        Drawable drawable = getResources().getDrawable(R.drawable.ic_not_started);
        if (drawable != null && tv_tips != null) {
               // Default size x158 by y200; the table screen keeps it, while any other screen in
               // landscape shrinks it to x90 by y119.
               int drawableWidth = getResources().getDimensionPixelOffset(R.dimen.x158);
               int drawableHeight = getResources().getDimensionPixelOffset(R.dimen.y200);
            if (getContext() instanceof ClassroomTableActivity) {
                drawableWidth = getResources().getDimensionPixelOffset(R.dimen.x158);
                drawableHeight = getResources().getDimensionPixelOffset(R.dimen.y200);
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                drawableWidth = getResources().getDimensionPixelOffset(R.dimen.x90);
                drawableHeight = getResources().getDimensionPixelOffset(R.dimen.y119);
            }

            // Compound drawables need explicit bounds, otherwise setCompoundDrawables draws them
            // with no size.
            drawable.setBounds(0, 0, drawableWidth, drawableHeight);
            tv_tips.setCompoundDrawables(null, drawable, null, null);
            tv_tips.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.y37));

            // The cast needs tv_tips to carry RelativeLayout params, which holds here and in the
            // move group because both add paths pass this class's LayoutParams.
            LayoutParams param = (LayoutParams) tv_tips.getLayoutParams();
            param.addRule(CENTER_IN_PARENT);
            tv_tips.setLayoutParams(param);
        }
    }

    /**
     * Sets the height only once attached, because getLayoutParams is null before a parent has
     * assigned params.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Table screens use y350 and other screens y500; switchToPortraitHandleUI applies the same
        // rule.
        int height = getContext() instanceof ClassroomTableActivity ? getResources().getDimensionPixelOffset(R.dimen.y350) : getResources().getDimensionPixelOffset(R.dimen.y500);
        setHeight(height);
    }

    /**
     * Forces full width and the given height; the caller must make sure the view already has
     * layout params.
     */
    public void setHeight(int height) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = height;
        setLayoutParams(layoutParams);
    }

    /**
     * The visibility of tv_arrow records which layout is active: visible means the landscape UI is
     * built, null or gone means portrait.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //平板直接返回
        if (ScreenUtils.isTabletDevice(getContext())) {
            return;
        }

        // The two early returns skip a rebuild when the wanted layout is already in place, so
        // repeated configuration changes do not move the views twice.
        if (newConfig != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (tv_arrow != null && tv_arrow.getVisibility() == View.VISIBLE) {
                    return;
                }
            }
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (tv_arrow == null || tv_arrow.getVisibility() == View.GONE) {
                    return;
                }
            }
        }

        // addView throws if a child still has a parent, so the shared controls and the video are
        // detached before either builder re-adds them elsewhere.
        parentRemoveView(tv_handup);
        parentRemoveView(tv_microphone);

        parentRemoveView(mRemoteVideoView);

        // Reads the current resource configuration rather than newConfig to decide which builder
        // runs.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            switchToLandscapeHandleUI();
        } else {
            switchToPortraitHandleUI();
        }
    }

    /**
     * Fills the parent, moves tips and video into the external move video group, and adds the
     * landscape icon row to the top bar; created views are kept in fields and only hidden later,
     * so each is built once.
     */
    private void switchToLandscapeHandleUI() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        setLayoutParams(layoutParams);

        // tv_tips is detached even when no move group is available, in which case it stays
        // unattached until portrait re-adds it.
        parentRemoveView(tv_tips);
        if (CallbackManager.getInstance().generalUICallback != null && CallbackManager.getInstance().generalUICallback.onGetMoveVideoViewGroup() != null) {
            ViewGroup videoViewGroup = CallbackManager.getInstance().generalUICallback.onGetMoveVideoViewGroup();
            videoViewGroup.setBackgroundColor(getResources().getColor(R.color.color_d8d8d8));
            // Index 0 keeps the tip label at the bottom of the group's drawing order, under the
            // video.
            videoViewGroup.addView(tv_tips, 0, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tv_tips.setBackgroundColor(getContext().getResources().getColor(R.color.color_d8d8d8));
            setDrawableTopSize();

            if (mRemoteVideoView != null) {
                // The video normally goes at index 1, right above the tips; for platform type 101
                // or 108 it goes before the current last child instead, e.g. with three children
                // it lands at index 2.
                int index = 1;
                if (CallbackManager.getInstance().SDKManagerCallback != null && (CallbackManager.getInstance().SDKManagerCallback.onGetPlatformType() == 101 || CallbackManager.getInstance().SDKManagerCallback.onGetPlatformType() == 108)) {
                    index = videoViewGroup.getChildCount() - 1;
                }
                videoViewGroup.addView(mRemoteVideoView, index, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                // A SurfaceView is placed on top of the window so the video shows over the other
                // content in the landscape group.
                if (mRemoteVideoView instanceof SurfaceView) {
                    ((SurfaceView) mRemoteVideoView).setZOrderOnTop(true);
                    ((SurfaceView) mRemoteVideoView).setZOrderMediaOverlay(true);
                }
            }

            videoViewGroup.setVisibility(VISIBLE);
        }

        // The arrow is created and added to the top bar only on the first landscape switch; later
        // switches only change its visibility.
        if (tv_arrow == null) {
            tv_arrow = new UnicodeTextView(getContext());
            tv_arrow.setTag("arrow");
            tv_arrow.setText(getResources().getString(R.string.lks_icon_arrow));
            tv_arrow.setTextColor(Color.WHITE);
            tv_arrow.setOnClickListener(ClassroomUserClickListener.getInstance());
            tv_arrow.setGravity(Gravity.CENTER_VERTICAL);

            mRelativepParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mRelativepParams.addRule(ALIGN_PARENT_LEFT);
            mRelativepParams.addRule(CENTER_VERTICAL);
            if (rl_top != null) {
                rl_top.addView(tv_arrow, 0, mRelativepParams);
            }
        }
        tv_arrow.setVisibility(View.VISIBLE);

        //获取箭头的宽高
        int[] ints = ViewUtils.getViewSize(tv_arrow);
        // Shifts the classroom name right by the arrow width plus x5 so the two do not overlap.
        if (tv_classroom_name != null) {
            tv_classroom_name.setPadding(ints[0] + getResources().getDimensionPixelOffset(R.dimen.x5), 0, 0, 0);
        }


        //添加横屏状态的项
        if (ll_landscape_option == null) {
            // The icon row is right-aligned with a right margin of the menu width plus x10, so it
            // ends just left of tv_menu.
            ll_landscape_option = new LinearLayout(getContext());
            ll_landscape_option.setOrientation(LinearLayout.HORIZONTAL);

            mRelativepParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mRelativepParams.addRule(CENTER_VERTICAL);
            mRelativepParams.addRule(ALIGN_PARENT_RIGHT);
            int[]  widthAndHeight = ViewUtils.getViewSize(tv_menu);
            mRelativepParams.setMargins(0, 0, widthAndHeight[0]+ getResources().getDimensionPixelOffset(R.dimen.x10), 0);
            if (rl_top != null) {
                rl_top.addView(ll_landscape_option, mRelativepParams);
            }
        }
        ll_landscape_option.setVisibility(View.VISIBLE);

        // Icon order in the row is lock 0, hand-up 1, barrage 2, discuss 3, microphone 4, video 5;
        // each addView index is at most the current child count.
        if (tv_lock == null) {
            tv_lock = new UnicodeTextView(getContext());
            tv_lock.setText(getResources().getString(R.string.lks_icon_lock));
            tv_lock.setTag("lock");
            tv_lock.setTextColor(Color.WHITE);
            tv_lock.setOnClickListener(ClassroomUserClickListener.getInstance());
            tv_lock.setGravity(Gravity.CENTER_VERTICAL);
            tv_lock.setTextSize(SizeUtils.px2sp(getResources().getDimensionPixelOffset(R.dimen.classroom_option_btn_textsize)));
            tv_lock.setPadding(getResources().getDimensionPixelOffset(R.dimen.x10), 0, getResources().getDimensionPixelOffset(R.dimen.x10), 0);

            mLinearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ll_landscape_option.addView(tv_lock, 0, mLinearParams);
        }
        tv_lock.setVisibility(View.VISIBLE);

        // Hand-up and microphone were detached in onConfigurationChanged, so they are re-added on
        // every switch while the other icons stay in the row.
        mLinearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLinearParams.setMargins(getResources().getDimensionPixelOffset(R.dimen.x20), 0, 0, 0);
        // On a second switch the row already holds lock, barrage, discuss and video; inserting at
        // 1 and then at 4 gives lock, hand-up, barrage, discuss, microphone, video.
        ll_landscape_option.addView(tv_handup, 1, mLinearParams);

        if (tv_barrage == null) {
            tv_barrage = new UnicodeTextView(getContext());
            tv_barrage.setTag("barrage");
            tv_barrage.setText(getResources().getString(R.string.lks_icon_barrage));
            tv_barrage.setTextColor(Color.WHITE);
            tv_barrage.setOnClickListener(ClassroomUserClickListener.getInstance());
            tv_barrage.setGravity(Gravity.CENTER_VERTICAL);
            tv_barrage.setPadding(getResources().getDimensionPixelOffset(R.dimen.x10), 0, getResources().getDimensionPixelOffset(R.dimen.x10), 0);
            tv_barrage.setTextSize(SizeUtils.px2sp(getResources().getDimensionPixelOffset(R.dimen.classroom_option_btn_textsize)));

            mLinearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mLinearParams.setMargins(getResources().getDimensionPixelOffset(R.dimen.x20), 0, 0, 0);
            ll_landscape_option.addView(tv_barrage, 2, mLinearParams);
            //横屏默认不隐藏弹幕
            tv_barrage.performClick();
        } else {
            // On later switches the chat list visibility follows the barrage icon's selected
            // state, so the earlier choice survives the rotation.
            if (CallbackManager.getInstance().chatCallback != null) {
                View mChatListView = CallbackManager.getInstance().chatCallback.onGetChatListView();
                if (mChatListView != null) {
                    mChatListView.setVisibility(tv_barrage.isSelected() ? View.VISIBLE : View.GONE);
                }
            }
        }
        tv_barrage.setVisibility(View.VISIBLE);

        // Discuss starts unselected; when rebuilt, the send message layout is shown only if
        // discuss is selected.
        if (tv_discuss == null) {
            tv_discuss = new UnicodeTextView(getContext());
            tv_discuss.setTag("discuss");
            tv_discuss.setText(getResources().getString(R.string.lks_icon_discuss));
            tv_discuss.setTextColor(Color.WHITE);
            tv_discuss.setOnClickListener(ClassroomUserClickListener.getInstance());
            tv_discuss.setSelected(false);
            tv_discuss.setGravity(Gravity.CENTER_VERTICAL);
            tv_discuss.setPadding(getResources().getDimensionPixelOffset(R.dimen.x10), 0, getResources().getDimensionPixelOffset(R.dimen.x10), 0);
            tv_discuss.setTextSize(SizeUtils.px2sp(getResources().getDimensionPixelOffset(R.dimen.classroom_option_btn_textsize)));

            mLinearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mLinearParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mLinearParams.setMargins(getResources().getDimensionPixelOffset(R.dimen.x20), 0, 0, 0);
            tv_discuss.setLayoutParams(mLinearParams);
            ll_landscape_option.addView(tv_discuss, 3, mLinearParams);
        } else {
            if (CallbackManager.getInstance().chatCallback != null) {
                View mSendMessageLinearLayout = CallbackManager.getInstance().chatCallback.onGetSendMessageLinearLayout();
                if (mSendMessageLinearLayout != null) {
                    mSendMessageLinearLayout.setVisibility(tv_discuss.isSelected() ? View.VISIBLE : View.GONE);
                }
            }

        }
        tv_discuss.setVisibility(View.VISIBLE);

        mLinearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLinearParams.setMargins(getResources().getDimensionPixelOffset(R.dimen.x20), 0, 0, 0);
        // Index 4 places the microphone after discuss and before video, given the five children
        // present at this point.
        ll_landscape_option.addView(tv_microphone, 4, mLinearParams);

        if (tv_video == null) {
            tv_video = new UnicodeTextView(getContext());
            tv_video.setTag("video");
            tv_video.setText(getResources().getString(R.string.lks_icon_video));
            tv_video.setTextColor(Color.WHITE);
            tv_video.setTextSize(SizeUtils.px2sp(getResources().getDimensionPixelOffset(R.dimen.classroom_option_btn_textsize)));
            tv_video.setOnClickListener(ClassroomUserClickListener.getInstance());
            tv_video.setTextColor(getResources().getColor(R.color.color_main));
            tv_video.setGravity(Gravity.CENTER_VERTICAL);
            tv_video.setPadding(getResources().getDimensionPixelOffset(R.dimen.x10), 0, getResources().getDimensionPixelOffset(R.dimen.x10), 0);

            mLinearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mLinearParams.setMargins(getResources().getDimensionPixelOffset(R.dimen.x20), 0, 0, 0);
            ll_landscape_option.addView(tv_video, 5, mLinearParams);
        }
        tv_video.setVisibility(View.VISIBLE);

        CustomResUtils.setIconSelected(tv_video, true, null);

        // The direction switch and the bottom option bar belong to portrait only.
        if (tv_screen_direction_switch != null) {
            tv_screen_direction_switch.setVisibility(View.GONE);
        }
        if (ll_option != null) {
            ll_option.setVisibility(View.GONE);
        }
    }

    /**
     * Reverses the landscape layout: restores the fixed height, brings the tips and video back
     * here and returns hand-up and microphone to the option bar.
     */
    private void switchToPortraitHandleUI() {
        int height = getContext() instanceof ClassroomTableActivity ? getResources().getDimensionPixelOffset(R.dimen.y350) : getResources().getDimensionPixelOffset(R.dimen.y500);

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = height;
        setLayoutParams(layoutParams);

        parentRemoveView(tv_tips);
        // Tips at index 0 and the video at index 1 keep the video drawn above the tip label.
        addView(tv_tips, 0, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setDrawableTopSize();

        if (tv_arrow != null) {
            tv_arrow.setVisibility(View.GONE);
        }

        if (tv_classroom_name != null) {
            tv_classroom_name.setPadding(0, 0, 0, 0);
        }

        tv_screen_direction_switch.setVisibility(View.VISIBLE);

        if (ll_landscape_option != null) {
            ll_landscape_option.setVisibility(View.GONE);
        }
        if (ll_option != null) {
            // Hand-up at 0 and microphone at 1 restore their order in the option bar.
            ll_option.addView(tv_handup, 0);
            ll_option.addView(tv_microphone, 1);
        }

        // A left margin of x20 spaces the microphone from the hand-up button.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) tv_microphone.getLayoutParams();
        param.setMargins(getResources().getDimensionPixelOffset(R.dimen.x20), 0, 0, 0);
        tv_microphone.setLayoutParams(param);

        if (mRemoteVideoView != null) {
            addView(mRemoteVideoView, 1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // Turning off the SurfaceView's on-top ordering lets the views of this window draw
            // over the video in portrait.
            if (mRemoteVideoView instanceof SurfaceView) {
                ((SurfaceView) mRemoteVideoView).setZOrderOnTop(false);
                ((SurfaceView) mRemoteVideoView).setZOrderMediaOverlay(false);
            }
            // The video is made visible here only when the teacher's camera is reported open;
            // otherwise it keeps its current visibility.
            if (CallbackManager.getInstance().SDKManagerCallback != null && CallbackManager.getInstance().SDKManagerCallback.onGetTeacherCameraIsOpen()) {
                mRemoteVideoView.setVisibility(VISIBLE);
            }
        }

        // The move group is hidden and made transparent only while the local user is not
        // publishing, so a published local video keeps its container.
        if (CallbackManager.getInstance().generalUICallback != null && CallbackManager.getInstance().generalUICallback.onGetMoveVideoViewGroup() != null &&
                CallbackManager.getInstance().SDKManagerCallback != null && !CallbackManager.getInstance().SDKManagerCallback.onGetCurrentPublishStatus()) {
            ViewGroup videoViewGroup = CallbackManager.getInstance().generalUICallback.onGetMoveVideoViewGroup();
            videoViewGroup.setVisibility(GONE);
            videoViewGroup.setBackgroundColor(Color.TRANSPARENT);
        }

        if (ll_option != null) {
            // The option bar follows the top bar's visibility, so a hidden overlay stays hidden
            // after rotation.
            ll_option.setVisibility(rl_top != null ? rl_top.getVisibility() : VISIBLE);
        }
    }

    /**
     * Detaches a view from whatever ViewGroup holds it; null views and views without a parent are
     * left alone.
     */
    private void parentRemoveView(View child) {
        if (child != null) {
            ViewParent parent = child.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(child);
            }
        }
    }

    /**
     * The whole layout is clickable from init, so taps that no child handles land here.
     */
    @Override
    public void onClick(View v) {
        LogUtils.d("");
        if (getContext() instanceof ClassroomActivity) {
            switchOptionViewShowStatus();
        } else if (getContext() instanceof ClassroomTableActivity) {
            // While live on the table screen, this view moves into the course view group and the
            // courseware layout moves into the course switch group.
            if (CallbackManager.getInstance().SDKManagerCallback != null && CallbackManager.getInstance().SDKManagerCallback.onGetLiveStatus()) {
                if (CallbackManager.getInstance().courseCallback != null) {
                    changeParent(CallbackManager.getInstance().courseCallback.onGetCourseViewGroup());
                }

                if (CallbackManager.getInstance().courseCallback != null && CallbackManager.getInstance().generalUICallback != null) {
                    RelativeLayout relativeLayout = CallbackManager.getInstance().courseCallback.onGetCourseRelativeLayout();
                    if (relativeLayout != null && relativeLayout instanceof CoursewareRelativeLayout) {
                        ((CoursewareRelativeLayout) relativeLayout).changeParent(CallbackManager.getInstance().generalUICallback.onGetCourseSwitchViewGroup());
                    }
                }
            }
        }
    }

    /**
     * Toggles the top bar between visible and gone; does nothing when rl_top was never inflated.
     */
    public void switchOptionViewShowStatus() {
        if (rl_top != null) {
            switchOptionViewShowStatus(rl_top.getVisibility() == GONE ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * In landscape the bottom option bar is always gone, because its controls then sit in the top
     * bar's icon row.
     */
    public void switchOptionViewShowStatus(int status) {
        if (rl_top != null) {
            rl_top.setVisibility(status);
        }
        if (ll_option != null) {
            if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ll_option.setVisibility(GONE);
            } else {
                ll_option.setVisibility(status);
            }
        }
    }

    /**
     * Moves this view into newParentView unless its current parent has the same id, so repeated
     * calls do not detach and re-add it.
     */
    public void changeParent(ViewGroup newParentView) {
        ViewParent parent = getParent();
        if (newParentView != null && (parent == null || ((ViewGroup) getParent()).getId() != newParentView.getId())) {
            parentRemoveView(this);
            if (newParentView.getId() == R.id.ll_parent) {
                newParentView.addView(this);
                // The params are set in a post, after the add; both branches end with the same
                // params, since MATCH_PARENT is the same constant in both classes.
                post(new Runnable() {
                    @Override
                    public void run() {
                        setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    }
                });

            } else {
                newParentView.addView(this);
                post(new Runnable() {
                    @Override
                    public void run() {
                        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    }
                });
            }
        }
    }


    /**
     * Detects taps by hand in landscape on non-table screens, then always passes the event to
     * super, so children still receive it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!(getContext() instanceof ClassroomTableActivity)) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Tap detection runs only when all three callbacks exist, and only for touches
                // outside every listed control and overlay.
                if (CallbackManager.getInstance().generalUICallback != null && CallbackManager.getInstance().chatCallback != null && CallbackManager.getInstance().courseCallback != null) {
                    if (!isClickEt(tv_classroom_name, ev) && !isClickEt(tv_arrow, ev) && !isClickEt(tv_lock, ev) && !isClickEt(tv_handup, ev)&&
                            !isClickEt(tv_barrage, ev) && !isClickEt(tv_discuss, ev) && !isClickEt(tv_microphone, ev) && !isClickEt(tv_video, ev) &&!isClickEt(tv_menu, ev)&&
                            !isClickEt(CallbackManager.getInstance().courseCallback.onGetPenOptionLinearLayout(), ev) &&
                            !isClickEt(CallbackManager.getInstance().generalUICallback.onGetMoveVideoViewGroup(), ev) &&
                            !isClickEt(CallbackManager.getInstance().chatCallback.onGetChatListView(), ev) &&
                            !isClickEt(CallbackManager.getInstance().chatCallback.onGetSendMessageLinearLayout(), ev)) {

                        // Example: moves of 8 and 9 px in x give moveX 17, still a tap at
                        // ACTION_UP; one more 5 px move gives 22 and no toggle.
                        switch (ev.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                DownX = ev.getX();
                                DownY = ev.getY();
                                moveX = 0;
                                moveY = 0;
                                currentMS = System.currentTimeMillis();
                                break;
                            case MotionEvent.ACTION_MOVE:
                                // The steps are summed as floats, so many small moves still add
                                // up to a drag.
                                moveX += Math.abs(ev.getX() - DownX);
                                moveY += Math.abs(ev.getY() - DownY);
                                DownX = ev.getX();
                                DownY = ev.getY();
                                break;
                            case MotionEvent.ACTION_UP:
                                long moveTime = System.currentTimeMillis();
                                if (moveX < 20 && moveY < 20) {
                                    switchOptionViewShowStatus();
                                }

                                // Setting both totals to 20 after ACTION_UP means a later
                                // ACTION_UP without a new ACTION_DOWN fails the under 20 test.
                                moveX = 20;
                                moveY = 20;
                                break;
                        }
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);//如果非事件消费，需要交给父类处理
    }

    /**
     * Total movement since ACTION_DOWN, in pixels, for each axis.
     */
    private float moveX;
    private float moveY;
    /**
     * Last touch position; updated on every move so each step is measured from the previous point.
     */
    private float DownX;
    private float DownY;
    private long currentMS;

    /**
     * Reports whether the event's point lies strictly inside the view's rectangle at its window
     * location; edge points and null views give false.
     */
    private boolean isClickEt(View view, MotionEvent ev) {
        if (view != null) {
            //获取该view在窗口中的location
            int[] location = new int[]{0, 0};
            view.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            //判断点击位置是否在该view的区域内
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            // Example: a view at left 100 with width 50 matches x values from just above 100 to
            // just below 150.
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
                return true;
            }
        }
        return false;
    }

    //远程视频回调接口
    private IClassroomRemoteVideoCallback mRemoteVideoCallback = new IClassroomRemoteVideoCallback() {
        // Saves any non-null tip for onRemoveError; null tips change nothing on screen.
        @Override
        public void onUpdateTips(CharSequence tips) {
            if (tips != null) {
                mTipContent = tips.toString();
            }
            if (tv_tips != null && tips != null) {
                // The default drawable, colour and size are restored only after onError or when the
                // top drawable is missing. Otherwise only the text changes.
                if (mErrorShown || tv_tips.getCompoundDrawables() == null || tv_tips.getCompoundDrawables()[1] == null) {
                    setDrawableTopSize();
                    tv_tips.setTextColor(getResources().getColor(R.color.text_666));
                    int tipsTextSize = getResources().getDimensionPixelSize(R.dimen.x30);
                    if (!(getContext() instanceof ClassroomTableActivity) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        tipsTextSize = getResources().getDimensionPixelSize(R.dimen.x23);
                    }
                    tv_tips.setTextSize(TypedValue.COMPLEX_UNIT_PX, tipsTextSize);
                }
                tv_tips.setText(tips);
                // Cleared only after a real update, so a null tip leaves the error look in place.
                mErrorShown = false;
            }
        }

        // Attaches the SDK's teacher video once; while mRemoteVideoView is set, further calls do
        // nothing until onRemoveRemoteView clears it.
        @Override
        public void onAddRemoteView() {
            if (CallbackManager.getInstance().SDKManagerCallback != null && mRemoteVideoView == null) {
                View remoteView = CallbackManager.getInstance().SDKManagerCallback.onGetTeacherVideoView();
                if (remoteView != null) {

                    // Detaching first lets the same view be added here without addView throwing.
                    if (remoteView.getParent() != null) {
                        ((ViewGroup) remoteView.getParent()).removeView(remoteView);
                    }

                    mRemoteVideoView = remoteView;

                    final LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                    Configuration configuration = getResources().getConfiguration();
                    //竖屏状态添加
                    if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT || (getContext() instanceof ClassroomTableActivity)) {
                        // In portrait or on the table screen the video goes at index 1, over the
                        // tip label at 0; the layout params and visibility are applied in a post.
                        addView(mRemoteVideoView, 1);
                        mRemoteVideoView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mRemoteVideoView != null) {
                                    mRemoteVideoView.setLayoutParams(params);
                                    mRemoteVideoView.setVisibility(VISIBLE);
                                }
                                if (mRemoteVideoView instanceof SurfaceView) {
                                    // The surface goes on top when the camera status is reported
                                    // false, or always on the table screen.
                                    if (CallbackManager.getInstance().SDKManagerCallback != null && !CallbackManager.getInstance().SDKManagerCallback.onGetCameraStatus() || (getContext() instanceof ClassroomTableActivity)) {
                                        ((SurfaceView) mRemoteVideoView).setZOrderOnTop(true);
                                        ((SurfaceView) mRemoteVideoView).setZOrderMediaOverlay(true);
                                    }
                                }
                            }
                        });
                    } else {//横屏状态下，直接添加视频到横屏容器
                        // In landscape the video goes into the move group at index 1 when the
                        // group already has children, e.g. the tip label, and at 0 when it is
                        // empty.
                        if (CallbackManager.getInstance().generalUICallback != null && CallbackManager.getInstance().generalUICallback.onGetMoveVideoViewGroup() != null) {
                            ViewGroup videoViewGroup = CallbackManager.getInstance().generalUICallback.onGetMoveVideoViewGroup();
                            int index = 0;
                            int count = videoViewGroup.getChildCount();
                            if (count > 0) {
                                index = 1;
                            }
                            videoViewGroup.addView(mRemoteVideoView, index);
                            mRemoteVideoView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mRemoteVideoView != null) {
                                        mRemoteVideoView.setLayoutParams(params);
                                    }
                                    if (mRemoteVideoView instanceof SurfaceView) {
                                        ((SurfaceView) mRemoteVideoView).setZOrderOnTop(true);
                                        ((SurfaceView) mRemoteVideoView).setZOrderMediaOverlay(true);
                                    }
                                }
                            });

                            CustomResUtils.setIconSelected(tv_video, true, null);
                        }
                    }
                    // The view is made visible even when no move group was available;
                    // mRemoteVideoView still holds it, so a later orientation switch can attach
                    // it.
                    mRemoteVideoView.setVisibility(View.VISIBLE);
                }
            }
        }

        // Detaches the video and clears the field, so the next onAddRemoteView fetches a fresh
        // view from the SDK.
        @Override
        public void onRemoveRemoteView() {
            if (mRemoteVideoView != null) {
                if (mRemoteVideoView.getParent() != null) {
                    ((ViewGroup) mRemoteVideoView.getParent()).removeView(mRemoteVideoView);
                }
            }
            mRemoteVideoView = null;
        }

        @Override
        public View onGetRemoteView() {
            return mRemoteVideoView;
        }

        // Locking hides the arrow and removes the name padding; unlocking shows it again and pads
        // the name by the arrow width plus x10.
        @Override
        public void onLockScreen(boolean status) {
            if (status) {
                if (tv_arrow != null) {
                    tv_arrow.setVisibility(View.GONE);
                }
                if (tv_classroom_name != null) {
                    tv_classroom_name.setPadding(0, 0, 0, 0);
                }
            } else {
                if (tv_arrow != null) {
                    tv_arrow.setVisibility(View.VISIBLE);
                }
                //获取箭头的宽高
                int[] ints = ViewUtils.getViewSize(tv_arrow);
                if (tv_classroom_name != null) {
                    tv_classroom_name.setPadding(ints[0] + getResources().getDimensionPixelOffset(R.dimen.x10), 0, 0, 0);
                }
            }
        }

        // Reflects the lock icon's selected state; false until the landscape UI has created
        // tv_lock.
        @Override
        public boolean onLockStatus() {
            if (tv_lock != null) {
                return tv_lock.isSelected();
            }
            return false;
        }

        // Runs on the main thread because it changes views; removing the video first leaves the
        // offline tip visible.
        @Override
        public void onTeacherLeaveClassroom() {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    //移除远程视频
                    onRemoveRemoteView();
                    //设置提示文字
                    String teacherName = getResources().getString(R.string.teacher_off_line);
                    onUpdateTips(teacherName);
                }
            });
        }

        // When the camera is turned off the tip text is updated and the video hidden; when it is
        // turned on only the video is shown again.
        @Override
        public void onTeacherSwitchSelfCamera(final boolean status) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (!status) {
                        String tipsContent = getResources().getString(R.string.teacher_not_open_camera);
                        onUpdateTips(tipsContent);
                    }
                    if (mRemoteVideoView != null) {
                        mRemoteVideoView.setVisibility(status ? VISIBLE : GONE);
                    }
                }
            });
        }

        // Replaces the tip with a configured image or, failing that, a logo glyph; the caller's
        // later onRemoveError brings the text back.
        @Override
        public void onError() {
            if (tv_tips != null) {
                // On the first error the current text is saved, trimmed, so onRemoveError can
                // restore it through onUpdateTips.
                if (!mErrorShown) {
                    mTipContent = tv_tips.getText().toString().trim();
                }
                mErrorShown = true;
                tv_tips.setCompoundDrawablePadding(0);
                // The configured image is used only when the size array has at least two entries,
                // the first taken as width and the second as height, and the resource id is not
                // -1.
                if (ResConfig.getInstance().platformUIModel != null && ResConfig.getInstance().platformUIModel.classroomErrorAboveResSize != null &&
                        ResConfig.getInstance().platformUIModel.classroomErrorAboveResSize.length >= 2 && -1 != ResConfig.getInstance().platformUIModel.classroomErrorAboveResId) {
                    // Text is cleared and sized to zero so only the drawable shows.
                    tv_tips.setText("");
                    tv_tips.setTextSize(0);
                    int width = ResConfig.getInstance().platformUIModel.classroomErrorAboveResSize[0];
                    int height = ResConfig.getInstance().platformUIModel.classroomErrorAboveResSize[1];

                    Drawable drawableTop = getResources().getDrawable(ResConfig.getInstance().platformUIModel.classroomErrorAboveResId);
                    drawableTop.setBounds(0, 0, width, height);

                    tv_tips.setCompoundDrawables(null, drawableTop, null, null);
                } else {
                    // Without a configured image, the logo string is shown in colour cccccc at
                    // size x300 with no drawable.
                    tv_tips.setCompoundDrawables(null, null, null, null);
                    String text = getResources().getString(R.string.lks_icon_logo);
                    tv_tips.setText(text);
                    tv_tips.setTextColor(getResources().getColor(R.color.color_cccccc));
                    int logoTextSize = getResources().getDimensionPixelOffset(R.dimen.x300);
                    tv_tips.setTextSize(SizeUtils.px2sp(logoTextSize));
                }
            }
        }

        // Replays the saved text; since mErrorShown is true, onUpdateTips also restores the
        // default drawable, colour and size.
        @Override
        public void onRemoveError() {
            onUpdateTips(mTipContent);
        }

    };
}
