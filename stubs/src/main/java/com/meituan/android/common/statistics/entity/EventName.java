// Stand-in for the in-house analytics SDK (no served package): kinds of events.
package com.meituan.android.common.statistics.entity;

public enum EventName {
    MGE, CLICK, MODEL_VIEW, ORDER, PAY, PAGE_VIEW, PAGE_DISAPPEAR
}
