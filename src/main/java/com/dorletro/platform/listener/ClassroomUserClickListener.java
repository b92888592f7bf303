/*
 * Handles clicks for the classroom's control views through one shared listener instance. onClick
 * first picks an action by view id (hand-up, microphone, orientation switch, the more-menu, node
 * switching, error report and leaving), then separately by a String tag for lock, arrow, barrage,
 * discuss and video toggles, so one view can trigger both. Most actions are forwarded to callbacks
 * held by CallbackManager and are skipped when the matching callback is null. The menu popup, node
 * popup and exit dialog builder live on the instance and are reused until onRelease drops it.
 */
package com.dorletro.platform.listener;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dorletro.platform.R;
import com.dorletro.platform.activity.ClassroomActivity;
import com.dorletro.platform.callback.IClassroomNetNodeCallback;
import com.dorletro.platform.dialog.ClassroomMenuPopupWindow;
import com.dorletro.platform.dialog.OptimalNetPopupWindow;
import com.dorletro.platform.platform.publics.CallbackManager;
import com.dorletro.platform.utils.CustomResUtils;
import com.syvaNo.dialog.ConfirmDialog;
import com.syvaNo.util.ToastUtils;

import java.util.List;

public class ClassroomUserClickListener implements View.OnClickListener {

    /**
     * Created lazily by getInstance, which repeats the null check inside the class lock so that
     * concurrent first calls build a single object.
     */
    private static ClassroomUserClickListener mInstance;

    public static ClassroomUserClickListener getInstance() {
        if (mInstance == null) {
            synchronized (ClassroomUserClickListener.class) {
                if (mInstance == null) {
                    mInstance = new ClassroomUserClickListener();
                }
            }
        }
        return mInstance;
    }

    /**
     * 释放资源
     */
    public void onRelease() {
        // After this, the next getInstance builds a new listener that starts with no popups and no
        // dialog builder.
        mInstance = null;
        mMenuPopupWindow = null;
    }

    private ClassroomMenuPopupWindow mMenuPopupWindow;//教室功能小菜单
    private OptimalNetPopupWindow mOptimalNetPopupWindow;//网络
    /**
     * The builder is made on the first exit request and reused; a new dialog is built from it on
     * every request and stored here so the button listener dismisses the one currently shown.
     */
    private ConfirmDialog mExitRoomConfirmDialog;
    private ConfirmDialog.Builder mExitRoomConfirmDialogBuilder;


