/*
 * A single confirm dialog whose text, button and listener setNetWorkStatus() switches to match the
 * network state. Off Wi-Fi it warns and offers leave or keep watching; offline it offers leave or
 * open settings; on Wi-Fi it is dismissed. The off-Wi-Fi prompt is skipped once when a stored
 * preference flag is set, and that flag is then cleared. Leaving calls the SDK callback when one
 * is registered, and leaving from the offline prompt also finishes the activity. Back press and
 * outside taps are disabled, and any exception inside setNetWorkStatus() is swallowed.
 */
package com.dorletro.platform.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import com.dorletro.platform.R;
import com.dorletro.platform.platform.publics.CallbackManager;
import com.dorletro.platform.utils.SPUtil;
import com.syvaNo.dialog.ConfirmDialog;

/**
 * 进入直播间前提示弹出框
 */
public class NetWorkStatusTipsDialog extends ConfirmDialog implements ConfirmDialog.OnConfirmListener {

    /**
     * These are the status codes setNetWorkStatus() handles. Any other value is stored but changes
     * nothing else.
     */
    public final int WIFI = 0;
    public final int NO_WIFI = 1;
    public final int NO_NETWORK = 2;
    private Context mContext;
    private int mCurrentNetWorkStatus;

    public NetWorkStatusTipsDialog(Context context) {
        mContext = context;
        setBuilder(getBuilder());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private Builder getBuilder(){
        return new Builder()
                .title(mContext.getResources().getString(R.string.tip))
                .content(mContext.getResources().getString(R.string.before_join_room_no_wifi_tip_content))
                .cancelBtnIsShow(true)
                .cancelText(mContext.getResources().getString(R.string.stop_watch))
                .confimText(mContext.getResources().getString(R.string.keep_watch))
                .listener(this);
    }

    public void setNetWorkStatus(int netWorkStatus,FragmentManager fm){
        try{
            mCurrentNetWorkStatus = netWorkStatus;
            switch (mCurrentNetWorkStatus){
                case NO_WIFI:
                    setContent(mContext.getResources().getString(R.string.before_join_room_no_wifi_tip_content));
                    setConfimText(mContext.getResources().getString(R.string.keep_watch));
                    setConfimBtnColor(mContext.getResources().getColor(R.color.text_666));
                    // Reinstalls this object as the listener, because an earlier offline call may
                    // have installed a different one.
                    setOnConfirmListener(this);

                    // For example, if the flag is true it is set to false and no dialog is shown.
                    // The next off-Wi-Fi call then finds the flag false and shows the dialog,
                    // unless it is already showing.
                    if(SPUtil.getInstance(mContext).getNoWifiDiallogIsShowed()){
                        SPUtil.getInstance(mContext).setNoWifiDiallogIsShowed(false);
                    }else{
                        if(!isShowing())
                            show(fm);
                    }
                    break;
                case NO_NETWORK:
                    setContent(mContext.getResources().getString(R.string.network_anomaly));
                    setConfimText(mContext.getResources().getString(R.string.set_network));
                    setConfimBtnColor(mContext.getResources().getColor(R.color.color_main));
                    // Cancel here leaves the room and also finishes the activity, which requires
                    // mContext to be an Activity.
                    setOnConfirmListener(new OnConfirmListener() {
                        @Override
                        public void onDialogCancel() {
                            dismiss();
                            if(CallbackManager.getInstance().SDKManagerCallback!=null){
                                CallbackManager.getInstance().SDKManagerCallback.onLeaveRoom();
                            }
                            ((Activity)mContext).finish();
                        }

                        @Override
                        public void onDialogConfirm() {
                            // 跳转到网络设置
                            startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                        }
                    });

                    if(!isShowing())
                        show(fm);

                    break;
                case WIFI:
                    setContent(mContext.getResources().getString(R.string.normal_network));
                    // Allowing state loss lets the dismissal run even after the host has saved its
                    // state.
                    dismissAllowingStateLoss();
                    break;
            }
        }catch (Exception e){
        }
    }

    @Override
    public boolean getIsCancelable() {
        return false;
    }

    @Override
    public boolean getIsCanceledOnTouchOutside() {
        return false;
    }

    /**
     * This is the default off-Wi-Fi listener. Cancel leaves the room through the SDK callback
     * without finishing the activity, and confirm only closes the dialog.
     */
    @Override
    public void onDialogCancel() {
        dismiss();
        if(CallbackManager.getInstance().SDKManagerCallback!=null){
            CallbackManager.getInstance().SDKManagerCallback.onLeaveRoom();
        }
    }

    @Override
    public void onDialogConfirm() {
        dismiss();
    }
}
