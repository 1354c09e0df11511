package com.meituan.android.movie.cache;

import java.lang.reflect.Method;

/**
 * The service interface method a cached call was made through.
 */
public final class ServiceMethodInfo {
    private final Method method;

    ServiceMethodInfo(Method method) {
        this.method = method;
    }

    public Method getMethod() {
        return method;
    }
}
