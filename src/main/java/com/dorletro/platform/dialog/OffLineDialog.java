/*
 * Offline prompt with Reload and Exit buttons that reconnects by itself once a countdown ends.
 * show starts a Timer that ticks every second. Each tick moves to the main thread, rewrites the
 * content with the seconds left, and lowers mSecond until it reaches zero, when it calls
 * onDialogConfirm. Both button handlers reset the counter, cancel the timer, dismiss the dialog
 * and notify the SDK callback: Exit reports leaving the room, and Reload or the countdown asks for
 * a reconnect. The timer task and the handlers share mSecond and mTimer, so the handlers rely on
 * show having created the timer.
 */
package com.dorletro.platform.dialog;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.dorletro.platform.R;
import com.dorletro.platform.platform.publics.CallbackManager;
import com.syvaNo.dialog.ConfirmDialog;
import com.syvaNo.util.ThreadUtils;

import java.util.Timer;
import java.util.TimerTask;

public class OffLineDialog extends ConfirmDialog implements ConfirmDialog.OnConfirmListener
{
    private Context mContext;
    private Timer mTimer;
    private TimerTask task;
    /**
     * Countdown length in seconds; show and both handlers reset mSecond to this value, so each new
     * show starts from the top again.
     */
    private final int MAX_SECOND = 5;
    private int mSecond = MAX_SECOND;

    public OffLineDialog(Context mContext) {
        this.mContext = mContext;
        this.setBuilder(getBuilder());
    }

    private Builder getBuilder() {
        return new ConfirmDialog.Builder()
                .title(mContext.getResources().getString(R.string.tips))
                .content(mContext.getResources().getString(R.string.off_line_tips))
                .confimText(mContext.getResources().getString(R.string.reload))
                .cancelText(mContext.getResources().getString(R.string.exit))
                .confimBtnColor(mContext.getResources().getColor(R.color.color_main))
                .cancelBtnIsShow(true)
                .listener(this);
    }

    @Override
    public void onDialogCancel() {
        mSecond = MAX_SECOND;
        // mTimer is only assigned in show, so this handler expects show to have run already.
        mTimer.cancel();
        dismiss();
        if (CallbackManager.getInstance().SDKManagerCallback != null) {
            CallbackManager.getInstance().SDKManagerCallback.onLeaveRoom();
        }
    }

    @Override
    public void onDialogConfirm() {
        mSecond = MAX_SECOND;
        mTimer.cancel();
        dismiss();
        if (CallbackManager.getInstance().SDKManagerCallback != null) {
            CallbackManager.getInstance().SDKManagerCallback.onUnServerReConnect();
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

    @Override
    public void show(FragmentManager fragmentManager) {
        super.show(fragmentManager);
        // A new Timer is created on each show because a java.util.Timer cannot schedule tasks
        // again after cancel.
        mSecond = MAX_SECOND;
        try {
            mTimer = new Timer();
            // Counts down once per second and reconnects automatically when it reaches zero
            task = new TimerTask() {
                @Override
                public void run() {
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // With MAX_SECOND 5, the ticks at 0, 1, 2, 3 and 4 seconds show 5, 4,
                            // 3, 2 and 1 and count down; the tick at 5 seconds shows 0 and
                            // confirms, which triggers the reconnect.
                            setContent(mContext.getResources().getString(R.string.off_line_tips)+"\n"+mSecond+mContext.getResources().getString(R.string.try_auto_reconnection));
                            if(mSecond <= 0) {
                                onDialogConfirm();
                            }else {
                                mSecond--;
                            }
                        }
                    });
                }
            };
            // Zero delay makes the first tick run straight away, then once every 1000 ms until a
            // handler cancels the timer.
            mTimer.schedule(task, 0, 1000);
        }catch (Exception e) {

        }
    }

}
