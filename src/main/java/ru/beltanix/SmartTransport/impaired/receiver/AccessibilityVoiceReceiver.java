/*
 * Handles the alarm armed by the voice service and starts the next check. Any action other than
 * BROADCAST_ACTION is ignored. For the alarm action it starts a new thread, holds a wake lock,
 * unpacks the bundle written by scheduleAlarm and calls startVoice, passing the previous result's
 * speakAt as the start time and its message as the fallback text.
 */
package ru.beltanix.SmartTransport.impaired.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;

import ru.beltanix.SmartTransport.impaired.data.VehicleState;
import ru.beltanix.SmartTransport.impaired.service.AccessibilityVoiceRunnableResult;
import ru.beltanix.SmartTransport.impaired.service.AccessibilityVoiceService;

public class AccessibilityVoiceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent.getAction() == null || !intent.getAction().equals(AccessibilityVoiceService.BROADCAST_ACTION))
            return;

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                if (pm != null) {
                    PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, context.getPackageName() + ":AccessibilityVoiceReceiver");
                    if (wl != null)
                        wl.acquire();
                    Bundle bundle = intent.getBundleExtra("bundle");
                    VehicleState vehicleState = bundle.getParcelable("vehicleState");
                    AccessibilityVoiceRunnableResult result = bundle.getParcelable(AccessibilityVoiceService.EXTRA_VOICE_RESULT);
                    // A missing sound entry defaults to 1, which means sound on.
                    int soundFlag = bundle.getInt("sound", 1);
                    boolean sound = (soundFlag == 1);
                    // Feeding speakAt back keeps the service comparing against the same speech
                    // deadline across alarms.
                    AccessibilityVoiceService.startVoice(context, vehicleState, result.speakAt, sound, result.message);

                    if (wl != null)
                        wl.release();
                }
            }
        });

        t.start();
    }
}
