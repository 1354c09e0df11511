/*
 * Stand-in for the sign-in library's screen arguments (com.meituan.passport.mtui.Arguments), which no
 * registry serves: the phone number, country code and union login switch a login screen opens
 * with, written to and read from a Bundle.
 */
package com.meituan.passport.mtui;

import android.os.Bundle;

public final class Arguments {
    private static final String PHONE_NUMBER = "extra_key_phone_number";
    private static final String COUNTRY_CODE = "extra_key_country_code";
    private static final String UNION_LOGIN = "extra_key_union_login_switch";

    private Arguments() {
    }

    public static final class Builder {
        private final Bundle bundle = new Bundle();

        public Builder phoneNumber(String phoneNumber) {
            bundle.putString(PHONE_NUMBER, phoneNumber);
            return this;
        }

        public Builder countryCode(String countryCode) {
            bundle.putString(COUNTRY_CODE, countryCode);
            return this;
        }

        public Builder unionLoginSwitch(boolean on) {
            bundle.putBoolean(UNION_LOGIN, on);
            return this;
        }

        public Bundle build() {
            return bundle;
        }
    }

    public static final class Parser {
        private final Bundle bundle;

        public Parser(Bundle bundle) {
            this.bundle = bundle == null ? new Bundle() : bundle;
        }

        public String phoneNumber() {
            return bundle.getString(PHONE_NUMBER);
        }

        public String countryCode() {
            return bundle.getString(COUNTRY_CODE);
        }

        public boolean unionLoginSwitch() {
            return bundle.getBoolean(UNION_LOGIN, false);
        }
    }
}
