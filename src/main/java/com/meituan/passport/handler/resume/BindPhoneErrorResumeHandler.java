/*
 * For error code 101155, reads a ticket from the exception's JSON data. It starts an in-package
 * activity for the passport_bind_phone action with request code 11, then resumes with an empty
 * stream. If the data lacks a ticket, the activity is finishing or nothing resolves the intent,
 * the original error is re-emitted.
 */
package com.meituan.passport.handler.resume;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.monitor.ExceptionMonitor;
import com.meituan.passport.pojo.User;

import rx.Observable;

public class BindPhoneErrorResumeHandler extends ErrorResumeHandler<User> {

    public BindPhoneErrorResumeHandler(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public Observable<User> errorResume(ApiException exception, FragmentActivity activity) {
        if (exception.code == 101155 && !TextUtils.isEmpty(exception.data)) {
            ExceptionMonitor.getInstance().apiExceptionOccurred(exception);
            // Only non-empty data reaches the parser; it must be a JSON object or the parse throws
            // from inside errorResume.
            JsonObject jsonObject = new JsonParser().parse(exception.data).getAsJsonObject();
            if (jsonObject.has("ticket")) {
                String ticket = jsonObject.get("ticket").getAsString();
                if (activity != null && !activity.isFinishing() && !TextUtils.isEmpty(ticket)) {
                    Intent intent = new Intent("com.meituan.android.intent.action.passport_bind_phone");
                    // Setting the package limits resolution of the implicit action to activities
                    // in this app.
                    intent.setPackage(activity.getPackageName());
                    intent.putExtra("ticket", ticket);
                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivityForResult(intent, 11);
                        // Empty completes the stream with no User and no error; the started
                        // activity's result comes back to the activity under request code 11.
                        return Observable.empty();
                    }
                }
            }
        }
        return Observable.error(exception);
    }
}
