/*
 * Base for a chain of handlers that turn an ApiException on an RxJava Observable into a recovery
 * Observable. addErrorResumeHandler wraps the source in onErrorResumeNext with this handler, then
 * passes the wrapped Observable to the next handler. Each later link therefore sees only errors
 * the earlier links re-emitted. handleErrorResume passes an error to the subclass's errorResume
 * only when it is an ApiException and the activity is still reachable.
 */
package com.meituan.passport.handler.resume;

import android.support.v4.app.FragmentActivity;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.handler.Handler;

import java.lang.ref.WeakReference;

import rx.Observable;
import rx.functions.Func1;

/**
 * Description    登录/注册过程中，服务端返回错误码，需要客户端再次确认的处理Handler。
 * 错误码可能由接口在不同逻辑下返回，因此只能由发起请求的接口关联的处理类自行处理。
 */

public abstract class ErrorResumeHandler<T> extends Handler<ErrorResumeHandler<T>> {

    /**
     * Held weakly so the chain does not keep a destroyed activity alive; once the activity has
     * been collected, every error passes through untouched.
     */
    private WeakReference<FragmentActivity> activityWeakRef;

    /**
     * 构造函数，必须设置用于和用户交互页面的activity
     *
     * @param activity fragment activity
     */
    public ErrorResumeHandler(FragmentActivity activity) {
        activityWeakRef = new WeakReference<>(activity);
    }


    /**
     * 添加错误恢复处理Handler，处理Handler采用链式处理，
     * 委托到子类的处理错误方法。
     *
     * @param original ErrorResume监听的Observable
     * @return 最终的操作Observable
     */
    public final Observable<T> addErrorResumeHandler(Observable<T> original) {
        Observable<T> ob = original.onErrorResumeNext(new Func1<Throwable, Observable<T>>() {
            @Override
            public Observable<T> call(Throwable throwable) {
                return handleErrorResume(throwable);
            }
        });
        //依次交给下一个处理类
        if (getNextHandler() == null) {
            return ob;
        }
        // Recurses down the chain: with handlers A then B the result is
        // original.onErrorResumeNext(A).onErrorResumeNext(B). An error A does not handle, or one
        // raised by A's recovery stream, reaches B.
        return getNextHandler().addErrorResumeHandler(ob);
    }

    /**
     * 处理ApiException，如果是{@link ApiException}，委托给{@link #errorResume(ApiException, FragmentActivity)}
     * 否则，原样返回错误
     *
     * @param throwable 错误
     */
    public Observable<T> handleErrorResume(Throwable throwable) {
        if (throwable instanceof ApiException) {
            FragmentActivity activity = activityWeakRef.get();
            if (activity != null) {
                return errorResume((ApiException) throwable, activity);
            }
        }
        // Non-ApiException errors, and any error after the activity is gone, are re-emitted
        // unchanged so the next link can try them.
        return Observable.error(throwable);
    }

    /**
     * 真正处理错误恢复的方法，可以弹框处理确定或者取消，也可以直接处理。
     * 如果本处理类处理了错误，则返回用于恢复的Observable；
     * 如果没有处理错误，则返回Observable.error(exception)
     *
     * @param exception ApiException
     * @param activity  Activity
     */
    public abstract Observable<T> errorResume(ApiException exception, FragmentActivity activity);
}
