// Stand-in for the in-house analytics SDK (no served package): one event's fields.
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
}
