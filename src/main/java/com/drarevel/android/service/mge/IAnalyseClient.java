/*
 * Provider contract for sending mge statistics: events go out through logMge or advancedLogMge,
 * and page views through writePageView, resetPageInfo and addPageInfo. Mge carries a cid, bid,
 * event type and value map. Its constructor is private, so callers assemble one with MgeBuilder
 * and pass it to advancedLogMge.
 */
package com.drarevel.android.service.mge;

import android.app.Activity;

import com.drarevel.android.serviceloader.IProvider;

import java.util.Map;

/**
 * mge统计数据
 */
public interface IAnalyseClient extends IProvider {
    void logMge(String bid);

    void logMge(String bid, Map<String, Object> val);

    void advancedLogMge(Mge mge);

    void writePageView(String cid, String sourceCid, Map<String, Object> extra);

    void resetPageInfo(Activity activity, String cid, Map<String, Object> extra);

    void addPageInfo(String cid, String refer);

    class Mge {
        private String cid;
        private String bid;
        private String eventType;
        private Map<String, Object> val;

        /**
         * Stores the map reference as given, without copying, so later edits to the caller's map
         * show through getVal.
         */
        private Mge(String cid, String bid, String eventType, Map<String, Object> val) {
            this.cid = cid;
            this.bid = bid;
            this.eventType = eventType;
            this.val = val;
        }

        public String getCid() {
            return cid;
        }

        public String getBid() {
            return bid;
        }

        public String getEventType() {
            return eventType;
        }

        public Map<String, Object> getVal() {
            return val;
        }
    }

    class MgeBuilder {
        private String cid;
        private String bid;
        private String eventType;
        private Map<String, Object> val;

        public MgeBuilder setCid(String cid) {
            this.cid = cid;
            return this;
        }

        public MgeBuilder setBid(String bid) {
            this.bid = bid;
            return this;
        }

        public MgeBuilder setEventType(String eventType) {
            this.eventType = eventType;
            return this;
        }

        public MgeBuilder setVal(Map<String, Object> val) {
            this.val = val;
            return this;
        }

        /**
         * Any setter not called leaves its field null in the built Mge; the builder can be reused,
         * and each build returns a new Mge holding the same map reference.
         */
        public Mge build() {
            return new Mge(cid, bid, eventType, val);
        }
    }

}
