/*
 * Runs one arrival check per start on a worker thread, speaks and shows the outcome, and chains
 * the next check through an alarm. startVoice packs the state, start time, sound flag and fallback
 * text into an intent. onStartCommand interrupts any earlier worker, reads those extras, goes
 * foreground on Android O and later, and starts a VoiceTask. When fetchArrival returns,
 * handleResult speaks and notifies and scheduleAlarm arms AccessibilityVoiceReceiver, which calls
 * startVoice again; sendResultBroadcast informs the screen and stores the message and finished
 * flag. The worker and onStartCommand share speakThread under the service's lock, and a close
 * request cancels the alarm and stops the service.
 */
package ru.beltanix.SmartTransport.impaired.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;

import alnolia.TtsEngine;
import alnolia.VoiceTask;
import alnolia.VoiceTimings;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.Date;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.impaired.data.VehicleState;
import ru.beltanix.SmartTransport.impaired.receiver.AccessibilityVoiceReceiver;
import ru.beltanix.SmartTransport.storage.SettingsStorage;

public class AccessibilityVoiceService extends Service {
    public final String tag = getClass().getSimpleName();
    /**
     * The foreground notification and the alert notification use separate ids, so the alert can be
     * cancelled and re-posted without touching the foreground one.
     */
    public final int foregroundId = 8313;
    public final int alertNotificationId = 8314;

    public TtsEngine ttsEngine;

    public boolean soundOn;
    /**
     * Wall-clock milliseconds at which the next routine speech is due; set on each start.
     */
    public long speakTime;
    /**
     * Fallback text used when a result arrives with an empty message.
     */
    public String lastMessage;

    /**
     * The current worker; a worker whose thread no longer equals this drops its result.
     */
    public Thread speakThread;

    public VehicleState vehicleState;

