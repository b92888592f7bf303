package com.dorletro.platform.dialog;

import com.dorletro.platform.R;
import com.syvaNo.dialog.BaseDialogFragment;

/**
 * Shown while the student's stream is being switched off the mic; it can't be dismissed by the
 * user.
 */
public class StreamSwitchTipsDialog extends BaseDialogFragment {

    @Override
    public int getLayoutId() {
        return R.layout.dialog_stream_switch_tips;
    }

    @Override
    public boolean getIsCancelable() {
        return false;
    }
}
