// Tells whether a text holds nothing: null, blank, or the word "null" that a missing map value gives when joined to "".
package com.dalmevio.chow.util;

public class IsNullOrEmpty {

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0 || "null".equals(str.trim());
    }
}
