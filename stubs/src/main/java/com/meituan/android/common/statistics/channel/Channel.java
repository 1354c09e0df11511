// Stand-in for the in-house analytics SDK (no served package): a plain stand-in that keeps the events
// written to a channel in memory and uploads nothing.
package com.meituan.android.common.statistics.channel;

import com.meituan.android.common.statistics.entity.EventInfo;
import com.meituan.android.common.statistics.entity.EventName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Channel {
    private final String name;
    private final List<EventInfo> events = Collections.synchronizedList(new ArrayList<EventInfo>());
    private final Map<String, Map<String, Object>> tags = new HashMap<>();

    public Channel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void writeEvent(String pageInfoKey, EventInfo info) {
        if (info != null) {
            info.tm = System.currentTimeMillis();
            events.add(info);
        }
    }

    private void write(EventName nm, String bid, Map<String, Object> lab, String cid) {
        EventInfo info = new EventInfo();
        info.nm = nm;
        info.val_bid = bid;
        info.val_lab = lab;
        info.val_cid = cid;
        writeEvent(null, info);
    }

    @SuppressWarnings("unchecked")
    public void writeModelClick(String pageInfoKey, String bid, Map lab, String cid) {
        write(EventName.CLICK, bid, lab, cid);
    }

    @SuppressWarnings("unchecked")
    public void writeModelView(String pageInfoKey, String bid, Map lab, String cid) {
        write(EventName.MODEL_VIEW, bid, lab, cid);
    }

    @SuppressWarnings("unchecked")
    public void writeSystemCheck(String pageInfoKey, String bid, Map lab, String cid) {
        write(EventName.MGE, bid, lab, cid);
    }

    @SuppressWarnings("unchecked")
    public void writePageView(String pageInfoKey, String cid, Map lab) {
        write(EventName.PAGE_VIEW, null, lab, cid);
    }

    @SuppressWarnings("unchecked")
    public void writePageDisappear(String pageInfoKey, String cid, Map lab) {
        write(EventName.PAGE_DISAPPEAR, null, lab, cid);
    }

    public void updateTag(String channel, Map<String, Object> tag) {
        synchronized (tags) {
            tags.put(channel, tag);
        }
    }

    public List<EventInfo> getEvents() {
        return new ArrayList<>(events);
    }
}
