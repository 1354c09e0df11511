/*
 * Base of a singly linked handler chain: each handler keeps its successor, and HandlerBuilder
 * appends handlers in call order and returns the first one.
 */
package com.meituan.passport.handler;

public class Handler<T extends Handler> {
    private T nextHandler;

    protected T getNextHandler() {
        return nextHandler;
    }

    /**
     * Private, so links are made only through the nested builder; it returns its argument so the
     * caller can keep it as the new tail.
     */
    private T setNextHandler(T handler){
        nextHandler = handler;
        return nextHandler;
    }

    public static class HandlerBuilder<P extends Handler>{

        private P handler;
        private Handler lastedHandler;

        private HandlerBuilder(){}

        public static <K extends Handler> HandlerBuilder<K> getInstance(){
            return new HandlerBuilder<>();
        }

        public HandlerBuilder<P> addHandler(P handlerIn){
            if(handler == null){
                handler = handlerIn;
                lastedHandler = handlerIn;
            } else{
                lastedHandler = lastedHandler.setNextHandler(handlerIn);
            }
            return this;
        }

        /**
         * Null if addHandler was never called.
         */
        public P build(){
            return handler;
        }
    }
}
