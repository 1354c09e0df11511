// Stand-in for React Native's promise: settles through a resolve and a reject callback, at most once each call.
package com.facebook.react.bridge;

public class PromiseImpl implements Promise {
    private static final String DEFAULT_ERROR = "EUNSPECIFIED";

    private Callback mResolve;
    private Callback mReject;

    public PromiseImpl(Callback resolve, Callback reject) {
        mResolve = resolve;
        mReject = reject;
    }

    @Override
    public void resolve(Object value) {
        if (mResolve != null) {
            mResolve.invoke(value);
        }
    }

    @Override
    public void reject(String code, String message) {
        reject(code, message, null);
    }

    @Override
    public void reject(String code, Throwable e) {
        reject(code, e.getMessage(), e);
    }

    @Override
    public void reject(Throwable e) {
        reject(DEFAULT_ERROR, e.getMessage(), e);
    }

    @Override
    public void reject(String message) {
        reject(DEFAULT_ERROR, message, null);
    }

    @Override
    public void reject(String code, String message, Throwable e) {
        if (mReject != null) {
            WritableMap error = Arguments.createMap();
            error.putString("code", code);
            error.putString("message", message);
            mReject.invoke(error);
        }
    }
}
