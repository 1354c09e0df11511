package com.meituan.passport.utils;

import android.support.v4.app.FragmentActivity;
import android.util.Base64;

import com.meituan.passport.UserCenter;
import com.meituan.passport.api.AccountApi;
import com.meituan.passport.api.AccountApiFactory;
import com.meituan.passport.api.ChinaMobileApi;
import com.meituan.passport.api.ChinaMobileApiFactory;
import com.meituan.passport.api.OpenApi;
import com.meituan.passport.api.OpenApiFactory;
import com.meituan.passport.api.VerifyApi;
import com.meituan.passport.api.VerifyApiFactory;
import com.meituan.passport.converter.PassportObservableLoader;
import com.meituan.passport.converter.SuccessCallBacks;
import com.meituan.passport.pojo.User;

/**
 * The passport servers' apis.
 */
public final class NetUtils {

    private NetUtils() {
    }

    public static AccountApi getAccountApi() {
        return AccountApiFactory.getInstance().create();
    }

    public static OpenApi getOpenApi() {
        return OpenApiFactory.getInstance().create();
    }

    public static VerifyApi getVerifyApi() {
        return VerifyApiFactory.getInstance().create();
    }

    public static ChinaMobileApi getChinaMobileApi() {
        return ChinaMobileApiFactory.getInstance().create();
    }

    /**
     * Uploads the signed-in user's new avatar (JPEG bytes); callBacks get the user the server
     * answers, with a progress dialog shown meanwhile.
     */
    public static void updateUserAvatarPicture(SuccessCallBacks<User> callBacks, FragmentActivity activity,
                                               byte[] avatar) {
        String token = UserCenter.getInstance(activity).getToken();
        PassportObservableLoader.<User>newInstance()
                .setProgressFragmentManager(activity.getSupportFragmentManager())
                .setLoadObservable(getAccountApi().updateAvatar(token, Base64.encodeToString(avatar, Base64.NO_WRAP)))
                .forceSetSuccessCallBacks(callBacks)
                .start();
    }
}
