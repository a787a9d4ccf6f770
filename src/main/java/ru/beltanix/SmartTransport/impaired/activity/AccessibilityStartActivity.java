/*
 * Shows and speaks the live voice forecast for the chosen route while AccessibilityVoiceService
 * does the checking. onCreate builds the route caption, creates the VehicleState and starts the
 * service. Results then reach the screen in two ways: through StatusReceiver while it is resumed,
 * and through the message and flag stored in SettingsStorage while it is not, which onResume reads
 * back. Tapping the message or the sound icon restarts the service with the current state. Going
 * back stops the service and cancels its pending alarm.
 */
package ru.beltanix.SmartTransport.impaired.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import alnolia.ActivityStartBinding;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.impaired.data.VehicleState;
import ru.beltanix.SmartTransport.impaired.receiver.AccessibilityVoiceReceiver;
import ru.beltanix.SmartTransport.impaired.service.AccessibilityVoiceRunnableResult;
import ru.beltanix.SmartTransport.impaired.service.AccessibilityVoiceService;
import ru.beltanix.SmartTransport.server.DataCache;
import ru.beltanix.SmartTransport.server.data.ServerRoute;
import ru.beltanix.SmartTransport.server.data.ServerRouteType;
import ru.beltanix.SmartTransport.server.data.ServerStation;
import ru.beltanix.SmartTransport.storage.SettingsStorage;

public class AccessibilityStartActivity extends AccessibilityBaseActivity {

    public ActivityStartBinding binding;

    public final String className = getClass().getSimpleName();

    public TextView messageView;
    public ImageView soundIcon;
    /**
     * Starts on and is passed to every startVoice call from this screen; only toggleSound changes
     * it.
     */
    public boolean soundOn = true;
    /**
     * Built once in onCreate and registered only between onResume and onPause, so broadcasts sent
     * while paused are missed here and recovered from SettingsStorage instead.
     */
    public StatusReceiver statusReceiver;
    public IntentFilter statusFilter;

    /**
     * Starts from selectRoute and is replaced by the state each service result carries, so later
     * restarts continue from the latest forecasts.
     */
    public VehicleState vehicleState;

    @Override
    public void updateViews() {

    }

    @Override
    public void loadContent() {
        // Compares with the initial wait prompt: once a result has replaced the text, nothing is
        // spoken here.
        if(messageView.getText().toString().equals(getString(R.string.plz_wait6_impaired)))
            speakInterrupting(getString(R.string.plz_wait6_impaired));
    }

