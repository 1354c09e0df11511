/*
 * Recovers from lock errors. For status codes 401 to 405 it records the exception, takes a newer
 * username from the exception's JSON data, runs UserLockHandler's unlock flow and then logs in
 * with shareLogin. Any other code, a missing username or a finishing activity passes the original
 * exception on.
 */
package com.meituan.passport.handler.resume;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.passport.UserLockHandler;
import com.meituan.passport.api.AccountApi;
import com.meituan.passport.api.AccountApiFactory;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.monitor.ExceptionMonitor;
import com.meituan.passport.pojo.User;
import com.meituan.passport.utils.ObservableUtils;

import java.util.Arrays;
import java.util.List;

import rx.Observable;

public class UserLockErrorResumeHandler extends ErrorResumeHandler<User> {

    private static final String USER_NAME = "username";
    /**
     * Can be replaced by the username in the exception data, and the replacement stays for later
     * calls on this instance.
     */
    private String username;

    public UserLockErrorResumeHandler(FragmentActivity context, String username) {
        super(context);
        this.username = username;
    }

    @Override
    public Observable<User> errorResume(ApiException exception, FragmentActivity activity) {
        // Example: code 400 is not in the list, so the same exception is re-emitted untouched.
        List<Integer> statusList = Arrays.asList(401, 404, 403, 402, 405);
        if (!statusList.contains(exception.code)) {
            return Observable.error(exception);
        }
        ExceptionMonitor.getInstance().apiExceptionOccurred(exception);
        if (!TextUtils.isEmpty(exception.data)) {
            JsonParser parser = new JsonParser();
            // The data must parse as a JSON object; an absent or empty username field keeps the
            // current value.
            JsonObject object = parser.parse(exception.data).getAsJsonObject();
            if (object.has(USER_NAME)) {
                String temp = object.get(USER_NAME).getAsString();
                if (!TextUtils.isEmpty(temp)) {
                    username = temp;
                }
            }
        }
        if (TextUtils.isEmpty(username) || activity == null || activity.isFinishing()) {
            return Observable.error(exception);
        }
        AccountApi accountApi = AccountApiFactory.getInstance().create();
        // The string from userUnlock, plus the fingerprint and uuid that additionalParams
        // supplies, feeds shareLogin. Any error in this chain becomes an empty Observable, so the
        // caller completes with no User.
        return UserLockHandler.getInstance()
                .userUnlock(exception.code, exception.getMessage(), username, activity)
                .flatMap(s -> ObservableUtils.additionalParams((fingerprint, uuid)
                        -> accountApi.shareLogin(s, fingerprint, uuid)))
                .onErrorResumeNext(Observable.<User>empty());
    }
}
