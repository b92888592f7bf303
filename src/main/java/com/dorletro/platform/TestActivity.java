/*
 * Test entry screen that enters a classroom with a fixed code plus a JSON course description
 * through TeachingPlatformManager. onCreate closes the screen when it is not the task root, and
 * otherwise binds the layout and the username field. enterClass_test then reads that field, checks
 * the code, registers a logging callback and calls enterClassroom with API type 1 and loading
 * enabled. Failures show a centred toast, while success and loading events only log.
 */
package com.dorletro.platform;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorletro.platform.callback.IEnterClassroomResultCallback;
import com.dorletro.platform.platform.publics.TeachingPlatformManager;
import com.syvaNo.util.LogUtils;
import com.syvaNo.util.ToastUtils;

public class TestActivity extends Activity {


    private EditText et_username;
    /**
     * JSON describing one scheduled course and its teacher, with escaped quotes, newlines and
     * arrays; it is handed unchanged as the third argument of enterClassroom, which Test2Activity
     * calls with only two arguments.
     */
    private String classInfo = "{\"ArrangeCourseId\":4762755,\"CourseCName\":\"结婚纪念\",\"CourseEName\":\"Wedding anniversaries\",\"CourseGrammar\":[\"在本节课中，我们将学习Froget/Happy to do sth.的用法。\",\"在本节课中，我们将学习表达问候和祝愿的常用句型。\"],\"CourseIntroduction\":\"\",\"CourseLabels\":[\"婚姻\",\"浪漫关系\"],\"TeacherAverageScore\":5.0,\"TeacherCName\":\"FT_艾力\",\"TeacherEName\":\"FT_Alex\",\"TeacherId\":1137267,\"TeacherIntroduction\":\"My name is Alex but my Chinese friends call me 艾力.\\nI am from a sunny city by the sea called Cape Town, South Africa.\\nHaving lived in Xi\'an, China for the past 2 years has made me fall in love with Chinese culture and way of life. Before China I lived in London for 5 years and worked as an Accountant.\\n\\nI enjoy riding motorbike and love water sports such as surfing or wake-boarding and some extreme sports such as bungee jumping.\\n\\nTravelling has always been top priority in life.\\nMeeting anyone from a different country really broadens your perspective of life.\\n\\nI believe you can learn something new from everyone you meet.\\n\",\"TeacherLabels\":[\"英式发音\",\"有活力\",\"有激情\",\"课堂氛围活跃\",\"发散性思维强\"],\"TeacherPhoto\":\"http://oss-attachment.example/user/9ddeac07-f869-48ec-952f-cfbc3137d2e5.jpg?Expires=1628063504&OSSAccessKeyId=YOUR_ACCESS_KEY_ID&Signature=YOUR_SIGNATURE&x-oss-process=style%2Fuser-medium\",\"TeacherSexType\":101,\"Words\":[\"anniversary\",\"congratulations\",\"receive\",\"married life\",\"greeting\"]}\n";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When other activities sit below this one in its task, finishAffinity closes this
        // activity and those beneath it that share its affinity, and the return skips
        // setContentView and the view lookups.
        if (!isTaskRoot()) {
            finishAffinity();
            return;
        }
        setContentView(R.layout.activity_test);
        // Must be bound here because enterClass_test reads it on each click.
        et_username = findViewById(R.id.et_username);
        Button btn_online = findViewById(R.id.btn_online);
    }


    /**
     * 测试入课
     */
    public void enterClass_test(View view) {
        String userName = et_username.getText().toString().trim();
        String code = "ebec82f3beca8e5140ebcd29cefb1c75";
        // Empty-code guard: it shows a centred toast and returns early, so no callback is
        // registered and no request is made.
        if (TextUtils.isEmpty(code)) {
            ToastUtils.getInstance().showInCenter("code不能为空");
            return;
        }

        // Unlike Test2Activity, success only logs and shows no toast; the failure toast carries
        // both the error code and the message.
        TeachingPlatformManager.getInstance().setEnterClassroomResultCallback(new IEnterClassroomResultCallback() {
                    @Override
                    public void onEnterClassroomSuccess(int status) {
                        LogUtils.d("onEnterClassroomSuccess");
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
                .setApiType(1)
                .setLoadEnable(true)
                .enterClassroom(this, code,classInfo);
    }

}