    @Override
    public void onClick(final View v) {

        int i = v.getId();
        // The current selection is passed negated as the requested new state; these id branches do
        // not change the view's selection themselves.
        if (i == R.id.tv_handup) {
            if (CallbackManager.getInstance().SDKManagerCallback != null)
                CallbackManager.getInstance().SDKManagerCallback.onHandUp(!v.isSelected());

        } else if (i == R.id.tv_microphone) {
            if (CallbackManager.getInstance().SDKManagerCallback != null)
                CallbackManager.getInstance().SDKManagerCallback.onMicrophone(!v.isSelected());

        } else if (i == R.id.tv_screen_direction_switch) {
            if (CallbackManager.getInstance().generalUICallback != null)
                CallbackManager.getInstance().generalUICallback.onSwitchScreenDirection();

        } else if (i == R.id.tv_menu) {//更多菜单
            // The popup is created once, anchored to the first view that opened it, and reused
            // afterwards.
            initMenuPopupWindow(v);
            mMenuPopupWindow.show();

        } else if (i == R.id.tv_classroom_name) {//课程名称被点击
            // Tapping the name switches orientation only in landscape, only inside
            // ClassroomActivity, and only while the remote-video callback reports the screen
            // unlocked; a null remoteVideoCallback blocks the switch.
            if (v.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (v.getContext() instanceof ClassroomActivity) {
                    if (CallbackManager.getInstance().remoteVideoCallback != null && !CallbackManager.getInstance().remoteVideoCallback.onLockStatus()) {
                        if (CallbackManager.getInstance().generalUICallback != null)
                            CallbackManager.getInstance().generalUICallback.onSwitchScreenDirection();
                    }
                }
            }

        } else if (i == R.id.tv_optimal_net) {
            //切换网络节点
            if (CallbackManager.getInstance().SDKManagerCallback != null) {
                // The node list is gathered asynchronously; onFinish closes the menu and opens the
                // node picker. A null list shows a toast, while an empty list still opens the
                // popup.
                CallbackManager.getInstance().SDKManagerCallback.onGetAllSwitchNetNode(new IClassroomNetNodeCallback() {
                    @Override
                    public void onFinish() {
                        if (mMenuPopupWindow != null)
                            mMenuPopupWindow.dismiss();
                        if (CallbackManager.getInstance().SDKManagerCallback == null)
                            return;
                        List<String> datas = CallbackManager.getInstance().SDKManagerCallback.onGetNetNodeList();
                        if (datas == null) {
                            ToastUtils.getInstance().showInCenter(v.getContext().getString(R.string.temporarily_no_other_can_use_node));
                            return;
                        }
                        // The clicked view's context is cast to Activity, so this branch expects
                        // the view to live in an Activity context.
                        Activity activity = (Activity) v.getContext();
                        // The popup is built once. The latest data is passed to it each time
                        // before it is shown.
                        if (mOptimalNetPopupWindow == null && CallbackManager.getInstance().SDKManagerCallback != null) {
                            // The popup is anchored to the first child of the window's content
                            // frame, which is the activity's root layout.
                            ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
                            View contentView = viewGroup.getChildAt(0);
                            mOptimalNetPopupWindow = new OptimalNetPopupWindow(contentView, contentView);
                        }
                        if (mOptimalNetPopupWindow != null) {
                            mOptimalNetPopupWindow.setDatas(datas);
                            mOptimalNetPopupWindow.show();
                        }

                    }
                });
            }


        } else if (i == R.id.tv_error_report) {
            if (CallbackManager.getInstance().SDKManagerCallback != null) {
                CallbackManager.getInstance().SDKManagerCallback.onErrorReport();
            }


        } else if (i == R.id.tv_exit_classroom) {
            //离开教室
            showExitRoomConfirmDialog(v.getContext());
        }
        // Tag handling runs after the id branch on every click rather than as an alternative to
        // it.
        Object object = v.getTag();
        if (object != null && object instanceof String) {
            String tag = (String) object;
            if (tag.equalsIgnoreCase("lock")) {//上课期间锁屏操作
                // The orientation request and callbacks below read v.isSelected() after
                // setIconSelected, so they use the toggled state: selected locks the orientation,
                // unselected returns to sensor rotation.
                CustomResUtils.setIconSelected((TextView) v, !v.isSelected(), null);
                ((Activity) v.getContext()).setRequestedOrientation(v.isSelected() ? ActivityInfo.SCREEN_ORIENTATION_LOCKED : ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                if (CallbackManager.getInstance().generalUICallback != null)
                    CallbackManager.getInstance().generalUICallback.onLockScreen(v.isSelected());
                if (CallbackManager.getInstance().remoteVideoCallback != null) {
                    CallbackManager.getInstance().remoteVideoCallback.onLockScreen(v.isSelected());
                }
            } else if (tag.equalsIgnoreCase("arrow")) {//锁屏箭头/缩放按钮
                if (CallbackManager.getInstance().generalUICallback != null)
                    CallbackManager.getInstance().generalUICallback.onSwitchScreenDirection();
            } else if (tag.equalsIgnoreCase("barrage")) {//弹幕
                // The icon text is chosen from the state before the toggle: lks_icon_barrage when
                // the view was unselected, lks_icon_barrage_selected when it was selected. The
                // chat list then shows only while the view is selected.
                CustomResUtils.setIconSelected((TextView) v, !v.isSelected(), !v.isSelected() ? v.getContext().getResources().getString(R.string.lks_icon_barrage) : v.getContext().getResources().getString(R.string.lks_icon_barrage_selected));
                if (CallbackManager.getInstance().chatCallback != null) {
                    View chatListView = CallbackManager.getInstance().chatCallback.onGetChatListView();
                    if (chatListView != null)
                        chatListView.setVisibility(v.isSelected() ? View.VISIBLE : View.GONE);
                }
            } else if (tag.equalsIgnoreCase("discuss")) {//讨论
                // The send-message row follows the same rule: visible while the view is selected,
                // gone otherwise.
                CustomResUtils.setIconSelected((TextView) v, !v.isSelected(), null);

                if (CallbackManager.getInstance().chatCallback != null) {
                    View sendMessageLinearLayout = CallbackManager.getInstance().chatCallback.onGetSendMessageLinearLayout();
                    if (sendMessageLinearLayout != null)
                        sendMessageLinearLayout.setVisibility(v.isSelected() ? View.VISIBLE : View.GONE);
                }
            } else if (tag.equalsIgnoreCase("video")) { //视频
                if (CallbackManager.getInstance().generalUICallback != null && CallbackManager.getInstance().generalUICallback.onGetMoveVideoViewGroup() != null) {
                    ViewGroup moveVideoViewGroup = CallbackManager.getInstance().generalUICallback.onGetMoveVideoViewGroup();
                    int visibility = moveVideoViewGroup.getVisibility();
                    // Flips between VISIBLE and GONE; an INVISIBLE group counts as hidden and
                    // becomes VISIBLE.
                    int nextVisibility = visibility == View.VISIBLE ? View.GONE : View.VISIBLE;
                    moveVideoViewGroup.setVisibility(nextVisibility);
                    if (CallbackManager.getInstance().remoteVideoCallback != null && CallbackManager.getInstance().remoteVideoCallback.onGetRemoteView() != null) {
                        //如果老师摄像头一开始开着,小窗从隐藏->显示状态，同时取消隐藏老师摄像头画面
                        View teacherCameraSwap = CallbackManager.getInstance().remoteVideoCallback.onGetRemoteView();
                        // The teacher's remote view changes only when the SDK reports the camera
                        // open, and it becomes INVISIBLE rather than GONE, so it keeps its space
                        // in the layout.
                        if (teacherCameraSwap != null && CallbackManager.getInstance().SDKManagerCallback != null && CallbackManager.getInstance().SDKManagerCallback.onGetTeacherCameraIsOpen()) {
                            teacherCameraSwap.setVisibility(nextVisibility == View.GONE ? ViewGroup.INVISIBLE : ViewGroup.VISIBLE);
                        }
                    }
                    // The icon toggles only when the group exists, so a missing group leaves the
                    // button state unchanged.
                    CustomResUtils.setIconSelected((TextView) v, !v.isSelected(), null);
                }
            }
        }
    }

    private void initMenuPopupWindow(View view) {
        // Later calls keep the first anchor even when a different view is passed.
        if (mMenuPopupWindow == null) {
            mMenuPopupWindow = new ClassroomMenuPopupWindow(view);
        }
    }

    //确定离开教室对话框
    private void showExitRoomConfirmDialog(final Context context) {
        // Nothing is shown for a context that is not a FragmentActivity, or one that is finishing
        // or destroyed, because the dialog needs its support FragmentManager.
        if (context == null || !(context instanceof FragmentActivity))
            return;
        if (((FragmentActivity) context).isDestroyed() || ((FragmentActivity) context).isFinishing())
            return;
        //先取消menu
        if (mMenuPopupWindow != null)
            mMenuPopupWindow.dismiss();
        // The title, button texts, confirm color and listener come from the context of the first
        // request only; when no SDK callback is set, the listener finishes that first context's
        // activity.
        if (mExitRoomConfirmDialogBuilder == null)
            mExitRoomConfirmDialogBuilder = new ConfirmDialog.Builder()
                    .title(context.getResources().getString(R.string.tip))
                    .cancelBtnIsShow(true)
                    .cancelText(context.getResources().getString(R.string.go_on_class))
                    .confimText(context.getResources().getString(R.string.confim_exit))
                    .confimBtnColor(context.getResources().getColor(R.color.text_red))
                    .listener(new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onDialogCancel() {
                            if (mExitRoomConfirmDialog != null)
                                mExitRoomConfirmDialog.dismiss();
                        }

                        @Override
                        public void onDialogConfirm() {
                            if (mExitRoomConfirmDialog != null)
                                mExitRoomConfirmDialog.dismiss();
                            //通知app层或者关闭当前Activity
                            if (CallbackManager.getInstance().SDKManagerCallback != null) {
                                CallbackManager.getInstance().SDKManagerCallback.onLeaveRoom();
                            } else {//直接销毁当前Activity
                                ((Activity) context).finish();
                            }
                        }
                    });
        // Content text is set only while an SDK callback exists: an ongoing live class picks
        // you_classroom_not_finish, otherwise determine_exit_room_class. Without the callback, the
        // builder keeps whatever content it already had.
        if (CallbackManager.getInstance().SDKManagerCallback != null) {
            boolean isLiveStatus = CallbackManager.getInstance().SDKManagerCallback != null && CallbackManager.getInstance().SDKManagerCallback.onGetLiveStatus();
            mExitRoomConfirmDialogBuilder.content(isLiveStatus ? context.getResources().getString(R.string.you_classroom_not_finish) : context.getResources().getString(R.string.determine_exit_room_class));
        }
        // Each request builds a fresh dialog that replaces the stored one; it can be dismissed
        // with the back button or by touching outside it.
        mExitRoomConfirmDialog = mExitRoomConfirmDialogBuilder.build();
        mExitRoomConfirmDialog.setCancelable(true);
        mExitRoomConfirmDialog.setIsCanceledOnTouchOutside(true);
        mExitRoomConfirmDialog.show(((FragmentActivity) context).getSupportFragmentManager());
    }

}
