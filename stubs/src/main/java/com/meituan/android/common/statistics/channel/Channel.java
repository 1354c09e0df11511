// Stand-in for the statistics SDK's channel (com.meituan.android.common.statistics): keeps the
// events written to it in memory (Statistics.getEvents) and in the log; nothing is sent.
package com.meituan.android.common.statistics.channel;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.entity.EventInfo;
import com.meituan.android.common.statistics.entity.EventName;

import java.util.HashMap;
import java.util.Map;

public class Channel {
    private final String name;
    private final Map<String, String> environment = new HashMap<>();

    public Channel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void updateEnvironment(String key, String value) {
        environment.put(key, value);
    }

    public void updateTag(String tagName, Map<String, Object> tag) {
        EventInfo info = new EventInfo();
        info.tag = tag;
        info.val_val = tagName;
        writeEvent("", info);
    }

    public void writeEvent(String key, EventInfo eventInfo) {
        eventInfo.tm = System.currentTimeMillis();
        Statistics.record(name, eventInfo);
    }

    private void write(EventName nm, String pageInfoKey, String bid, Map<String, Object> lab, String cid) {
        EventInfo info = new EventInfo();
        info.nm = nm;
        info.val_bid = bid;
        info.val_cid = cid != null ? cid : Statistics.getPageName(pageInfoKey);
        info.val_lab = lab;
        writeEvent(pageInfoKey, info);
    }

    public void writePageView(String pageInfoKey, String cid, Map<String, Object> lab) {
        write(EventName.PAGE_VIEW, pageInfoKey, null, lab, cid);
    }

    public void writePageDisappear(String pageInfoKey, Map<String, Object> lab) {
        write(EventName.PAGE_DISAPPEAR, pageInfoKey, null, lab, null);
    }

    public void writePageDisappear(String pageInfoKey, String cid, Map<String, Object> lab) {
        write(EventName.PAGE_DISAPPEAR, pageInfoKey, null, lab, cid);
    }

    public void writeModelClick(String pageInfoKey, String bid, Map<String, Object> lab, String cid) {
        write(EventName.CLICK, pageInfoKey, bid, lab, cid);
    }

    public void writeModelView(String pageInfoKey, String bid, Map<String, Object> lab, String cid) {
        write(EventName.MODEL_VIEW, pageInfoKey, bid, lab, cid);
    }

    public void writeModelClick(String bid, Map<String, Object> lab, String cid) {
        write(EventName.CLICK, null, bid, lab, cid);
    }

    public void writeModelView(String bid, Map<String, Object> lab, String cid) {
        write(EventName.MODEL_VIEW, null, bid, lab, cid);
    }

    /** A payment: the order's code, and the payment's serial number as the value. */
    public void writeBizPay(String code, Map<String, Object> lab, String transactionId) {
        writeBiz(EventName.PAY, code, lab, transactionId);
    }

    /** An order: its id, and the order's product type as the value. */
    public void writeBizOrder(String orderId, Map<String, Object> lab, String productType) {
        writeBiz(EventName.ORDER, orderId, lab, productType);
    }

    private void writeBiz(EventName nm, String id, Map<String, Object> lab, String value) {
        EventInfo info = new EventInfo();
        info.nm = nm;
        info.val_bid = id;
        info.val_val = value;
        info.val_lab = lab;
        writeEvent(null, info);
    }

    public void writeSystemCheck(String pageInfoKey, String bid, Map<String, Object> lab, String cid) {
        write(EventName.SYSTEM_CHECK, pageInfoKey, bid, lab, cid);
    }
}
