/*
 * Shows a non-cancelable prompt asking the user to log in again after a token failure and reports
 * the outcome through a NetExceptionUtils.TokenFailHandlerCallBack. The callback travels through
 * the static hold field: NetExceptionUtils stores it before starting the activity, and onCreate or
 * onNewIntent moves it into the instance field. Choosing the confirm button hands the callback to
 * ILoginSession.login via LoginCallBack; any other way of closing the dialog reports false to the
 * held callback and finishes the activity.
 */
package com.drarevel.android.net.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.drarevel.android.service.login.ILoginSession;
import com.drarevel.android.serviceimpl.cachednet.R;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.utils.DimenUtils;

/**
 * token失效时的默认处理：弹出提示框引导用户重新登录。
 */
public class TokenFailTransitActivity extends Activity {
    private ILoginSession iLoginSession;
    private NetExceptionUtils.TokenFailHandlerCallBack tokenFailHandlerCallBack;
    /**
     * Static hand-off slot between addTokenFailHandlerCallBack and the next onCreate or
     * onNewIntent; it holds at most one callback.
     */
    private static NetExceptionUtils.TokenFailHandlerCallBack hold;

    /**
     * A callback still waiting in hold is answered with false before being replaced, so an earlier
     * caller is not left without a result.
     */
    public static void addTokenFailHandlerCallBack(NetExceptionUtils.TokenFailHandlerCallBack callbackPara) {
        if (hold != null) {
            hold.onResult(false);
            hold = null;
        }
        hold = callbackPara;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iLoginSession = MovieServiceLoader.getService(this, ILoginSession.class);
        tokenFailHandlerCallBack = hold;
        hold = null;
        if (Build.VERSION.SDK_INT >= 17) {
            showLoginDialog();
        }
    }

    /**
     * When a new callback arrives for the running instance, the one it was serving gets false and
     * the new one takes its place; without a waiting callback the current one is kept.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (hold != null) {
            if (tokenFailHandlerCallBack != null) {
                tokenFailHandlerCallBack.onResult(false);
            }
            tokenFailHandlerCallBack = hold;
            hold = null;
        }


    }

    private void showLoginDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.drarevel_cachednet_token_failed_activity);
        // setCancelable(false) blocks outside touches, but the key listener dismisses on any key
        // event, including back, which routes through onDismiss and reports false.
        builder.setCancelable(false)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (tokenFailHandlerCallBack != null) {
                            tokenFailHandlerCallBack.onResult(false);
                        }
                        TokenFailTransitActivity.this.finish();
                    }
                })
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        dialog.dismiss();
                        return true;
                    }
                });

        final Dialog dialog = builder.create();
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        window.setLayout(DimenUtils.dp2px(285), attributes.height);
        // ColorDrawable(0) is fully transparent, so only the inflated layout's own background
        // shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        View recitalTimeView = LayoutInflater.from(this).inflate(R.layout.drarevel_cachednet_token_failed_dialog, null);

        recitalTimeView.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginCallBack loginCallBack = null;
                // The field is cleared before dialog.dismiss() so onDismiss does not report false
                // to a callback that now waits for the login result through LoginCallBack.
                if (tokenFailHandlerCallBack != null) {
                    loginCallBack = new LoginCallBack(tokenFailHandlerCallBack);
                    tokenFailHandlerCallBack = null;
                }

                iLoginSession.login(TokenFailTransitActivity.this, loginCallBack);
                dialog.dismiss();

            }
        });

        recitalTimeView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        window.setContentView(recitalTimeView);
    }

    /**
     * Adapts the login session's success and failure calls to onResult(true) and onResult(false);
     * a null callback, when no one was waiting, makes both no-ops.
     */
    private static class LoginCallBack implements ILoginSession.LoginCallBack {
        private NetExceptionUtils.TokenFailHandlerCallBack callBack;

        public LoginCallBack(NetExceptionUtils.TokenFailHandlerCallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        public void loginSucess() {
            if (callBack != null) {
                callBack.onResult(true);
            }
        }

        @Override
        public void loginFail() {
            if (callBack != null) {
                callBack.onResult(false);
            }
        }
    }


}
