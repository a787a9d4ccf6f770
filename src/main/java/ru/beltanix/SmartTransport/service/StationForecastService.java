/*
 * Runs a foreground service that polls arrival forecasts for one station every five seconds, shows
 * the chosen route's arrival times in an ongoing notification and can speak a short status.
 * onStartCommand reads the route, station and voice settings from intent extras, posts the
 * notification, replaces any running ForecastThread and sets an optional close deadline. The
 * worker fetches the forecasts and picks the entry for rid. It rebuilds arriveTime and statusText
 * with buildArrivalText and buildNearbyText, then switches to the main thread to repost the
 * notification. arriveTime, statusText, closeTime and the voice fields are shared by
 * onStartCommand, the worker and createNotification. The notification's close action sends an
 * intent back to onStartCommand.
 */
package ru.beltanix.SmartTransport.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import alnolia.TimeFormatter;
import alnolia.TtsEngine;
import alnolia.VoiceTimings;

import androidx.core.app.NotificationCompat;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.util.Date;
import java.util.List;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.server.DataCache;
import ru.beltanix.SmartTransport.server.Server;
import ru.beltanix.SmartTransport.server.data.ServerFores;
import ru.beltanix.SmartTransport.server.data.ServerStation;
import ru.beltanix.SmartTransport.server.data.ServerStationForecastsMaxInfo;
import ru.beltanix.SmartTransport.storage.SettingsStorage;

public class StationForecastService extends Service {
    /**
     * The current polling thread. It is interrupted and replaced on every start command and
     * cleared on close.
     */
    public Thread worker;
    /**
     * Bound clients get this service instance itself, so they read its public status fields
     * directly.
     */
    public final IBinder binder = new StationForecastService.ServiceBinder();
    // Runtime status
    public boolean voiceEnabled;
    /**
     * Null means the service never stops on its own. Otherwise the worker stops the service on the
     * first loop after this moment.
     */
    public Date closeTime = null;
    /**
     * Reset to Integer.MAX_VALUE on each start command and set to the matched forecast's
     * nearby_time whenever an announcement is spoken.
     */
    public int nearbyTime;
    /**
     * Time of the last spoken message. The worker compares it with VoiceTimings.announceInterval
     * to decide when unchanged text is repeated.
     */
    public Date lastAnnounce;
    /**
     * Last spoken text, repeated when data is missing. It is also set to the waiting text when the
     * route is absent from the forecasts.
     */
    public String statusText;
    public TtsEngine speaker;
    // Route parameters
    public String routeName;
    public int rid;
    public int stationId;
    // status text
    public String title;
    /**
     * Shown after the route name in the notification text. The worker overwrites it on each
     * successful poll.
     */
    public String arriveTime;

    /**
     * Read by the worker on every poll to pick this route's entry from the station forecasts.
     */
    public int getRid() {
        return rid;
    }

    public class ServiceBinder extends Binder {
        public StationForecastService getService(){
            return StationForecastService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A "close" intent comes from the notification's action button; it stops the worker and
        // the service without reading any route extras. A sticky restart brings no intent and no
        // route to show, so it stops the same way.
        boolean isClose = intent == null || intent.getBooleanExtra("close", false);
        if (isClose) {
            // Stop service
            stopForeground(true);
            if (worker != null) {
                worker.interrupt();
                worker = null;
            }
            stopSelf();
            return Service.START_STICKY;
        }


        // A missing route or station extra leaves rid or stationId at 0.
        this.routeName = intent.getStringExtra("arg route name");
        this.rid = intent.getIntExtra("arg_rid", 0);
        this.stationId = intent.getIntExtra("arg_station", 0);

        // Station name (title)
        this.title = "Время прибытия";
        // Linear search of the cached station list. If no station has this id, the default title
        // set just above is kept.
        for(ServerStation st : DataCache.getStationsLazy())
            if (st.id == stationId) {
                this.title = st.name;
                break;
            }

        // Arrive time
        this.arriveTime = intent.getStringExtra("arg arrive time");

        this.voiceEnabled = intent.getBooleanExtra("arg voice msg", false);

        // On API 26 and later the channel has to exist before startForeground posts a notification
        // on it.
        createNotificationChannel();
        // The foreground service type is passed only above API 33
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.TIRAMISU)
            startForeground(8312, createNotification());
        else
            startForeground(8312, createNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);

        // Stop previous worker thread
        if (worker != null){
            worker.interrupt();
            worker = null;
        }

        // The speaker is created only when voice is requested on API 21 or later, and the worker
        // guards every speak call with the same condition. Setting lastAnnounce to now makes the
        // repeat interval count from the start. A first status that differs from statusText is
        // still spoken at once.
        if (this.voiceEnabled && (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)){
            // init speaker
            this.speaker = new TtsEngine(getApplicationContext());
            this.lastAnnounce = new Date();
        }
        // Init variables

