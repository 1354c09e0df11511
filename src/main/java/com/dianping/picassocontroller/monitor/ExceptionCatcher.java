package com.dianping.picassocontroller.monitor;

/**
 * Receives the exceptions raised while a host runs its controller.
 */
public interface ExceptionCatcher {
    void onException(Exception e);
}
