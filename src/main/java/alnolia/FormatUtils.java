/*
 * Holds one static helper that turns a trip's minute count into hour and minute text.
 */
package alnolia;

/**
 * Text formatting for the trip planner.
 */
public class FormatUtils {

    /**
     * The server gives a trip's duration in whole minutes ("75"); shown as "1 ч. 15 мин.", or
     * "40 мин." under an hour. Anything that is not a number, such as text already formatted here,
     * is returned as it is, so formatting twice gives the same text.
     */
    public static String formatDuration(String duration) {
        String value = duration.trim();
        if (!value.matches("\\d{1,9}")) {
            return duration;
        }
        // The regex allows at most nine digits, so parseInt cannot overflow. Input such as " 75 "
        // parses after trim, while any non-number is returned untrimmed.
        int minutes = Integer.parseInt(value);
        if (minutes < 60) {
            return minutes + " мин.";
        }
        // A whole number of hours drops the minutes part: 120 gives "2 ч.".
        if (minutes % 60 == 0) {
            return minutes / 60 + " ч.";
        }
        return minutes / 60 + " ч. " + minutes % 60 + " мин.";
    }
}