        this.nearbyTime = Integer.MAX_VALUE;
        // The thread rereads closeTime on each loop, so the deadline assigned below takes effect
        // from its next check.
        worker = new ForecastThread(stationId);
        worker.start();

        // Параметры закрытия сервиса
        // Если есть - сохранить время закрытия
        if (intent.hasExtra("arg_close_time")){
            int minsLive = intent.getIntExtra("arg_close_time", 5);
            // The deadline is counted in milliseconds from now. For example, 5 minutes gives now +
            // 5 * 60 * 1000 = 300000 ms.
            this.closeTime = new Date((new Date()).getTime() + minsLive * 60 * 1000);
        } else
            this.closeTime = null;


        return Service.START_STICKY;
    }

    /**
     * Polling loop. It ends when interrupted, when the close deadline passes, on
     * InterruptedException, or on an InterruptedIOException that is not a socket timeout.
     */
    public class ForecastThread extends Thread{

        public int stationId;

        public ForecastThread(int stationId) {
            super();
            this.stationId = stationId;
        }

        @Override
        public void run() {
            super.run();
            while (true){
                // Checked at the top of every pass, so an interrupt that arrives during the
                // network call or the notification update ends the loop on the next pass.
                if (isInterrupted()) return;
                if ((closeTime != null) && (new Date()).after(closeTime)){
                    // stopForeground and stopSelf are posted to the main thread through a
                    // completed Completable observed there. The worker returns without waiting for
                    // them to run.
                    Completable.complete().observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action() {
                                @Override
                                public void run() {
                                    stopForeground(true);
                                    stopSelf();
                                }
                            }, new Consumer() {
                                public void handleError(Throwable throwable) {
                                    throwable.printStackTrace();
                                }

                                @Override
                                public void accept(Object o) {
                                    handleError((Throwable) o);
                                }
                            });

                    return;
                }
                try {
                    // запросить обновленные данные
                    List<ServerStationForecastsMaxInfo> forecasts = Server.getApi().getStationForecasts(SettingsStorage.getCityCode(), this.stationId).execute().body();
                    // With no data, the previous statusText is repeated once the announce interval
                    // has passed. The loop then sleeps 5 s and skips the notification update.
                    if (forecasts == null) {
                        if (voiceEnabled && (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
                            Date now = new Date();
                            if ((now.getTime() - lastAnnounce.getTime()) > VoiceTimings.announceInterval)
                            {
                                lastAnnounce = now;
                                speaker.speak(statusText);
                            }
                        }
                        Thread.sleep(5000L);
                        continue;
                    }
                    else {

                        ServerStationForecastsMaxInfo sf1 = null;
                        // A full scan with no break. If several entries share the rid, the last
                        // one wins.
                        for(int i= 0; i< forecasts.size(); i++){
                            if (forecasts.get(i).rid == getRid())
                                sf1 = forecasts.get(i);
                        }
                        // Stays empty when the route is absent, so the voice check below sees a
                        // change from any earlier non-empty text.
                        String newStatusText = "";

                        if (sf1 == null) {
                            // Рейса нет в списке
                            StationForecastService.this.arriveTime = (statusText = "ждём следующего");
                        } else {
                            // The notification text is updated on every poll. statusText changes
                            // only when an announcement is made below.
                            StationForecastService.this.arriveTime = buildArrivalText(sf1);

                            // Информация для страницы голосовых сообщений
                            newStatusText = buildNearbyText(sf1);
                        }

                        // Запустить озвучку сообщений - если с момента последней озвучки была смена состояния или прошло N секунд
                        if (voiceEnabled && (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP))
                        {
                            Date now = new Date();
                            // Speaks when the text changed or when the interval elapsed. Identical
                            // text is repeated only after VoiceTimings.announceInterval ms.
                            if (!newStatusText.equals(statusText) || ((now.getTime() - lastAnnounce.getTime()) > VoiceTimings.announceInterval))
                            {
                                lastAnnounce = now;
                                nearbyTime = sf1.nearby_time;
                                statusText = newStatusText;
                                speaker.speak(statusText);
                            }
                        }
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    // SocketTimeoutException is a subclass of InterruptedIOException but only
                    // means a slow response, so the loop retries. Any other
                    // InterruptedIOException, or a set interrupt flag, ends the thread. Other
                    // errors fall through to the notification refresh with the previous text.
                    if (isInterrupted() || (e instanceof InterruptedIOException && !(e instanceof SocketTimeoutException))) return;
                }

                try {
                    // Обновление нотификации выполняется в UI потоке
                    Completable.complete().observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action() {
                                @Override
                                public void run() {
                                    // Reposting with the same id 8312 replaces the existing
                                    // notification with the current title and arriveTime.
                                    startForeground(8312, createNotification());
                                }
                            }, new Consumer() {
                              public void handleError(Throwable throwable) {
                                  throwable.printStackTrace();
                              }

                              @Override
                              public void accept(Object o) {
                                  handleError((Throwable) o);
                              }
                          });

                    // The 5 s pause sets the polling period. An interrupt during the sleep ends
                    // the thread.
                    Thread.sleep(5000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }


    /**
     * Maps the two known info codes to string resources. For an empty code it lists minutes for
     * every vehicle not at the end point, using integer division. For example, arrt values 130 and
     * 400 become "2, 6, ". The prefix is then inserted in front, the last comma is removed and the
     * minutes unit appended. Any other info code yields an empty string.
     */
    public final String buildArrivalText(ServerStationForecastsMaxInfo sf){
        StringBuilder text = new StringBuilder();
        switch (sf.info){
            case "no_transports_with_gps":
                text.append(getResources().getString(R.string.no_transports_with_gps));
                break;
            case "no_transports_in_our_direction":
                text.append(getResources().getString(R.string.no_transports_in_our_direction));
                break;
            case "":
                boolean atEndPointAdded = false;
                boolean arrivalTimeAdded = false;
                for(ServerFores f : sf.fores)
                    if (f.state_id == ServerFores.STATE_VEHICLE_ON_END_POINT)
                        atEndPointAdded = true;
                    else {
                        arrivalTimeAdded = true;
                        text.append(f.arrt / 60L);
                        text.append(", ");
                    }

                if (arrivalTimeAdded)
                    text.insert(0, getResources().getString(R.string.across) + " ");

                if (atEndPointAdded){
                    if (arrivalTimeAdded){
                        // Deletes only the trailing comma, keeping the space before the minutes
                        // unit or the end point note.
                        text.delete(text.length()-2, text.length()-1);
                        // all forecast times added
                        text.append(getResources().getString(R.string.min));
                        text.append(", ");
                        text.append(getResources().getString(R.string.plus_on_end_point_short));
                    }else{
                        // no arrival times but there is object on endpoint
                        text.append(getResources().getString(R.string.on_end_point_short));
                    }
                }else{
                    // no endpoints
                    if (arrivalTimeAdded) {
                        text.delete(text.length()-2, text.length()-1);
                        text.append(getResources().getString(R.string.min));
                    }
                }
                break;
        }

        return text.toString();
    }

    /**
     * Always starts with routeName and a space. An unrecognised info code leaves just that prefix.
     */
    public final String buildNearbyText(ServerStationForecastsMaxInfo sf) {
        StringBuilder res = new StringBuilder(routeName);
        res.append(' ');
        switch (sf.info) {
            case "no_transports_with_gps":
                res.append(getResources().getString(R.string.no_transports_with_gps));
                break;
            case "no_transports_in_our_direction":
                res.append(getResources().getString(R.string.no_transports_in_our_direction));
                break;
            case "":
                // For an empty code, a nearest vehicle at the end point gets a fixed phrase.
                // Otherwise nearby_time is formatted by TimeFormatter.
                if (sf.nearby_state_id == ServerFores.STATE_VEHICLE_ON_END_POINT)
                    res.append(getResources().getString(R.string.nearest_on_end_point_short));
                else
                    res.append(TimeFormatter.format(this, sf.nearby_time));
                break;
            default:
                break;
        }
        return res.toString();
    }


    public final Notification createNotification() {
        // The close action targets this same service with close=true, which onStartCommand treats
        // as a stop request. Request code 0 and FLAG_IMMUTABLE give the same kind of PendingIntent
        // on every rebuild.
        Intent notificationIntent = new Intent(this, StationForecastService.class);
        notificationIntent.putExtra("close", true);
        PendingIntent pendingIntent =
                PendingIntent.getService(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        // The channel id here must match the one registered in createNotificationChannel.
        Notification notification = new NotificationCompat.Builder(this, "ForegroundServiceChannel")
                .setContentTitle(this.title)
                .setContentText(this.routeName + " - " + this.arriveTime)
                .setSmallIcon(R.drawable.bus_front_icon)
                .setSound(null)
                .addAction(R.drawable.bus_front_icon, "Закрыть", pendingIntent)
                .build();

        // Plain assignment replaces every flag the builder set with FLAG_ONGOING_EVENT alone.
        notification.flags = Notification.FLAG_ONGOING_EVENT;

        return notification;
    }



    public final void createNotificationChannel() {
        // Channels exist only from API 26. Below that, the builder's channel id has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("ForegroundServiceChannel", "Foreground Service Channel", NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);
        }
    }
}
