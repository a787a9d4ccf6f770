/*
 * Holds a lower-case hexadecimal digit table and an empty init hook for Moving.
 */
package alnolia;

/**
 * Support of the native transform in ru.beltanix.SmartTransport.bridge.Moving.
 */
public class MovingSupport {
    public static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * The native library behind Moving is not bundled, so nothing is loaded at start and
     * Moving stays unused.
     */
    public static void init() {
    }
}
