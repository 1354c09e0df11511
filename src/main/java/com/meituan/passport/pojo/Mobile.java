package com.meituan.passport.pojo;

/**
 * A phone number with its country code, as typed on the login screens.
 */
public class Mobile {
    public String number;
    public String countryCode;

    public Mobile() {
    }

    public Mobile(String number, String countryCode) {
        this.number = number;
        this.countryCode = countryCode;
    }
}
