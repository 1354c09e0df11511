/*
 * Stand-in for Picasso's JS core settable future: a value set once by one thread and awaited by another.
 */
package com.dianping.jscore;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SimpleSettableFuture<T> {
    private final CountDownLatch latch = new CountDownLatch(1);
    private volatile T result;

    public void set(T value) {
        result = value;
        latch.countDown();
    }

    /** Waits at most timeoutMillis for the value; throws if none was set by then. */
    public T get(long timeoutMillis) {
        try {
            if (!latch.await(timeoutMillis, TimeUnit.MILLISECONDS)) {
                throw new RuntimeException("Timed out waiting for the value");
            }
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        return result;
    }
}
