package com.meituan.android.httpdns;

/**
 * 通知给IDnsListener的解析事件
 */
public class DnsEvent {
}
