/*
 * Hands the bytes of a stop string and a route string, together with MOVE_KEY, to the native
 * moveUp from the "smt" library, which the static block loads when the class initialises, and
 * turns the returned bytes into a hex string through toHex.
 */
package ru.beltanix.SmartTransport.bridge;

import alnolia.MovingSupport;

public class Moving {
    public static final Moving INSTANCE = new Moving();
    public final static byte[] MOVE_KEY = {0, 0};

    private final native byte[] moveUp(byte[] src, byte[] line, byte[] move);

    /**
     * Each byte becomes two characters from MovingSupport.HEX_DIGITS, high nibble first; masking
     * with 0xff stops negative bytes from sign-extending, so byte -1 gives indexes 15 and 15.
     */
    public static String toHex(byte[] buf) {
        char[] hex = new char[buf.length * 2];
        for (int i = 0; i < buf.length; i++) {
            byte value = buf[i];
            int pos = i * 2;
            char[] digits = MovingSupport.HEX_DIGITS;
            hex[pos] = digits[(value & 0xff) >>> 4];
            hex[pos + 1] = digits[value & 0xf];
        }
        return new String(hex);
    }

    public final String transform(String stop, String route) {
        // getBytes uses the platform default charset for both strings.
        return toHex(moveUp(stop.getBytes(), route.getBytes(), MOVE_KEY));
    }

    static {
        System.loadLibrary("smt");
    }
}
