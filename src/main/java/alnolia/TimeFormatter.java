/*
 * Turns a count of seconds into a localized minute phrase. It picks the string resource by Russian
 * plural rules and then inserts the count into it.
 */
package alnolia;

import android.content.Context;

import ru.beltanix.SmartTransport.R;

/**
 * Arrival time in words, e.g. "через 3 минуты", for speech and notifications.
 */
public class TimeFormatter {

    public static String format(Context context, int seconds) {
        // Whole minutes, rounded up: 61 s is spoken as two minutes.
        int minutes = (seconds + 59) / 60;
        // Zero or any negative count of seconds lands here: for example, -30 gives (29)/60 = 0
        // minutes.
        if (minutes < 1)
            return context.getString(R.string.time_less_than_minute);
        // Worked values: 21 gives last 1 and lastTwo 21, so the one form. 11 gives lastTwo 11, so
        // the many form. 23 gives the few form. 112 gives lastTwo 12, so the many form.
        int lastTwo = minutes % 100;
        int last = minutes % 10;
        int res;
        if (last == 1 && lastTwo != 11)
            res = R.string.time_minutes_one;
        else if (last >= 2 && last <= 4 && (lastTwo < 12 || lastTwo > 14))
            res = R.string.time_minutes_few;
        else
            res = R.string.time_minutes_many;
        return context.getString(res, minutes);
    }
}
