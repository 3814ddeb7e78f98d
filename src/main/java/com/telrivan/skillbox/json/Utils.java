/*
 * Provides one static helper that hashes a string with MD5 and renders the 16-byte digest as 32
 * lowercase hex characters.
 */
package com.telrivan.skillbox.json;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {
    // Lowercase hex MD5 of the UTF-8 bytes of the source string
    public static String md5ToHexString(String source)
            throws NoSuchAlgorithmException, UnsupportedEncodingException {

        MessageDigest digest = MessageDigest.getInstance("MD5");
        byte[] hashedBytes = digest.digest(source.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder(hashedBytes.length * 2);

        for (byte b : hashedBytes) {
            // Masking turns a signed byte into 0..255, and the zero pad keeps two digits per byte:
            // byte -1 gives 255, then "ff"; byte 10 gives "a", padded to "0a".
            int v = b & 0xff;
            if (v < 16) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(v));
        }

        return sb.toString();
    }
}
