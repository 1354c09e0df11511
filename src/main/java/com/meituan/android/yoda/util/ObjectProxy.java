/*
 * Wraps an object in a dynamic Proxy that implements every interface of its class and
 * superclasses. Each interface call first notifies an IProxyListener and then runs on the real
 * object. Extra objects are held weakly and passed to the listener with every call. The result can
 * only be used through interface types, not through the object's concrete class.
 */
package com.meituan.android.yoda.util;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

class ObjectProxy {

    private ObjectProxy() {
    }

    static ObjectProxy get() {
        return new ObjectProxy();
    }

    @SuppressWarnings("unchecked")
    <T> T proxy(T object, IProxyListener listener, Object[] extraObj) {
        ListenerHandler handler = new ListenerHandler(object, listener, extraObj);

        //动态生成代理类，使其作为 delegate的代理
        Class<?> delegateOriginClass = object.getClass();
        // A set drops interfaces that are declared at more than one level; superinterfaces are
        // still implemented through inheritance.
        Set<Class<?>> interfaces = new HashSet<>();
        while (delegateOriginClass != null) {
            interfaces.addAll(Arrays.asList(delegateOriginClass.getInterfaces()));
            delegateOriginClass = delegateOriginClass.getSuperclass();
        }

        return (T) Proxy.newProxyInstance(object.getClass().getClassLoader()
                , interfaces.toArray(new Class[interfaces.size()])
                , handler);

    }

    /**
     * 扩展的代理监听器
     */
    private static class ListenerHandler implements InvocationHandler {
        /**
         * The real object that every non-Object call is forwarded to.
         */
        private Object target;

        private IProxyListener mListener;

        /**
         * 附加给 listener的对象们
         */
        private WeakReference[] extraObjArray;

        public ListenerHandler(Object target, IProxyListener listener, Object[] extraObj) {
            this.target = target;
            this.mListener = listener;
            if (extraObj != null) {
                // Stays null when extraObj is null, so the listener then receives null as its
                // third argument.
                extraObjArray = new WeakReference[extraObj.length];
            }
            if (extraObj != null) {
                for (int i = 0; i < extraObj.length; i++) {
                    extraObjArray[i] = new WeakReference<Object>(extraObj[i]);
                }
            }
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

            // Compares the argument by reference with the target, not with the proxy itself.
            if ("equals".equals(method.getName())) {
                return target == args[0];
            }

            if ("hashCode".equals(method.getName())) {
                return target.hashCode();
            }

            if ("toString".equals(method.getName())) {
                return target.toString();
            }

            // The listener runs before the target method; if it throws, the target is not invoked.
            // Each WeakReference it gets may already hold null.
            mListener.trigger(method, args, extraObjArray);

            // Exceptions thrown by the target arrive wrapped in InvocationTargetException.
            return method.invoke(target, args);
        }
    }

    /**
     * trigger's third argument receives the WeakReference array built in the constructor, not the
     * raw extra objects.
     */
    public interface IProxyListener {
        /**
         * 会在目标method执行之前触发，
         *
         * @param method
         * @param args
         */
        void trigger(Method method, Object[] args, Object[] args2);
    }

}
