/*
 * Mutable event record with chainable setters. Instances come from MgePool and are filled by
 * callers before AnalyzerClient turns them into EventInfo; reset restores the defaults when an Mge
 * goes back to the pool.
 */
package com.drarevel.android.analyse;

import android.support.annotation.StringDef;

import com.meituan.android.common.statistics.entity.EventName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

public class Mge {

    public static final String CLICK = "click";
    public static final String VIEW = "view";
    public static final String SLIDE = "slide";

    /**
     * Source retention only, so it serves lint checks. setEventType accepts any String, and
     * AnalyzerClient also maps "order" and "pay".
     */
    @StringDef({CLICK, VIEW,  SLIDE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface EventType {
    }

    public String bid;
    public String cid;
    public Map<String, Object> lab;

    /**
     * Default that reset restores, so an Mge logged without setEventType counts as a click.
     */
    public String eventType = CLICK;
    public EventName nm;

    protected Mge() {
    }

    public Mge setBid(String bid) {
        this.bid = bid;
        return this;
    }

    public Mge setLab(Map<String, Object> lab) {
        this.lab = lab;
        return this;
    }

    public Mge setEventType(String eventType) {
        this.eventType = eventType;
        return this;
    }

    public Mge setCid(String cid) {
        this.cid = cid;
        return this;
    }

    public Mge setNm(EventName nm) {
        this.nm = nm;
        return this;
    }

    public Mge reset() {
        return setBid(null).setCid(null).setLab(null).setNm(null).setEventType(CLICK);
    }
}
