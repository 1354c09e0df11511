/*
 * Turns a failed network call into user feedback. Every public handleNetException overload
 * forwards to the private five-argument version, which strips one ConversionException layer, sends
 * ServerLogicException to handleServerLogicException and toasts one fixed text for socket,
 * unknown-host and timeout errors and another for anything else. A 401 code counts as token
 * failure: a caller's TokenFailExceptionHandler takes it if given, otherwise
 * handleTokenFailDefault opens TokenFailTransitActivity and hands it the optional
 * TokenFailHandlerCallBack.
 */
package com.drarevel.android.net.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.drarevel.android.net.netutils.exception.ServerLogicException;
import com.sankuai.meituan.retrofit2.exception.ConversionException;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 网络异常处理工具类
 */
public class NetExceptionUtils {

    public static final int TOKEN_FAIL = 401;

    public interface TokenFailExceptionHandler {
        void onTokenFail();
    }

    public interface ServerLogicExceptionHandler {
        void onServerLoginException(Throwable e);
    }

    /**
     * Only one wrapping level is removed, so a ServerLogicException with code 401 directly inside
     * a ConversionException matches, but one buried deeper does not.
     */
    public static boolean isTokenFailException(Throwable throwable) {
        if (throwable instanceof ConversionException) {
            throwable = throwable.getCause();
        }
        return throwable instanceof ServerLogicException && ((ServerLogicException) throwable).code == TOKEN_FAIL;
    }

    public static void handleNetException(final Context context, Throwable e) {
        handleNetException(context, e, null, null);
    }

    public static void handleNetException(final Context context, Throwable e, TokenFailExceptionHandler tokenFailExceptionHandler) {
        handleNetException(context, e, tokenFailExceptionHandler, null);
    }

    public static void handleNetException(final Context context, Throwable e,
                                          TokenFailExceptionHandler tokenFailExceptionHandler,
                                          ServerLogicExceptionHandler serverLogicExceptionHandler) {
       handleNetException(context, e, tokenFailExceptionHandler, serverLogicExceptionHandler, null);
    }

    /**
     * This overload passes no handlers, so a 401 always takes the default path with callBack and
     * other server errors fall back to a toast of their message.
     */
    public static void handleNetException(final Context context, Throwable e,
                                          final TokenFailHandlerCallBack  callBack) {
        handleNetException(context, e, null, null, callBack);
    }


    private static void handleNetException(final Context context, Throwable e,
                                          TokenFailExceptionHandler tokenFailExceptionHandler,
                                          ServerLogicExceptionHandler serverLogicExceptionHandler,
                                           final TokenFailHandlerCallBack  callBack) {
        // A null context or exception is ignored. After unwrapping, e can be null if the
        // ConversionException had no cause; the final e != null test then shows nothing.
        if (context == null || e == null) {
            return;
        }

        if (e instanceof ConversionException) {
            e = e.getCause();
        }
        if (e instanceof ServerLogicException) {
            handleServerLogicException(context, (ServerLogicException) e,
                    tokenFailExceptionHandler, serverLogicExceptionHandler, callBack);
        } else if (e instanceof SocketException || e instanceof UnknownHostException
                || e instanceof ConnectTimeoutException || e instanceof SocketTimeoutException) {
            makeText(context, "请检查网络连接是否断开！");
        } else if (e != null) {
            makeText(context, "喵~好像哪里出错了唉...");
        }

    }


    private static void handleServerLogicException(final Context context,
                                                   ServerLogicException e,
                                                   TokenFailExceptionHandler tokenFailExceptionHandler,
                                                   ServerLogicExceptionHandler serverLogicExceptionHandler,
                                                   TokenFailHandlerCallBack  callBack) {
        if (context == null || e == null) {
            return;
        }
        int code = e.code;
        String msg = e.msg;

        // Checks run in priority order: a 401 goes to the caller's token handler or else the
        // default flow and never reaches serverLogicExceptionHandler; other codes go to that
        // handler or, lacking it, to a toast of msg, and an empty msg shows nothing.
        if (code == TOKEN_FAIL && tokenFailExceptionHandler != null) {
            //调用方自行处理token失效
            tokenFailExceptionHandler.onTokenFail();

        } else if (code == TOKEN_FAIL) {

            handleTokenFailDefault(context, callBack);

        } else if (serverLogicExceptionHandler != null) {

            serverLogicExceptionHandler.onServerLoginException(e);

        } else if (!TextUtils.isEmpty(msg)) {

            makeText(context, msg);
        }

    }



    /**
     * The callback is registered before startActivity so the activity can pick it up in onCreate
     * or onNewIntent; registering replaces any callback still pending, which then receives false.
     */
    private static void handleTokenFailDefault(Context context, final TokenFailHandlerCallBack callBack) {
        if (callBack != null) {
            TokenFailTransitActivity.addTokenFailHandlerCallBack(callBack);
        }
        Intent intent = new Intent(context, TokenFailTransitActivity.class);
        if (!(context instanceof android.app.Activity)) {
            // The net layer reports with the application context, which can start a screen only in a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    private static void makeText(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }


    public interface TokenFailHandlerCallBack {
        void onResult(boolean isSuccess);
    }




}
