/*
 * Reflects classroom interaction results onto three views held from construction: the hand-up
 * icon, the microphone icon and the class name label. Each callback does nothing when its view is
 * null. Styling differs depending on whether the view lives in a ClassroomActivity or another
 * host.
 */
package com.dorletro.platform.platform.publics;

import android.content.Context;
import android.content.res.Resources;
import android.widget.TextView;

import com.dorletro.platform.R;
import com.dorletro.platform.activity.ClassroomActivity;
import com.dorletro.platform.callback.IClassroomInteractiveStatusCallback;
import com.dorletro.platform.utils.CustomResUtils;
import com.dorletro.platform.view.UnicodeTextView;
import com.syvaNo.util.ToastUtils;

/**
 * 课堂互动操作状态监听
 * --举手/放手
 * --开/关麦
 */
public class ClassroomInteractiveStatusCallback implements IClassroomInteractiveStatusCallback {
    private UnicodeTextView tv_handup;//举手
    private UnicodeTextView tv_microphone;//麦克风
    private TextView tv_classroom_name;//上课名称/会议

    public ClassroomInteractiveStatusCallback(UnicodeTextView tv_handup, UnicodeTextView tv_microphone, TextView tv_classroom_name) {
        this.tv_handup = tv_handup;
        this.tv_microphone = tv_microphone;
        this.tv_classroom_name = tv_classroom_name;
    }

    /**
     * 举手/放手
     *
     * @param isHandup
     */
    @Override
    public void onHandUpResult(boolean isHandup) {
        if (tv_handup != null) {
            Context context = tv_handup.getContext();
            if (context != null) {
                // Inside ClassroomActivity the selected look is delegated to CustomResUtils. Other
                // hosts set an icon glyph directly and mirror the state in the view's selected
                // flag.
                if (context instanceof ClassroomActivity) {
                    CustomResUtils.setIconSelected(tv_handup, isHandup, "");
                } else {
                    tv_handup.setText(isHandup ? "&#xe652;" : "&#xe635;");
                    //true为举手状态，false为放手
                    tv_handup.setSelected(isHandup);
                }
            }
        }
    }

    /**
     * 打开/关闭麦克风
     *
     * @param isOpenAudio
     */
    @Override
    public void onMicrophoneResult(boolean isOpenAudio) {
        if (tv_microphone != null) {
            // This must be computed before setSelected below, because it compares the new state
            // with the previous one. Example: previous false and isOpenAudio true gives a toast; a
            // repeated true gives none.
            boolean isHintToast = isOpenAudio != tv_microphone.isSelected();
            if (isOpenAudio) {
                tv_microphone.setText(tv_microphone.getContext().getResources().getString(R.string.lks_icon_selected_mic));
            } else {
                tv_microphone.setText(tv_microphone.getContext().getResources().getString(R.string.lks_icon_nor_mic));
            }
            tv_microphone.setSelected(isOpenAudio);
            // The text color switches between the main and white colors only in ClassroomActivity;
            // other hosts keep their own color.
            if (tv_microphone.getContext() instanceof ClassroomActivity) {
                if (isOpenAudio) {
                    tv_microphone.setTextColor(tv_microphone.getContext().getResources().getColor(R.color.color_main));
                } else {
                    tv_microphone.setTextColor(tv_microphone.getContext().getResources().getColor(R.color.white));
                }
            }
            if (isHintToast) {
                ToastUtils.getInstance().showInCenter(isOpenAudio ?
                        tv_microphone.getContext().getResources().getString(R.string.microphone_opened)
                        : tv_microphone.getContext().getResources().getString(R.string.microphone_colsed)
                );
            }
        }
    }

    /**
     * 设置课堂名称
     *
     * @param className
     */
    @Override
    public void onSetClassName(String className) {
        // A null name leaves the current label unchanged.
        if (tv_classroom_name != null && className != null) {
            tv_classroom_name.setText(className);
        }
    }
}