    /**
     * Alarm action handled by AccessibilityVoiceReceiver.
     */
    static public final String BROADCAST_ACTION = "action_voice_pr_status_change";
    /**
     * Result broadcast that the start screen listens for.
     */
    static public final String BROADCAST_ACTIVITY_ACTION = "action_voice_ui_status_change";
    /**
     * Sent on close.
     */
    static public final String BROADCAST_CANCEL_ACTIVITY_ACTION = "action_voice_ui_cancel";
    /**
     * Key for the result both in the screen broadcast and in the alarm bundle.
     */
    static public final String EXTRA_VOICE_RESULT = "accessibilityVoiceRunnableResult";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding returns no interface.
        return null;
    }

    /**
     * A timeStartNewSpeak of 0 means no deadline yet, and onStartCommand replaces it with now plus
     * NEXT_SPEAK_DELAY. The sound flag is carried as 1 or 0.
     */
    public static void startVoice(Context context, VehicleState vehicleState, long timeStartNewSpeak, boolean sound, String lastMessage) {
        Intent intent = new Intent(context, AccessibilityVoiceService.class);
        intent.putExtra("VehicleState", vehicleState);
        intent.putExtra("timeStartNewSpeak", timeStartNewSpeak);
        intent.putExtra("sound", (sound) ? 1 : 0);
        intent.putExtra("lastMsg", lastMessage);

        // From O, a service started this way must call startForeground soon after, which
        // onStartCommand does.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            context.startForegroundService(intent);
        else
            context.startService(intent);
    }

    /**
     * A close request carries no text, so the close path stores a null last message.
     */
    public static void stopVoice(Context context) {
        Intent intent = new Intent(context, AccessibilityVoiceService.class);
        intent.putExtra("close", true);
        context.startService(intent);
    }

    /**
     * Foreground notification whose Close action sends a close request back to this service.
     */
    public final Notification buildNotification(String msg) {
        Intent intent = new Intent(this, AccessibilityVoiceService.class);
        intent.putExtra("close", true);
        PendingIntent buttonPendingIntent = PendingIntent.getService(this, 0,
                intent, PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(this, "AccessibilityVoiceServiceChannel")
                .setContentTitle(getString(R.string.app_name))
                .setContentText(msg)
                .setSmallIcon(R.drawable.bus_front_icon)
                .setSound(null)
                .addAction(R.drawable.bus_front_icon, getString(R.string.close), buttonPendingIntent)
                .build();

        notification.flags = Notification.FLAG_ONGOING_EVENT;

        return notification;
    }

    /**
     * Creating an existing channel again does not duplicate it, so calling this on every start is
     * allowed.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    public final void createChannel(Context context){
        NotificationChannel channel = new NotificationChannel("AccessibilityVoiceServiceChannel",
                "Accessibility Voice Service Channel", NotificationManager.IMPORTANCE_LOW);
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(channel);
    }

    public boolean handleResult(AccessibilityVoiceRunnableResult result) {
        long curTime = new Date().getTime();
        // The fallback is the text given at start, which is either the screen's current text or
        // the previous result's message.
        if(result.message.length() == 0)
            result.message = this.lastMessage;

        // By default the current deadline is kept; the branches that speak move it to now plus
        // NEXT_SPEAK_DELAY.
        result.speakAt = speakTime;
        boolean scheduleAlarm;
        switch (result.resultCode) {
            // Final arrival: spoken when sound is on, with no further alarm.
            case ARRIVED_STATION_TO:
                showResultNotification(result);
                if(soundOn && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    ttsEngine.speak(result.message);
                scheduleAlarm = false;
                break;
            case ARRIVED_ON_STATION_FROM:
            case ARRIVING_STATION:
            case ARRIVING_STATION_TO:
            case ARRIVING_ON_STATION_FROM:
                showResultNotification(result);
                result.speakAt = curTime + VoiceTimings.NEXT_SPEAK_DELAY;
                if(soundOn && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    ttsEngine.speak(result.message);
                scheduleAlarm = true;
                break;
            // Error texts are spoken even with sound off, and checking continues.
            case IO_ERROR:
            case JSON_ERROR:
                showResultNotification(result);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    ttsEngine.speak(result.message);
                scheduleAlarm = true;
                break;
            // Also spoken regardless of the sound flag, and ends tracking.
            case VECHILE_NOT_FOUND:
                showResultNotification(result);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    ttsEngine.speak(result.message);

                scheduleAlarm = false;
                break;
            // Routine update, spoken only once the deadline has passed. Example: a start with time
            // 0 at T sets speakTime to T+NEXT_SPEAK_DELAY. A NOTHING result before then stays
            // silent and keeps speakAt at that deadline, which the receiver passes back, so the
            // next check compares against the same moment.
            case NOTHING:
                if(curTime > speakTime) {
                    result.speakAt = curTime + VoiceTimings.NEXT_SPEAK_DELAY;
                    showResultNotification(result);
                    if(soundOn && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        ttsEngine.speak(result.message);
                    scheduleAlarm = true;
                }
                else
                    scheduleAlarm = true;
                break;
            // Any other code stops the chain of alarms.
            default:
                scheduleAlarm = false;
        }

        return scheduleAlarm;
    }

    /**
     * Implicit broadcast carrying only an action. The screen's receiver gets it only while
     * resumed, so the flag and message are also stored for its onResume.
     */
    public final void sendResultBroadcast(AccessibilityVoiceRunnableResult result) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ACTIVITY_ACTION);
        intent.putExtra(EXTRA_VOICE_RESULT, result);
        sendBroadcast(intent);

        boolean isFinished = result.isFinished();
        SettingsStorage.setAccessibilityStartActivityFlag(isFinished);
        SettingsStorage.setAccessibilityStartActivityLastMsg(result.message);
    }

    /**
     * The bundle holds what the receiver needs to call startVoice: the service's state, this
     * result and the sound flag.
     */
    public final void scheduleAlarm(AccessibilityVoiceRunnableResult result) {
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, AccessibilityVoiceReceiver.class);
        intent.setAction(BROADCAST_ACTION);
        Bundle bundle = new Bundle();
        bundle.putParcelable("vehicleState", this.vehicleState);
        bundle.putParcelable(EXTRA_VOICE_RESULT, result);
        bundle.putInt("sound", soundOn ? 1 : 0);
        intent.putExtra("bundle", bundle);
        int flags = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 7, intent, flags);

        // Clears any earlier pending alarm with the same request code 7, action and receiver
        // before setting the new one.
        am.cancel(pendingIntent);

        // Elapsed realtime is unaffected by wall-clock changes, and the WAKEUP type fires even
        // while the device sleeps.
        long schedAt = SystemClock.elapsedRealtime() + (VoiceTimings.ALARM_DELAY);
        am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, schedAt, pendingIntent);
    }

    /**
     * Posts the alert under its own id, cancelling the previous one first. Its Close action also
     * carries the message, which the close path saves.
     */
    public final void showResultNotification(AccessibilityVoiceRunnableResult result) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            createChannel(getApplicationContext());

        Intent intent = new Intent(getApplicationContext(), AccessibilityVoiceService.class);
        intent.putExtra("close", true);
        intent.putExtra("text", result.message);
        PendingIntent buttonPendingIntent = PendingIntent.getService(getApplicationContext(), 0,
                intent, PendingIntent.FLAG_IMMUTABLE);

        Notification notification = new NotificationCompat.Builder(getApplicationContext(), "AccessibilityVoiceServiceChannel")
                .setContentTitle(getApplicationContext().getString(R.string.app_name))
                .setContentText(result.message)
                .setSmallIcon(R.drawable.bus_front_icon)
                .setSound(null)
                .addAction(R.drawable.bus_front_icon, getApplicationContext().getString(R.string.close), buttonPendingIntent)
                .build();

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
        notificationManager.cancel(alertNotificationId);
        notificationManager.notify(alertNotificationId, notification);

    }

    @Override
    public void onDestroy() {
        // Once speakThread is null, a worker that still reaches its result block fails the
        // identity check and drops its result.
        if(this.speakThread != null) {
            this.speakThread.interrupt();
            this.speakThread = null;
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Done under the same lock the worker takes, so a worker still running sees a different
        // speakThread and drops its result.
        synchronized (this) {
            if(this.speakThread != null) {
                this.speakThread.interrupt();
                this.speakThread = null;
            }
        }

        // Close request from stopVoice or from a notification's Close action.
        if(intent.getBooleanExtra("close", false)) {
            stopForeground(true);

            // A stored flag of true makes the start screen move on at its next onResume; the
            // message is the notification's text, or null from stopVoice.
            SettingsStorage.setAccessibilityStartActivityFlag(true);
            SettingsStorage.setAccessibilityStartActivityLastMsg(intent.getStringExtra("text"));

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
            notificationManager.cancel(alertNotificationId);

            AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

            // Matches the alarm from scheduleAlarm, so no further check fires.
            Intent alarmIntent = new Intent(this, AccessibilityVoiceReceiver.class);
            alarmIntent.setAction(BROADCAST_ACTION);
            int flags_ = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 7, alarmIntent, flags_);

            am.cancel(pendingIntent);

            Intent intentCancel = new Intent();
            intentCancel.setAction(BROADCAST_CANCEL_ACTIVITY_ACTION);
            sendBroadcast(intentCancel);

            stopSelf();
            return START_NOT_STICKY;
        }

        // Each start replaces the state, sound flag and fallback text.
        this.vehicleState = intent.getParcelableExtra("VehicleState");
        this.soundOn = intent.getIntExtra("sound", 1) == 1;
        this.lastMessage = intent.getStringExtra("lastMsg");

        this.speakTime = intent.getLongExtra("timeStartNewSpeak", 0);
        if(this.speakTime == 0)
            this.speakTime = new Date().getTime() + VoiceTimings.NEXT_SPEAK_DELAY;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(this);
            // Must follow startForegroundService promptly; the notification shows the fallback
            // text.
            startForeground(foregroundId, buildNotification(this.lastMessage));
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            this.ttsEngine = new TtsEngine(getApplicationContext());

        // Kept so the worker stops only its own start: stopSelf with an id does nothing if a newer
        // start has arrived.
        final int taskStartId = startId;
        VoiceTask task = new VoiceTask(this, this.vehicleState) {
            @Override
            public void run() {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                if(pm != null) {
                    PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, context.getPackageName()+":AccessibilityVoiceReceiver");
                    if(wl != null)
                        wl.acquire();
                    AccessibilityVoiceRunnableResult result = fetchArrival();
                    synchronized (AccessibilityVoiceService.this) {
                        // Only the current check handles its result; a replaced one drops it.
                        if(AccessibilityVoiceService.this.speakThread == Thread.currentThread()) {
                            // handleResult runs first because it sets speakAt and the message
                            // fallback that the alarm and the broadcast then carry.
                            boolean scheduleAlarm = handleResult(result);
                            if(scheduleAlarm)
                                scheduleAlarm(result);

                            sendResultBroadcast(result);
                            stopSelf(taskStartId);
                        }
                    }
                    if(wl != null)
                        wl.release();
                }
            }
        };

        // Assigned before start(), so the new worker's identity check sees its own thread.
        this.speakThread = new Thread(task);
        this.speakThread.start();

        // Not restarted by the system with a null intent: the next check comes from the alarm.
        return START_NOT_STICKY;
    }

}
