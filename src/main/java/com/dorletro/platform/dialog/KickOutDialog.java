/*
 * Tells the user they were removed from the room, offering only an acknowledge button because the
 * cancel button is hidden. On confirm it dismisses itself and asks the SDK callback, when one is
 * registered, to leave the room. Back press and outside taps are turned off, so the button is the
 * only way to close the dialog.
 */
package com.dorletro.platform.dialog;

import android.content.Context;

import com.dorletro.platform.R;
import com.dorletro.platform.platform.publics.CallbackManager;
import com.syvaNo.dialog.ConfirmDialog;

public class KickOutDialog extends ConfirmDialog {

    private Context mContext;

    public KickOutDialog(Context context) {
        mContext = context;
        setBuilder(getBuilder());
    }

    private Builder getBuilder(){
        return new Builder()
                .title(mContext.getResources().getString(R.string.tip))
                .content(mContext.getResources().getString(R.string.have_been_kicked_out_of_the_room))
                .cancelBtnIsShow(false)
                .confimText(mContext.getResources().getString(R.string.i_konw))
                .confimBtnColor(mContext.getResources().getColor(R.color.color_main))
                .listener(new OnConfirmListener() {
                    @Override
                    public void onDialogCancel() {
                        dismiss();

                    }

                    @Override
                    public void onDialogConfirm() {
                        dismiss();
                        // With no SDK callback registered, confirming only closes the dialog.
                        if(CallbackManager.getInstance().SDKManagerCallback!=null){
                            CallbackManager.getInstance().SDKManagerCallback.onLeaveRoom();
                        }
                    }
                });

    }

    @Override
    public boolean getIsCancelable() {
        return false;
    }

    @Override
    public boolean getIsCanceledOnTouchOutside() {
        return false;
    }
}
