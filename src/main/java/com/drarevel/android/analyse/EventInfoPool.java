/*
 * Singleton pool of EventInfo objects built on ObjectPool with its default sizes (one pre-created,
 * up to five kept idle). obtainEventInfo borrows an object and reuseEventInfo returns one.
 */
package com.drarevel.android.analyse;

import com.meituan.android.common.statistics.entity.EventInfo;

public class EventInfoPool {
    public static final EventInfoPool instance = new EventInfoPool();

    private EventInfoPool() {
    }

    protected ObjectPool<EventInfo> mEventInfoObjectPool = new ObjectPool<>(new ObjectFactory<EventInfo>() {
        @Override
        public EventInfo createObject() {
            return new EventInfo();
        }

        @Override
        public EventInfo resetObject(EventInfo obj) {
            // Runs when a returned object is kept. It nulls or zeroes the listed fields so a
            // borrowed object carries no data from its last use.
            obj.nm = null;
            obj.val_cid = null;
            obj.val_ref = null;
            obj.val_val = null;
            obj.val_act = null;
            obj.val_lab = null;
            obj.val_bid = null;
            obj.element_id = null;
            obj.index = null;
            obj.event_type = null;
            obj.req_id = null;
            obj.refer_req_id = null;
            obj.isAuto = 0;
            obj.nt = 0;
            obj.tag = null;
            obj.tm = 0;
            obj.lat = null;
            return obj;
        }

        @Override
        public void onDestroy(EventInfo obj) {

        }
    });

    public EventInfo obtainEventInfo() {
        return mEventInfoObjectPool.borrowObject();
    }

    public void reuseEventInfo(EventInfo eventInfo) {
        mEventInfoObjectPool.repayObject(eventInfo);
    }
}