    @Override
    public void onBackPressed() {
        // stopVoice asks the service to close; clearVoiceState then resets the stored flag and
        // message and cancels the alarm.
        AccessibilityVoiceService.stopVoice(this);
        clearVoiceState();
        startPrevActivity(AccessibilitySelectTransportActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityStartBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        messageView = binding.messageText;

        soundIcon = binding.soundIcon;

        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackClick();
            }
        });

        binding.messageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                restartVoice();
            }
        });

        binding.soundIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSound();
            }
        });


        // Each lookup uses ids from the inherited selectRoute. The caption joins type name, "№ "
        // plus route number and the from and to station names, and is appended after ": " to the
        // label's existing text.
        String type = DataCache.getRouteTypesLazy().get(selectRoute.routeType).name;

        ServerRoute route = DataCache.getRoutesByIdLazy().get(selectRoute.routeId);
        String routeNumber = "№ " + route.number;

        ServerStation stationFrom = DataCache.getStationsByIdLazy().get(selectRoute.stationFromId);
        String stationFromName = stationFrom.name;

        ServerStation stationTo = DataCache.getStationsByIdLazy().get(selectRoute.stationToId);
        String stationToName = stationTo.name;

        TextView textView2 = findViewById(R.id.text_choice_map_point2);
        String text = textView2.getText() + ": " + type + " " + routeNumber + " " + getString(R.string.simple_from_impaired) + " " + stationFromName + " " + getString(R.string.simple_to_impaired) + " " + stationToName;
        textView2.setText(text);

        vehicleState = new VehicleState(selectRoute);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        statusReceiver = new StatusReceiver();
        statusFilter = new IntentFilter();
        statusFilter.addAction(AccessibilityVoiceService.BROADCAST_ACTIVITY_ACTION);
        // The cancel action passes this filter, but StatusReceiver acts only on
        // BROADCAST_ACTIVITY_ACTION.
        statusFilter.addAction(AccessibilityVoiceService.BROADCAST_CANCEL_ACTIVITY_ACTION);

        //запускаем сервис
        AccessibilityVoiceService.startVoice(this, vehicleState, 0, soundOn, messageView.getText().toString());
    }

    @Override
    public void onPause() {
        unregisterReceiver(statusReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        // From Android 14 a receiver of the app's own broadcasts must say it is not exported
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(statusReceiver, statusFilter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(statusReceiver, statusFilter);
        super.onResume();
        //прочитать последния текст и флаг
        String msg = SettingsStorage.getAccessibilityStartActivityLastMsg();
        // Restores the text saved with the service's last result, skipping null, empty or
        // unchanged values.
        if(msg != null && msg.length() != 0
                && !messageView.getText().toString().equals(msg))
            messageView.setText(msg);

        // The flag is true after a finished result or a close from the notification, so the screen
        // moves on rather than showing a stopped forecast.
        if(SettingsStorage.getAccessibilityStartActivityFlag() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            startNextActivity(AccessibilitySelectTypeTransportActivity.class);
    }

    public void onBackClick() {
        onBackPressed();
    }

    /**
     * A start time of 0 makes the service set its next speech deadline to now plus
     * NEXT_SPEAK_DELAY, and the current text becomes its fallback message.
     */
    public void restartVoice() {
        AccessibilityVoiceService.startVoice(this, vehicleState, 0, soundOn, messageView.getText().toString());
    }

    public class StatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(AccessibilityVoiceService.BROADCAST_ACTIVITY_ACTION)) {
                // The key is the same string as AccessibilityVoiceService.EXTRA_VOICE_RESULT.
                AccessibilityVoiceRunnableResult result = intent.getParcelableExtra("accessibilityVoiceRunnableResult");

                //обновляем vehicleState
                vehicleState = result.vehicleState;

                //обновляем сообщение
                if(result.message.length() != 0
                        && !messageView.getText().toString().equals(result.message))
                    messageView.setText(result.message);

                // isFinished is true for ARRIVED_STATION_TO and VECHILE_NOT_FOUND, the same codes
                // for which the service sets no further alarm.
                if(result.isFinished() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    startNextActivity(AccessibilitySelectTypeTransportActivity.class);
            }
        }
    }

    /**
     * Flips the flag and updates the icon and its content description so a screen reader reports
     * the new state. It then speaks the change and restarts the service so later speech follows
     * the new setting.
     */
    public void toggleSound() {
        soundOn = !soundOn;
        String toast;
        if(soundOn) {
            soundIcon.setImageResource(R.drawable.ic_icn_sound_on);
            toast = getString(R.string.sound_impaired);//звук включен
        }
        else {
            soundIcon.setImageResource(R.drawable.ic_icn_sound_off);
            toast = getString(R.string.nosound_impaired);//звук выключен
        }
        soundIcon.setContentDescription(toast);

        speakInterrupting(toast);

        //перегенерировать прогноз с другиеми настройками
        AccessibilityVoiceService.startVoice(this, vehicleState, 0, soundOn, messageView.getText().toString());
    }

    public final void clearVoiceState() {
        SettingsStorage.setAccessibilityStartActivityFlag(false);
        SettingsStorage.setAccessibilityStartActivityLastMsg("");

        //Сбросить прогноз
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // Same receiver class, action and request code 7 as the service's scheduleAlarm, so this
        // cancels that pending alarm; PendingIntent matching ignores extras.
        Intent intent = new Intent(this, AccessibilityVoiceReceiver.class);
        intent.setAction(AccessibilityVoiceService.BROADCAST_ACTION);
        int flags = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 7, intent, flags);

        am.cancel(pendingIntent);
    }
}
