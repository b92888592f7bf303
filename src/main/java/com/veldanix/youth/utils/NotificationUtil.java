/*
 * Posts a single auto-cancelling notification, creating its channel first on Android 8.0 and
 * later, and numbers each posting from one process-wide counter.
 */
package com.veldanix.youth.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.util.concurrent.atomic.AtomicInteger;

public class NotificationUtil {

    /**
     * Seeded from the clock, so the starting id changes with the launch time; getAndIncrement
     * gives each caller a distinct value even across threads, wrapping to negative ids past
     * Integer.MAX_VALUE.
     */
    private static final AtomicInteger sNextId =
            new AtomicInteger((int) (System.currentTimeMillis() % Integer.MAX_VALUE));

    /**
     * Posts one notification on channelId (made on first use); a tap opens intent when it isn't
     * null. Each call gets its own id, so messages don't replace each other.
     */
    public static void showNotification(Context context, String channelId, int smallIcon, int largeIcon,
                                        String title, String content, PendingIntent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26, and a channel is created only when none has this id;
        // the id doubles as the channel's visible name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(channelId) == null) {
            manager.createNotificationChannel(new NotificationChannel(channelId, channelId,
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(smallIcon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon))
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true);
        if (intent != null) {
            builder.setContentIntent(intent);
        }
        // getAndIncrement returns the current value, so the first posting uses the seed itself.
        manager.notify(sNextId.getAndIncrement(), builder.build());
    }
}
