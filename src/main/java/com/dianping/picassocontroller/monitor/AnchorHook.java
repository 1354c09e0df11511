package com.dianping.picassocontroller.monitor;

/**
 * Receives each measured phase of an {@link AnchorEntry}: its name, cost and preparing time in ms.
 */
public interface AnchorHook {
    void onAnchor(String anchor, int time, long elapsed);
}
