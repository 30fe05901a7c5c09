/*
 * Makes a request signature by joining the six values with "|" and hashing them with MD5 into 32
 * lower-case hex digits.
 */
package com.tellatix.zwx.sdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignUtils {
    private SignUtils() {
    }

    /** MD5 (lower-case hex) over the order's fields in argument order, then the sign key. */
    public static String sign(String url, String fee, String appId, String version, String currency, String signKey) {
        // Null arguments are joined as the text "null". For example, fee "100" and appId "7" give
        // "…|100|7|…" before the key.
        String text = url + "|" + fee + "|" + appId + "|" + version + "|" + currency + "|" + signKey;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x pads each byte to two digits and prints negative bytes unsigned, so byte -1
                // becomes "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
