package com.google.firebase.messaging;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (no Firebase push service
 * here): the app's service extends it and is started by whoever delivers a message, with the
 * action com.google.firebase.MESSAGING_EVENT and the message in the extras (see RemoteMessage),
 * or with com.google.firebase.messaging.NEW_TOKEN and the extra "token". As the real service does,
 * it hands them to onMessageReceived / onNewToken on a background thread; a message with a
 * notification part that comes while the app is not in the foreground is shown as a notification
 * instead, opening the app's launcher activity.
 */
public class FirebaseMessagingService extends Service {
    public static final String ACTION_MESSAGE = "com.google.firebase.MESSAGING_EVENT";
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
    private static final String CHANNEL_ID = "fcm_fallback_notification_channel";

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        executor.execute(() -> {
            if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
                onNewToken(intent.getStringExtra("token"));
            } else if (ACTION_MESSAGE.equals(intent.getAction()) && intent.getExtras() != null) {
                RemoteMessage message = new RemoteMessage(intent.getExtras());
                if (message.getNotification() != null && !isAppInForeground()) {
                    showNotification(message.getNotification());
                } else {
                    onMessageReceived(message);
                }
            }
            stopSelf(startId);
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }

    private boolean isAppInForeground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    private void showNotification(RemoteMessage.Notification notification) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Misc", NotificationManager.IMPORTANCE_DEFAULT));
        }
        android.app.Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new android.app.Notification.Builder(this, CHANNEL_ID) : new android.app.Notification.Builder(this);
        CharSequence title = notification.getTitle() != null ? notification.getTitle() : getApplicationInfo().loadLabel(getPackageManager());
        int icon = getApplicationInfo().icon != 0 ? getApplicationInfo().icon : android.R.drawable.stat_notify_chat;
        builder.setSmallIcon(icon).setContentTitle(title).setContentText(notification.getBody()).setAutoCancel(true);
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(this, 0, launch, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT));
        }
        manager.notify("FCM-Notification:" + SystemClock.uptimeMillis(), 0, builder.build());
    }
}
