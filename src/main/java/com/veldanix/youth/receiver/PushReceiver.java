/*
 * Receives push broadcasts and turns them into user-visible actions. When a message arrives, the
 * extra JSON payload is parsed into a PushMsg and its type code picks the screen to open. That
 * screen is wrapped in a PendingIntent and passed to NotificationUtil with the title and text. If
 * the payload is absent or the type is unmatched, the notification is still shown, with no tap
 * target. When the user opens a notification, the main screen is brought forward.
 */
package com.veldanix.youth.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.veldanix.youth.R;
import com.veldanix.youth.model.MessageType;
import com.veldanix.youth.model.entity.msg.PushMsg;
import com.veldanix.youth.ui.exercise.exercise.ExerciseActivity;
import com.veldanix.youth.ui.lesson.details.LessonDetailsActivity;
import com.veldanix.youth.ui.main.MainActivity;
import com.veldanix.youth.utils.NotificationUtil;

public class PushReceiver extends BroadcastReceiver {

    private Gson mGson;

    public PushReceiver() {
        mGson = new Gson();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Actions other than the two listed are ignored.
        switch (intent.getAction()) {
            case "cn.jpush.android.intent.NOTIFICATION_OPENED":
                handleNotification(context);
                break;
            case "cn.jpush.android.intent.MESSAGE_RECEIVED":
                handleMessage(context, bundle);
                break;

        }

    }

    /**
     * 收到一条新的消息，需要显示进通知栏中
     */
    private void handleMessage(Context context, Bundle bundle) {
        if (bundle == null) return;

        String title = bundle.getString("cn.jpush.android.TITLE");
        String message = bundle.getString("cn.jpush.android.MESSAGE");
        String codeS = bundle.getString("cn.jpush.android.EXTRA");
        // Gson returns null for a null or empty payload string, and that path reaches the else
        // branch below.
        PushMsg pushMsg = mGson.fromJson(codeS, PushMsg.class);
        if (pushMsg != null) {
            Intent intent = null;
            MessageType type = MessageType.getStatusValue(pushMsg.getMessageTypeCode());
            // Only the three listed types build an intent; any other type leaves intent null and
            // falls to the plain notification.
            switch (type) {
                case ExerciesRemind:
                case TeacherRemind:
                    intent = ExerciseActivity.getIntentFromPushMsg(context, pushMsg.getBusinessId());
                    break;
                case MomentRemind:
                    intent = LessonDetailsActivity.getIntenFromPushMsg(context, pushMsg.getBusinessId());
                    break;
            }

            if (intent != null) {
                // Request code 1 is fixed, so a matching PendingIntent from an earlier message is
                // cancelled and replaced by this one.
                int flag = PendingIntent.FLAG_CANCEL_CURRENT;
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, flag);
                NotificationUtil.showNotification(context, "study", R.mipmap.app_icon, R.mipmap.app_icon, title, message, pendingIntent);
            } else {
                NotificationUtil.showNotification(context, "study", R.mipmap.app_icon, R.mipmap.app_icon, title, message, null);
            }
        } else {
            NotificationUtil.showNotification(context, "study", R.mipmap.app_icon, R.mipmap.app_icon, title, message, null);
        }

    }

    /**
     * 用户点击了一条消息，起进入app
     */
    private void handleNotification(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK is required because a receiver's context is not an Activity. CLEAR_TOP drops
        // screens above an existing MainActivity instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
