/*
 * Static helpers the API client reads when it builds requests. None of them keeps state, so each
 * call rereads the settings or recomputes the digest.
 */
package alnolia;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import ru.beltanix.SmartTransport.storage.SettingsStorage;

/**
 * Values the API client puts into every request: the base URL from the stored settings, the
 * Content-MD5-Hash header and the offset added to animation coordinates.
 */
public class RequestUtil {

    public static String baseUrl() {
        return SettingsStorage.getApi9Url();
    }

    /**
     * MD5 of the request content in hex. The API only sends GET requests, whose content is empty.
     */
    public static String contentHash() {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(new byte[0]);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two characters: its high nibble, then its low nibble, indexes
                // MovingSupport.HEX_DIGITS. Masking with 0xff first stops negative bytes from
                // shifting in sign bits.
                sb.append(MovingSupport.HEX_DIGITS[(b & 0xff) >>> 4]).append(MovingSupport.HEX_DIGITS[b & 0xf]);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // An empty header value is returned if the runtime has no MD5.
            return "";
        }
    }

    /**
     * Coordinates come from the server unshifted.
     */
    public static int timeOffset() {
        return 0;
    }
}
