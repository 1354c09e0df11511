/*
 * Funnels network errors into a throttled handler: call pushes each Throwable into a
 * PublishSubject and returns it unchanged, and the constructor splits that stream into token
 * failures and other errors, throttles each separately and hands what remains to
 * NetExceptionUtils.handleNetException on the main thread. A single shared instance comes from
 * getInstance and serves as the error handler of MovieCacheNetServiceBuilder.
 */
package com.drarevel.android.serviceimpl.cachednet;

import android.content.Context;

import com.drarevel.android.net.utils.NetExceptionUtils;

import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class ExceptionHandler implements Func1<Throwable, Throwable> {

    private static volatile ExceptionHandler instance = null;
    private PublishSubject<Throwable> subject;
    /**
     * 提示错误的间隔，多少秒显示一次
     */
    public final long ERROR_TOAST_PERIOD_SECOND = 5L;
    /**
     * 跳登录的间隔，多少秒显示一次
     */
    public final long ERROR_LOGIN_PERIOD_SECOND = 1L;


    /**
     * Both subscriptions are attached before getInstance returns the instance, so no error pushed
     * through call reaches the subject before they listen.
     */
    private ExceptionHandler(Context context) {
        subject = PublishSubject.create();
        //常规错误吐司节流，5秒内只会吐一次
        subject.share()
                .filter(new Func1<Throwable, Boolean>() {
                    @Override
                    public Boolean call(Throwable throwable) {
                        // Non-token errors pass here; throttleFirst then keeps only the first per
                        // 5-second window, e.g. errors at 0 s, 2 s and 6 s are handled at 0 s and
                        // 6 s.
                        return !NetExceptionUtils.isTokenFailException(throwable);
                    }
                })
                .throttleFirst(ERROR_TOAST_PERIOD_SECOND, TimeUnit.SECONDS, Schedulers.io())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExceptionSubscriber(context));

        //token错误处理节流，1秒内只会吐一次
        subject.share()
                .filter(new Func1<Throwable, Boolean>() {
                    @Override
                    public Boolean call(Throwable throwable) {
                        // Token failures pass here and are throttled over 1 second, independently
                        // of the other stream, so a recent ordinary error never suppresses a token
                        // error.
                        return NetExceptionUtils.isTokenFailException(throwable);
                    }
                })
                .throttleFirst(ERROR_LOGIN_PERIOD_SECOND, TimeUnit.SECONDS, Schedulers.io())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExceptionSubscriber(context));
    }

    public static ExceptionHandler getInstance(Context context) {
        if (instance == null) {
            synchronized (ExceptionHandler.class) {
                if (instance == null) {
                    instance = new ExceptionHandler(context.getApplicationContext());
                }
            }
        }
        return instance;
    }


    private static class ExceptionSubscriber extends Subscriber<Throwable> {
        private Context context;

        public ExceptionSubscriber(Context context) {
            this.context = context;
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onNext(Throwable throwable) {
            NetExceptionUtils.handleNetException(context, throwable);
        }
    }

    @Override
    public Throwable call(Throwable throwable) {
        subject.onNext(throwable);
        return throwable;
    }
}
