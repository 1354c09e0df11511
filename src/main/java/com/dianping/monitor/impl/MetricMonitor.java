package com.dianping.monitor.impl;

import java.util.List;

/**
 * A metric report: values under tags, sent together by send() or one of the typed senders.
 */
public interface MetricMonitor {

    MetricMonitor addValues(String tag, List<Float> kvs);

    MetricMonitor addTags(String k, String value);

    MetricMonitor addExtra(String extra);

    void send();

    void sendCpuUpload(String page, Float... values);

    void sendFpsUplaod(String page, Float... values);

    void sendMemUplaod(String page, Float... values);
}
