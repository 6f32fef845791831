/*
 * Hashes text with MD5 into a 32-character lower-case hex string; FileCache uses it for file
 * names.
 */
package cn.briletia.common.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class EncryptUtil {
    private EncryptUtil() {
    }

    /** The MD5 digest of the text as lower-case hex: the same text always gives the same value. */
    public static String encrypt(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(String.valueOf(text).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Each of the 16 digest bytes becomes two hex digits, e.g. 10 gives "0a" and -1
                // gives "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
