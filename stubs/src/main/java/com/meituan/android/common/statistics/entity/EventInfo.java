// Stand-in for the statistics SDK's event record (com.meituan.android.common.statistics).
package com.meituan.android.common.statistics.entity;

import java.util.Map;

public class EventInfo {
    public EventName nm;
    public String val_cid;
    public String val_ref;
    public String val_val;
    public String val_act;
    public Map<String, Object> val_lab;
    public String val_bid;
    public String element_id;
    public String index;
    public String event_type;
    public String req_id;
    public String refer_req_id;
    public int isAuto;
    public int nt;
    public Map<String, Object> tag;
    public long tm;
    public String lat;

    @Override
    public String toString() {
        return nm + " cid=" + val_cid + " bid=" + val_bid + " lab=" + val_lab;
    }
}
