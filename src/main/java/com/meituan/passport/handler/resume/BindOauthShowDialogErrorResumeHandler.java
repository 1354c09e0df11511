/*
 * Turns a bind error with code 101147 into a confirmation dialog and resumes the stream from the
 * user's choice. errorResume returns a shared PublishSubject in place of the error. Cancelling
 * completes the subject with no items. Continuing re-sends the bind request with confirm set to 1
 * and subscribes the subject to that result. Any other code, or a finishing activity, passes the
 * error on unchanged.
 */
package com.meituan.passport.handler.resume;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.meituan.passport.R;
import com.meituan.passport.UserCenter;
import com.meituan.passport.dialogs.WarningDialog;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.monitor.ExceptionMonitor;
import com.meituan.passport.pojo.BindStatus;
import com.meituan.passport.pojo.OAuthResult;
import com.meituan.passport.utils.NetUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Description    尝试绑定oauth时，服务端可能返回需要确认的错误码。
 * 客户端收到这个错误后，弹出一个dialog让用户选择：取消绑定或者继续绑定。
 */
public class BindOauthShowDialogErrorResumeHandler extends ErrorResumeHandler<BindStatus> {
    private static final int SHOW_DIALOG_CODE = 101147;
    /**
     * One subject per handler instance, returned before the user acts; the resumed stream stays
     * silent until a button is pressed, and a completion or error from the bind call ends it for
     * good.
     */
    private PublishSubject<BindStatus> observable = PublishSubject.create();

    /**
     * oauth登录结果中包含oauth类型
     */
    private OAuthResult oauthResult;

    public BindOauthShowDialogErrorResumeHandler(FragmentActivity activity, OAuthResult oauthResult) {
        super(activity);
        this.oauthResult = oauthResult;
    }

    @Override
    public Observable<BindStatus> errorResume(ApiException exception, FragmentActivity activity) {
        // exception is never null here because the base class only calls this after an instanceof
        // ApiException check.
        if (activity != null && !activity.isFinishing() && exception.code == SHOW_DIALOG_CODE) {
            ExceptionMonitor.getInstance().apiExceptionOccurred(exception);
            showBindDialog(exception.getMessage(), activity);
            return observable;
        }
        return Observable.error(exception);
    }

    private void showBindDialog(String message, final FragmentActivity activity) {
        WarningDialog.Builder.getInstance().setMessage(message).setCancelButtonText(activity.getString(R.string.passport_bind_cancel)).setCancelButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                observable.onCompleted();
            }
        }).setContinueButtonText(activity.getString(R.string.passport_bind_current_account)).setContinueButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindOauthWithConfirm(activity);
            }
        }).setExpect(2).build().show(activity.getSupportFragmentManager(),
                "unbindTipsDialog");
    }

    private void bindOauthWithConfirm(FragmentActivity activity) {
        if (activity != null && !activity.isFinishing()) {
            UserCenter userCenter = UserCenter.getInstance(activity);
            // With no logged-in user there is no token to send, so the subject is left pending and
            // neither emits nor completes.
            if (!userCenter.isLogin()) {
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("token", userCenter.getUser().token);
            params.put("type", oauthResult.type);
            params.put("accesstoken", oauthResult.token);
            if ("weixin".equals(oauthResult.type)) {
                params.put("openid", oauthResult.openid);
            }
            // confirm=1 separates this retry, sent only after the continue button, from the first
            // bind request.
            params.put("confirm", "1");
            // The bind result, or its error, flows through the subject to whoever subscribed to
            // the Observable returned from errorResume.
            NetUtils.getOpenApi().bind(params).subscribe(observable);
        }
    }
}
