package com.meituan.retrofit2.androidadapter;

/**
 * 一次加载的结果: 成功时带数据, 失败时带异常
 */
public final class Try<T> {
    private final T value;
    private final Throwable error;

    private Try(T value, Throwable error) {
        this.value = value;
        this.error = error;
    }

    public static <T> Try<T> success(T value) {
        return new Try<>(value, null);
    }

    public static <T> Try<T> failure(Throwable error) {
        return new Try<>(null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }

    public T get() {
        return value;
    }

    public Throwable getError() {
        return error;
    }
}
