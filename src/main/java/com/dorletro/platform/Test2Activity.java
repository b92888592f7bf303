/*
 * Test screen that starts classroom entry through the TeachingPlatformManager singleton and
 * reports the outcome in log lines and centred toasts. showLoad registers a result callback, sets
 * API type 2 with loading enabled and enters with a fixed string, and dismissLoad closes the
 * shared loading dialog by hand.
 */
package com.dorletro.platform;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dorletro.platform.callback.IEnterClassroomResultCallback;
import com.dorletro.platform.dialog.LoadingAlertDialog;
import com.dorletro.platform.platform.publics.TeachingPlatformManager;
import com.syvaNo.util.LogUtils;
import com.syvaNo.util.ToastUtils;

public class Test2Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test2);

    }

    /**
     * Public and taking a single View, so it can be bound as a layout click handler; the whole
     * request is one builder chain on the manager, with the callback set ahead of setApiType,
     * setLoadEnable and enterClassroom.
     */
    public void showLoad(View view) {
        TeachingPlatformManager.getInstance().setEnterClassroomResultCallback(new IEnterClassroomResultCallback() {
                    @Override
                    public void onEnterClassroomSuccess(int status) {
                        LogUtils.d("onEnterClassroomSuccess");
                        ToastUtils.getInstance().showInCenter("入课成功");

                    }

                    @Override
                    public void onEnterClassroomFailed(int errorCode, String errorMsg) {
                        ToastUtils.getInstance().showInCenter("入课失败 code = " + errorCode+" msg = "+errorMsg);
                        LogUtils.d("onEnterClassroomFailed code = " + errorCode+" msg = "+errorMsg);
                    }

                    @Override
                    public void onShowLoad() {
                        LogUtils.d("onEnterClassroom onShowLoad");
                    }

                    @Override
                    public void onDismissLoad() {
                        LogUtils.d("onEnterClassroom onDismissLoad");
                    }
                })
                .setApiType(2)
                .setLoadEnable(true)
                .enterClassroom(this,"85d95f3ab48d9e5ea4ec4bf1d051c269");
    }

    /**
     * Closes the LoadingAlertDialog instance obtained for this activity, so the loading view can
     * be removed apart from the classroom callbacks.
     */
    public void dismissLoad(View view) {
        LoadingAlertDialog.getInstance(this).dismiss();
    }
}
