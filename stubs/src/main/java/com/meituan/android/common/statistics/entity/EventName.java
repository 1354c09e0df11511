// Stand-in for the statistics SDK's event kinds (com.meituan.android.common.statistics).
package com.meituan.android.common.statistics.entity;

public enum EventName {
    MGE, CLICK, MODEL_VIEW, ORDER, PAY, PAGE_VIEW, PAGE_DISAPPEAR, SYSTEM_CHECK
}
