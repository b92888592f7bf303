/*
 * Shows a tip asking whether to go on joining a room, and passes the answer to the shared SDK
 * callback held by CallbackManager. The constructor reads the title, text and button labels from
 * string resources and sets the builder. Cancel dismisses the dialog, reports leaving the room and
 * finishes the hosting activity. Confirm dismisses it, reports joining the room and records in
 * SPUtil that the tip was shown.
 */
package com.dorletro.platform.dialog;

import android.app.Activity;
import android.content.Context;

import com.dorletro.platform.R;
import com.dorletro.platform.platform.publics.CallbackManager;
import com.dorletro.platform.utils.SPUtil;
import com.syvaNo.dialog.ConfirmDialog;
import com.syvaNo.util.LogUtils;

public class NoWifiTipDialog extends ConfirmDialog
{
    private Context mContext;

    /**
     * The context must be an Activity, because the cancel handler casts it to Activity in order to
     * finish it.
     */
    public NoWifiTipDialog(Context mContext) {
        this.mContext = mContext;
        this.setBuilder(getBuilder());
    }
    @Override
    public void onStart() {
        super.onStart();
    }

    private Builder getBuilder() {
        return new ConfirmDialog.Builder()
                .title(mContext.getResources().getString(R.string.tip))
                .content(mContext.getResources().getString(R.string.before_join_room_no_wifi_tip_content))
                .cancelBtnIsShow(true)
                .cancelText(mContext.getResources().getString(R.string.stop_watch))
                .confimText(mContext.getResources().getString(R.string.keep_watch))
                .listener(new OnConfirmListener() {
                    /**
                     * 无WiFi提示框的取消按钮点击事件：离开房间并关闭页面
                     */
                    @Override
                    public void onDialogCancel() {
                        dismiss();
                        // The callback can be unset, so it is checked for null; the activity is
                        // still finished either way.
                        if (CallbackManager.getInstance().SDKManagerCallback != null) {
                            CallbackManager.getInstance().SDKManagerCallback.onLeaveRoom();
                        }
                        ((Activity)mContext).finish();
                    }

                    /**
                     * 无WiFi提示框的确定按钮点击事件：继续加入房间
                     */
                    @Override
                    public void onDialogConfirm() {
                        LogUtils.d("onDialogConfirm");
                        dismiss();
                        if (CallbackManager.getInstance().SDKManagerCallback != null) {
                            CallbackManager.getInstance().SDKManagerCallback.onJoinRoom();
                        }
                        // Only confirming sets this flag; cancelling leaves SPUtil untouched.
                        SPUtil.getInstance(mContext).setNoWifiDiallogIsShowed(true);
                    }
                });
    }

    /**
     * Together with getIsCanceledOnTouchOutside, this turns off cancelling, so the dialog closes
     * only through one of its two buttons.
     */
    @Override
    public boolean getIsCancelable() {
        return false;
    }

    @Override
    public boolean getIsCanceledOnTouchOutside() {
        return false;
    }
}
