package com.meituan.android.yoda.data;

/**
 * The countries offered for a phone number: name and dialling code, as JSON.
 */
public final class CountryCodeRepo {
    private CountryCodeRepo() {
    }

    public static String getData() {
        return "[{\"name\":\"中国大陆\",\"code\":\"+86\"},{\"name\":\"中国香港\",\"code\":\"+852\"},"
                + "{\"name\":\"中国澳门\",\"code\":\"+853\"},{\"name\":\"中国台湾\",\"code\":\"+886\"}]";
    }
}
