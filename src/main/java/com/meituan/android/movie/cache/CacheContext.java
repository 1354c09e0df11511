package com.meituan.android.movie.cache;

import java.lang.reflect.Type;

/**
 * One cached call: its method, arguments and the type of the value it emits.
 */
public final class CacheContext {
    private final ServiceMethodInfo serviceMethodInfo;
    private final Object[] args;
    private final Type returnType;

    CacheContext(ServiceMethodInfo serviceMethodInfo, Object[] args, Type returnType) {
        this.serviceMethodInfo = serviceMethodInfo;
        this.args = args;
        this.returnType = returnType;
    }

    public ServiceMethodInfo getServiceMethodInfo() {
        return serviceMethodInfo;
    }

    public Object[] getArgs() {
        return args;
    }

    public Type getReturnType() {
        return returnType;
    }
}
