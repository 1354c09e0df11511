/*
 * Turns a bind failure with server code 101147 into a confirmation dialog instead of an error. For
 * that code, errorResume reports the exception, shows the dialog and returns a shared
 * PublishSubject. Any other code, or a missing or finishing activity, is passed on as an error.
 * The dialog buttons later feed that subject.
 */
package com.meituan.passport.jsbridge.handler;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.meituan.passport.R;
import com.meituan.passport.UserCenter;
import com.meituan.passport.dialogs.WarningDialog;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.monitor.ExceptionMonitor;
import com.meituan.passport.handler.resume.ErrorResumeHandler;
import com.meituan.passport.pojo.BindStatus;
import com.meituan.passport.pojo.OAuthResult;
import com.meituan.passport.utils.NetUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * 绑定时弹出对话框错误恢复类
 */
public class BindOauthShowDialogErrorResumeHandlerJSBridage extends ErrorResumeHandler<BindStatus> {

  //发生绑定的时候如果服务端返回 该标签的code需要弹出对话框
  private static final int SHOW_DIALOG_CODE = 101147;

  /**
   * This is returned from errorResume and filled by the dialog buttons. Being a PublishSubject, it
   * delivers only events emitted after a subscriber attaches.
   */
  private PublishSubject<BindStatus> observable = PublishSubject.create();
  /**
   * Holds the OAuth data of the first bind request, so the confirmed request can rebuild the same
   * parameters.
   */
  private OAuthResult oauthResult;

  public BindOauthShowDialogErrorResumeHandlerJSBridage(FragmentActivity fragmentActivity, OAuthResult oAuthResult) {
    super(fragmentActivity);
    this.oauthResult = oAuthResult;
  }

  /**
   * 针对 101147 错误弹出对话框提示用户
   * @param e 错误异常
   * @return 错误恢复
   */
  @Override
  public Observable<BindStatus> errorResume(ApiException e, final FragmentActivity fragmentActivity) {
    // The dialog needs a live activity and exactly code 101147. Code 101146, for example, falls
    // through to Observable.error.
    if (fragmentActivity != null && !fragmentActivity.isFinishing() && e.code == SHOW_DIALOG_CODE) {
      ExceptionMonitor.getInstance().apiExceptionOccurred(e);
      showBindDialog(e.getMessage(),fragmentActivity);
      return observable;
    }
    return Observable.error(e);
  }

  private void showBindDialog(String message,final FragmentActivity fragmentActivity) {
    WarningDialog.Builder.getInstance()
        .setMessage(message)
        .setCancelButtonText(fragmentActivity.getString(R.string.passport_bind_cancel))
        .setCancelButtonClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Cancel ends the resumed stream with an ApiException whose code is 4 and whose texts
            // are empty.
            observable.onError(new ApiException("", 4, ""));
          }
        })
        .setContinueButtonText(fragmentActivity.getString(R.string.passport_bind_current_account))
        .setContinueButtonClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Continue re-sends the bind request with confirm set to 1.
            bindOauthWithConfirm(fragmentActivity);
          }
        })
        .setExpect(2)
        .build()
        .show(fragmentActivity.getSupportFragmentManager(), "tips");
  }

  private void bindOauthWithConfirm(FragmentActivity fragmentActivity) {
    if (fragmentActivity == null || fragmentActivity.isFinishing()) {
      return;
    }
    UserCenter userCenter = UserCenter.getInstance(fragmentActivity);
    if(!userCenter.isLogin()){
      return;
    }
    Map<String, String> map = new HashMap<>();
    map.put("token", userCenter.getUser().token);
    map.put("type", oauthResult.type);
    map.put("accesstoken", oauthResult.token);
    // As in the first request, openid is sent only for type weixin.
    if ("weixin".equals(oauthResult.type)) {
      map.put("openid", oauthResult.openid);
    }
    map.put("confirm", "1");
    // Subscribing the subject forwards this request's result or error to whoever holds the
    // observable that errorResume returned.
    NetUtils.getOpenApi().bind(map).subscribe(observable);
  }
}
