package alnolia;

/**
 * Timings of the spoken forecasts.
 */
public class VoiceTimings {
    /**
     * A vehicle this many seconds or less from the stop counts as arrived.
     */
    public static final int ARRIVED_THRESHOLD = 60;

    /**
     * Pause before the next announcement of the voice guide, in ms.
     */
    public static final long NEXT_SPEAK_DELAY = 30000L;

    /**
     * Delay of the alarm that wakes the voice guide for its next check, in ms.
     */
    public static final long ALARM_DELAY = 20000L;

    /**
     * How often a vehicle list on screen is reloaded, in ms.
     */
    public static final Integer refreshInterval = 30000;

    /**
     * An unchanged status of the arrival notification is spoken again after this long, in ms.
     */
    public static final long announceInterval = 60000L;
}
