/*
 * Shared limit and notify-type codes for push reminders.
 */
package ru.beltanix.SmartTransport.push;

/**
 * Constants of the push reminders.
 */
public class PushConst {
    /**
     * The least time before arrival a reminder can be set for, in minutes.
     */
    public static final int MIN_ARRIVAL_TIME = 2;

    /**
     * When the reminder comes, in the order of R.array.notif_type; the code is what the server
     * gets as notify_type.
     */
    public enum NotifyType {
        BEFORE_ARRIVAL(0),
        DEPARTURE(1),
        ARRIVAL(2);

        private final int code;

        NotifyType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Positions follow declaration order, so position 2 gives ARRIVAL with code 2. A position
         * below 0 or above 2 throws ArrayIndexOutOfBoundsException.
         */
        public static int codeForPosition(int position) {
            return values()[position].code;
        }
    }
}
