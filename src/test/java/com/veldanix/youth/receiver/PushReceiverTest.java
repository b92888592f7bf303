/*
 * Checks how PushReceiver turns push broadcasts into screens under Robolectric. A received message
 * with an exercise-reminder payload must post a notification whose tap opens that exercise. An
 * opened-notification broadcast must start the main screen. Each test builds the broadcast Intent
 * by hand, calls onReceive directly, and then inspects the shadows of the notification manager or
 * the application.
 */
package com.veldanix.youth.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.veldanix.youth.ui.exercise.exercise.ExerciseActivity;
import com.veldanix.youth.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    @Test
    public void exerciseReminderNotificationOpensItsExercise() {
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED");
        push.putExtra("cn.jpush.android.TITLE", "练习提醒");
        push.putExtra("cn.jpush.android.MESSAGE", "老师布置了新练习");
        // The extra is JSON: messageTypeCode 1 is expected to route to ExerciseActivity, and
        // businessId 601 must come through as the "business" int extra checked below.
        push.putExtra("cn.jpush.android.EXTRA", "{\"messageTypeCode\":1,\"businessId\":601}");
        new PushReceiver().onReceive(app, push);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) relies on this being the only notification posted in the test's fresh
        // application.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The saved intent is the one the PendingIntent wraps, so the test reads what a tap would
        // launch without sending it.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ExerciseActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(601, tap.getIntExtra("business", -1));
        assertEquals(ExerciseActivity.COME_FROM_MSG, tap.getIntExtra("type", -1));
    }

    @Test
    public void openedNotificationStartsTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        // No extras are set here, so the opened path must start MainActivity without any payload.
        new PushReceiver().onReceive(app, new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED"));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
