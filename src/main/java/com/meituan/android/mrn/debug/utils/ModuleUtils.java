/*
 * Calls a ReactMethod on a newly built native module through reflection and hands the outcome to
 * an Rx Observable. Nothing runs until subscription. At that point the module class is constructed
 * with a fresh ReactApplicationContext that wraps the caller's Context. Then each public method
 * with the requested name and a @ReactMethod annotation is checked against the given arguments.
 * The result reaches the subscriber either straight from the call or through a Promise added as
 * the last argument.
 */
package com.meituan.android.mrn.debug.utils;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableNativeMap;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

import rx.Observable;
import rx.Subscriber;

public final class ModuleUtils {

    /**
     * T is unchecked: results are cast to it, so a wrong T surfaces as a ClassCastException in the
     * subscriber, not here.
     */
    public static <T> Observable<T> invoke(Context context, Class<? extends NativeModule> clazz, String methodName, Object... params) {
        // The Observable holds the Context only weakly, so it does not keep it alive until
        // subscription; get() may then return null.
        final WeakReference<Context> contextWeakReference = new WeakReference<>(context);
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                if (clazz == null || TextUtils.isEmpty(methodName)) {
                    subscriber.onError(new IllegalArgumentException("参数不能为空"));
                    return;
                }

                try {
                    // The module class must declare a public constructor taking a
                    // ReactApplicationContext; otherwise the reflective lookup throws, and the
                    // outer catch reports it through onError.
                    NativeModule module = clazz.getConstructor(ReactApplicationContext.class).newInstance(new ReactApplicationContext(contextWeakReference.get()));
                    Class<?> moduleClass = clazz;
                    for (Method method : moduleClass.getMethods()) {
                        // getMethods includes inherited public methods, and every overload that
                        // matches the name and annotation is tried in turn.
                        if (TextUtils.equals(method.getName(), methodName) && method.getAnnotation(ReactMethod.class) != null) {
                            Class<?>[] realParams = method.getParameterTypes();
                            if (realParams == null) {
                                realParams = new Class[0];
                            }
                            // An explicit null varargs array is treated as a call with no
                            // arguments.
                            Object[] realValues = params;
                            if (realValues == null) {
                                realValues = new Object[0];
                            }
                            Class<?> returnType = method.getReturnType();
                            // Void-returning methods emit null instead of the reflective result.
                            boolean noPromise = Void.TYPE.equals(returnType);
                            if (realParams.length == realValues.length) {
                                Object result = method.invoke(module, realValues);
                                if (noPromise) {
                                    subscriber.onNext(null);
                                } else {
                                    subscriber.onNext((T) result);
                                }
                                subscriber.onCompleted();
                            } else if (realParams.length == realValues.length + 1 && Promise.class.equals(realParams[realParams.length - 1])) {
                                // 最后一个参数为Promise时，由Promise回调结果
                                Object[] realValuesWithPromise = new Object[realParams.length];
                                // For example, a method (String, Promise) called with one value
                                // gets that value at index 0 and the Promise at index 1.
                                System.arraycopy(realValues, 0, realValuesWithPromise, 0, realValues.length);
                                realValuesWithPromise[realValues.length] = new PromiseImpl(new Callback() {
                                    @Override
                                    public void invoke(Object... args) {
                                        // Resolve forwards only the first argument, so the Promise
                                        // must be resolved with at least one value.
                                        subscriber.onNext((T) args[0]);
                                        subscriber.onCompleted();
                                    }
                                }, new Callback() {
                                    @Override
                                    public void invoke(Object... args) {
                                        try {
                                            // Rejection is expected to carry a WritableNativeMap
                                            // with a "message" entry. If the cast or the read
                                            // fails, that failure is sent to onError instead.
                                            WritableNativeMap errorInfo = (WritableNativeMap) args[0];
                                            subscriber.onError(new Exception(errorInfo.getString("message")));
                                        } catch (Throwable throwable) {
                                            subscriber.onError(throwable);
                                        }
                                    }
                                });
                                // The return value is ignored here; the subscriber completes only
                                // when the module settles the Promise.
                                method.invoke(module, realValuesWithPromise);
                            } else {
                                // Any other arity mismatch is reported with the method's parameter
                                // count minus one as the index.
                                subscriber.onError(new ArrayIndexOutOfBoundsException(realParams.length - 1));
                            }
                        }
                    }
                } catch (Throwable e) {
                    // Reflection failures, including an InvocationTargetException wrapping an
                    // exception from the module method, end the stream with onError.
                    subscriber.onError(e);
                }
            }
        });
    }
}
