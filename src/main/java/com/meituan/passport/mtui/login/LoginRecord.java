package com.meituan.passport.mtui.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meituan.passport.mtui.oauth.OAuthCenter;
import com.meituan.passport.sso.SSOSharePrefrenceHelper;

/**
 * How and with which number the user last logged in, so the login screen opens the same way.
 */
public final class LoginRecord {
    private static final String PREF_NAME = "passport_login_record";
    private static final String KEY_TYPE = "login_type";
    private static final String KEY_NUMBER = "login_number";
    private static final String KEY_COUNTRY = "login_country_code";
    private static LoginRecord instance;
    private final SharedPreferences preferences;

    private LoginRecord(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized LoginRecord getInstance(Context context) {
        if (instance == null) {
            instance = new LoginRecord(context);
        }
        return instance;
    }

    public void record(LoginType type, String number, String countryCode) {
        preferences.edit().putString(KEY_TYPE, type.uniqueCode())
                .putString(KEY_NUMBER, SSOSharePrefrenceHelper.saveMobileNum(number))
                .putString(KEY_COUNTRY, countryCode).apply();
    }

    public String getLastLoginNumber() {
        return SSOSharePrefrenceHelper.getMobileNum(preferences.getString(KEY_NUMBER, ""));
    }

    public String getLoginCountrycode() {
        return preferences.getString(KEY_COUNTRY, null);
    }

    /**
     * The last way of logging in. With accountOnly, only a number login counts (password or SMS
     * code), and SMS code when there was none.
     */
    public LoginType loginType(boolean accountOnly) {
        LoginType type = LoginType.from(preferences.getString(KEY_TYPE, null));
        if (accountOnly && type != LoginType.ACCOUNT) {
            return LoginType.DYNAMIC;
        }
        return type;
    }

    public String getChinaMobileSecurityPhone() {
        return OAuthCenter.INSTANCE.getChinaMobileSecurityPhone();
    }

    public enum LoginType {
        ACCOUNT("account"),
        DYNAMIC("dynamic"),
        CHINA_MOBILE("china_mobile"),
        UNKNOWN("");

        private final String uniqueCode;

        LoginType(String uniqueCode) {
            this.uniqueCode = uniqueCode;
        }

        public String uniqueCode() {
            return uniqueCode;
        }

        public static LoginType from(String uniqueCode) {
            for (LoginType type : values()) {
                if (!TextUtils.isEmpty(uniqueCode) && type.uniqueCode.equals(uniqueCode)) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }
}
