// SHA-1 digest of a text, as lower-case hex.
package com.dalmevio.chow.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA {

    /**
     * Digests the UTF-8 bytes of info. Masking with 0xff makes negative bytes print as two hex
     * digits (-1 gives "ff"), so the 20-byte digest yields 40 characters. A null info throws
     * NullPointerException.
     */
    public static String encryptToSHA(String info) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(info.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Java platforms must support both SHA-1 and UTF-8, so these checked exceptions are
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
