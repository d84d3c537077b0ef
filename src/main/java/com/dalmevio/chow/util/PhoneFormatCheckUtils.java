// Checks mainland China mobile numbers: 11 digits starting with 13 to 19.
package com.dalmevio.chow.util;

public class PhoneFormatCheckUtils {

    public static boolean isPhoneLegal(String str) {
        return str != null && str.matches("1[3-9]\\d{9}");
    }
}
