/*
 * Confirmation dialog shown before leaving the classroom, built entirely through a ConfirmDialog
 * builder in the constructor. Its message depends on whether the SDK callback reports a live
 * session when the dialog is built. Confirming lets that callback leave the room, or, when no
 * callback is registered, finishes the hosting activity. Back press and outside taps dismiss the
 * dialog.
 */
package com.dorletro.platform.dialog;

import android.app.Activity;
import android.content.Context;

import com.dorletro.platform.R;
import com.dorletro.platform.platform.publics.CallbackManager;
import com.syvaNo.dialog.ConfirmDialog;

/**
 * 退出课堂弹出框
 */
public class ExitClassroomTipDialog extends ConfirmDialog {

    private Context mContext;

    public ExitClassroomTipDialog(Context context) {
        mContext = context;

        setBuilder(getBuilder());

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The live-status check runs once, here, so the message does not change if the status changes
     * while the dialog exists.
     */
    private Builder getBuilder(){
        return new Builder()
                .title(mContext.getResources().getString(R.string.tip))
                .content((CallbackManager.getInstance().SDKManagerCallback!=null
                        && CallbackManager.getInstance().SDKManagerCallback.onGetLiveStatus())
                        ?mContext.getResources().getString(R.string.you_classroom_not_finish)
                        :mContext.getResources().getString(R.string.determine_exit_room_class))
                .cancelBtnIsShow(true)
                .cancelText(mContext.getResources().getString(R.string.go_on_class))
                .confimText(mContext.getResources().getString(R.string.confim_exit))
                .confimBtnColor(mContext.getResources().getColor(R.color.text_red))
                .listener(new OnConfirmListener() {
                    @Override
                    public void onDialogCancel() {
                        dismiss();
                    }

                    @Override
                    public void onDialogConfirm() {
                        dismiss();
                        if(CallbackManager.getInstance().SDKManagerCallback!=null){
                            CallbackManager.getInstance().SDKManagerCallback.onLeaveRoom();
                        }else{
                            ((Activity)getContext()).finish();
                        }
                    }
                });
    }

    @Override
    public boolean getIsCancelable() {
        return true;
    }

    @Override
    public boolean getIsCanceledOnTouchOutside() {
        return true;
    }
}
