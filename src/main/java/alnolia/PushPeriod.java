/*
 * Builds two timestamp strings from the device clock in the default time zone: start() gives the
 * current moment and end() gives the same day at 23:59:59.
 */
package alnolia;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date window of a single push: from now to the end of the day, in the API's date format.
 */
public class PushPeriod {
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String start() {
        return format(Calendar.getInstance());
    }

    public static String end() {
        Calendar c = Calendar.getInstance();
        // Milliseconds keep their current value, but the pattern does not print them, so
        // 14:05:12.345 becomes "... 23:59:59".
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        return format(c);
    }

    /**
     * Each call makes a new SimpleDateFormat because instances are not thread-safe. Locale.US
     * keeps the digits ASCII whatever the device locale is.
     */
    private static String format(Calendar c) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(c.getTime());
    }
}
