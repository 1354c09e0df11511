package com.meituan.passport.sso;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.meituan.passport.pojo.User;

/**
 * Keeps what other apps of the family may read about the signed-in user, and the time the token
 * was last refreshed.
 */
public final class SSOSharePrefrenceHelper {

    private static final String PREF_NAME = "passport_sso";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER_ID = "userid";
    private static final String KEY_AVATAR = "avatarurl";
    private static final String KEY_UPDATE_TIME = "last_update_time";

    private SSOSharePrefrenceHelper() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static long getLastUpdateTime(Context context) {
        return prefs(context).getLong(KEY_UPDATE_TIME, 0);
    }

    public static void updateLastUpdateTime(Context context) {
        prefs(context).edit().putLong(KEY_UPDATE_TIME, System.currentTimeMillis()).apply();
    }

    public static void updateToken(Context context, User user) {
        if (user == null) {
            return;
        }
        writeToPersistence(context, user.token, user.id);
        prefs(context).edit().putString(KEY_AVATAR, user.avatarurl).apply();
        updateLastUpdateTime(context);
    }

    public static void writeToPersistence(Context context, String token, long userId) {
        prefs(context).edit().putString(KEY_TOKEN, token).putLong(KEY_USER_ID, userId).apply();
    }

    /**
     * The shared account, or null when no token is kept.
     */
    public static SSOInfo getFromPersistence(Context context) {
        String token = prefs(context).getString(KEY_TOKEN, null);
        if (token == null || token.isEmpty()) {
            return null;
        }
        SSOInfo info = new SSOInfo();
        info.token = token;
        info.id = prefs(context).getLong(KEY_USER_ID, -1);
        return info;
    }

    public static String getUserAvatarUrl(Context context) {
        return prefs(context).getString(KEY_AVATAR, null);
    }

    public static void clear(Context context) {
        prefs(context).edit().remove(KEY_TOKEN).remove(KEY_USER_ID).remove(KEY_AVATAR).apply();
    }

    /**
     * The mobile as it is kept on disk: encoded, not in plain text.
     */
    public static String saveMobileNum(String mobile) {
        if (mobile == null || mobile.isEmpty()) {
            return "";
        }
        return Base64.encodeToString(mobile.getBytes(), Base64.NO_WRAP);
    }

    public static String getMobileNum(String stored) {
        if (stored == null || stored.isEmpty()) {
            return "";
        }
        try {
            return new String(Base64.decode(stored, Base64.NO_WRAP));
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
