/*
 * Outcome of one arrival check: the updated VehicleState, a result code, the sentence to speak and
 * show, and the time the next speech is due. The static builders compose that sentence from string
 * resources and the current forecast's arrt and stname. Most of them pick the code by whether arrt
 * is below VoiceTimings.ARRIVED_THRESHOLD. The service fills speakAt in handleResult, then sends
 * the object through Parcel both to the screen by broadcast and to the alarm receiver inside a
 * bundle.
 */
package ru.beltanix.SmartTransport.impaired.service;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import alnolia.TimeFormatter;
import alnolia.VoiceTimings;

import java.util.ArrayList;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.impaired.data.VehicleState;
import ru.beltanix.SmartTransport.server.data.ServerVehicleForecastWithNames;

public class AccessibilityVoiceRunnableResult implements Parcelable {
    public VehicleState vehicleState;
    /**
     * Decides how the service speaks and whether it arms another alarm.
     */
    public RESULT resultCode;

    /**
     * Left at 0 by the builders; handleResult sets it, and the receiver feeds it back as the next
     * start time.
     */
    public long speakAt;
    public String message;

    /**
     * These two codes end tracking: the service arms no further alarm and the screen moves on.
     */
    public boolean isFinished() {
        return resultCode == RESULT.ARRIVED_STATION_TO
                || resultCode == RESULT.VECHILE_NOT_FOUND;
    }

    public AccessibilityVoiceRunnableResult(VehicleState vehicleState, RESULT resultCode, String message) {
        this.vehicleState = vehicleState;
        this.resultCode = resultCode;
        this.message = message;
    }

    /**
     * Adds ", " plus the next-station phrase and currentForecast.stname to the existing message;
     * currentForecast must be set.
     */
    public static void appendNextStation(Context context, AccessibilityVoiceRunnableResult result) {
        String nextStationText = context.getString(R.string.next_station_impaired);
        nextStationText = nextStationText + " " + result.vehicleState.currentForecast.stname;
        result.message += ", " + nextStationText;
    }

    public static AccessibilityVoiceRunnableResult createArrivalResult(Context context, VehicleState vehicleState) {
        StringBuilder sb = new StringBuilder();
        // Below the threshold the sentence opens with the arrived phrase; otherwise it opens with
        // the arrives phrase and the formatted arrt.
        if(vehicleState.currentForecast.arrt < VoiceTimings.ARRIVED_THRESHOLD)
            sb.append(context.getString(R.string.arrived_impaired))//прибыл
                    .append(' ');
        else
            sb.append(context.getString(R.string.arrives_impaired))//прибывает к
                    .append(' ')
                    .append(TimeFormatter.format(context, vehicleState.currentForecast.arrt))//время
                    .append(' ');

        String msg = sb
                .append(context.getString(R.string.on_impaired))//на
                .append(' ')
                .append(context.getString(R.string.your_point_impaired))//Ваша остановка
                .append(' ')
                .append(vehicleState.currentForecast.stname)//остановка
                .toString();

        // Uses the same comparison as the wording above, so the code and the text agree.
        RESULT result = vehicleState.currentForecast.arrt < VoiceTimings.ARRIVED_THRESHOLD
                ? RESULT.ARRIVED_ON_STATION_FROM
                : RESULT.ARRIVING_ON_STATION_FROM;

        return new AccessibilityVoiceRunnableResult(vehicleState, result, msg);
    }

    /**
     * The result code is the caller's reason, not derived here.
     */
    public static AccessibilityVoiceRunnableResult createArrivingResult(Context context, VehicleState vehicleState,
                                                                        ArrayList<ServerVehicleForecastWithNames> vehicleForecasts,
                                                                        RESULT reason) {
        StringBuilder sb = new StringBuilder();
        sb.append(context.getString(R.string.arrives_impaired))//прибывает к
                .append(' ')
                .append(TimeFormatter.format(context, vehicleState.currentForecast.arrt))//время
                .append(' ')
                .append(context.getString(R.string.on_impaired))//на
                .append(' ')
                .append(vehicleState.currentForecast.stname);//остановка

        // If the entry after the current one, index 1, is the target station, this adds the phrase
        // marking the next stop as the user's; a null or single-entry list adds nothing.
        if(vehicleForecasts != null && vehicleForecasts.size() > 1
                && vehicleForecasts.get(1).stid == vehicleState.stationId) {
            sb.append(' ')
                    .append(context.getString(R.string.nextYour_impaired));//она ваша
        }

        return new AccessibilityVoiceRunnableResult(vehicleState, reason, sb.toString());
    }

    public static AccessibilityVoiceRunnableResult createArrivingEndResult(Context context, VehicleState vehicleState) {
        String msg;
        RESULT result;

        // Below the threshold the trip is over: ARRIVED_STATION_TO is a finished code, so alarms
        // stop. Otherwise the result is ARRIVING_STATION_TO with the time.
        if(vehicleState.currentForecast.arrt < VoiceTimings.ARRIVED_THRESHOLD) {//на конечной
            msg = context.getString(R.string.finish_impaired);
            result = RESULT.ARRIVED_STATION_TO;
        }
        else {
            StringBuilder sb = new StringBuilder();
            sb
                    .append(context.getString(R.string.arrives_impaired))//прибывает к
                    .append(' ')
                    .append(TimeFormatter.format(context, vehicleState.currentForecast.arrt))//время
                    .append(' ')
                    .append(context.getString(R.string.in_impaired))//на остановку
                    .append(' ')
                    .append(context.getString(R.string.your_end_point_impaired))//Ваша конечная остановка
                    .append(' ')
                    .append(vehicleState.currentForecast.stname);//остановка

            msg = sb.toString();
            result = RESULT.ARRIVING_STATION_TO;
        }

        return new AccessibilityVoiceRunnableResult(vehicleState, result, msg);
    }

    /**
     * Always ARRIVED_ON_STATION_FROM, whatever arrt is.
     */
    public static AccessibilityVoiceRunnableResult createArrivedResult(Context context, VehicleState vehicleState) {
        String msg =       context.getString(R.string.arrived_impaired)//прибыл
                + " " + context.getString(R.string.now_impaired)//сейчас
                + " " + context.getString(R.string.on_impaired)//на
                + " " + context.getString(R.string.your_point_impaired)//ваша остановка
                + " " + vehicleState.currentForecast.stname;

        return new AccessibilityVoiceRunnableResult(vehicleState, RESULT.ARRIVED_ON_STATION_FROM, msg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(vehicleState, flags);
        dest.writeString(message);
        dest.writeLong(speakAt);
        // The enum code goes through writeSerializable and is cast back on read.
        dest.writeSerializable(resultCode);
    }

    public AccessibilityVoiceRunnableResult(Parcel in) {
        vehicleState = in.readParcelable(VehicleState.class.getClassLoader());
        message = in.readString();
        speakAt = in.readLong();
        resultCode = (RESULT) in.readSerializable();
    }

    public static final Creator<AccessibilityVoiceRunnableResult> CREATOR = new Creator<AccessibilityVoiceRunnableResult>() {
        @Override
        public AccessibilityVoiceRunnableResult createFromParcel(Parcel in) {
            return new AccessibilityVoiceRunnableResult(in);
        }

        @Override
        public AccessibilityVoiceRunnableResult[] newArray(int size) {
            return new AccessibilityVoiceRunnableResult[size];
        }
    };
}
