package com.drarevel.utils;

import java.util.regex.Pattern;

/**
 * Mainland mobile numbers: recognised as 11 digits starting with 1, shown with the middle four
 * digits masked.
 */
public class PhoneUtils {
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    public static boolean checkMobilePhone(String text) {
        return text != null && MOBILE.matcher(text).matches();
    }

    public static String formatMobilePhone(String phone) {
        if (!checkMobilePhone(phone)) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
