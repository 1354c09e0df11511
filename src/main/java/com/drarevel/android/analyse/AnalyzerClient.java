/*
 * Static entry point for analytics events. init starts Statistics, keeps the default channel and
 * machine type, and registers lifecycle callbacks that make each started IPageTrack activity the
 * current page. Mge objects are borrowed from MgePool and filled by callers. logMge resolves the
 * cid, adds machine_type, copies the fields into an EventInfo, returns the Mge to the pool and
 * writes the event. logCustomPV writes page views and tags a fragment's view with its cid, so that
 * later logCustomMge calls from views inside it can inherit that cid.
 */
package com.drarevel.android.analyse;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.drarevel.android.presentation.base.IPageTrack;
import com.meituan.android.common.statistics.Interface.IEnvironment;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.StatisticsActivityLifecycleCallbacks;
import com.meituan.android.common.statistics.channel.Channel;
import com.meituan.android.common.statistics.entity.EventInfo;
import com.meituan.android.common.statistics.entity.EventName;
import com.meituan.android.common.statistics.utils.AppUtil;

import java.util.HashMap;
import java.util.Map;

public final class AnalyzerClient {
    /**
     * Default channel from Statistics.getChannel(); logMge(Mge), logCustomPV and logCustomPD write
     * to it.
     */
    protected static Channel sChannel;
    /**
     * volatile and set last in init, so a thread that reads true also sees sChannel and
     * machineType.
     */
    private static volatile boolean isInit;
    static MgePool mMgePool = MgePool.instance;
    static EventInfoPool mEventInfoPool = EventInfoPool.instance;
    /**
     * Added to labs as "machine_type" unless empty; it stays "0" until init replaces it.
     */
    private static String machineType = "0";
    public static void init(Application application, IEnvironment environment, String type){
        Statistics.initStatistics(application.getApplicationContext(), environment);
        sChannel = Statistics.getChannel();
        machineType = type;
        // On each activity start, an IPageTrack activity's cid becomes the page name, and its val
        // lab is applied when not null.
        application.registerActivityLifecycleCallbacks(new StatisticsActivityLifecycleCallbacks() {
            public void onActivityStarted(Activity activity) {
                super.onActivityStarted(activity);
                if(activity instanceof IPageTrack){
                    IPageTrack pageTrack = (IPageTrack) activity;
                    Statistics.resetPageName(AppUtil.generatePageInfoKey(activity),pageTrack.getCid());
                    if (pageTrack.getValLab() != null) {
                        Statistics.setVallab(AppUtil.generatePageInfoKey(activity), ValLabKeyUtils.processValLab(pageTrack.getValLab()));
                    }
                }
            }
        });
        isInit = true;
    }

    /**
     * Throws IllegalStateException before init, so the Mge and PV logging paths never write to a
     * missing channel.
     */
    static void checkInit(){
        if(!isInit){
            throw new IllegalStateException("you should call init First!");
        }
    }


    /**
     * The returned Mge goes back into the pool inside logMge, so a caller must not keep using it
     * after logging.
     */
    public static Mge obtainMge(){
        checkInit();

        return mMgePool.obtainMge();
    }

    /**
     * 定制埋点
     */
    public static void logCustomMge(View v, String bid, Object... obj) {
        checkInit();

        logCustomMge(v, obtainMge().setBid(bid).setLab(ValLabKeyUtils.createValLab(obj)));
    }

    /**
     * 定制埋点
     */
    public static void logCustomMge(View v, String bid) {
        logCustomMge(v, bid, new Object[0]);
    }

    /**
     * Cid order: the Mge's own cid, then a tag found on v or an ancestor, then the current page
     * name. Example: an Mge without a cid logged from a button inside a fragment tagged by
     * logCustomPV gets that fragment's cid.
     */
    public static void logCustomMge(View v, Mge mge) {
        checkInit();

        if (!TextUtils.isEmpty(mge.cid)) {
            logMge(mge);
        } else {
            String cid = FindCidByTagUtils.findCiy(v);
            if (!TextUtils.isEmpty(cid)) {
                mge.setCid(cid);
            } else {
                mge.setCid(Statistics.getPageName());
            }
            logMge(mge);
        }
    }

    /**
     * 定制PV
     */
    public static void logCustomPV(IPageTrack pageTrack) {
        checkInit();

        Statistics.addPageInfo(AppUtil.generatePageInfoKey(pageTrack), pageTrack.getCid());
        if (pageTrack instanceof Fragment) {
            Fragment fragment = (Fragment) pageTrack;
            if (fragment.getView() != null) {
                // findCiy reads this tag, so clicks on views inside this fragment inherit its cid.
                fragment.getView().setTag(R.id.movie_analyse_cid_tag, pageTrack.getCid());
            }
        }

        Map<String, Object> lab = ValLabKeyUtils.processValLab(pageTrack.getValLab());
        // A fresh map replaces a null lab so machine_type can still be added. Example: machineType
        // "1" with no val lab sends {machine_type=1}.
        if (lab == null) {
            lab = new HashMap<>();
        }
        if (!TextUtils.isEmpty(machineType)) {
            lab.put("machine_type", machineType);
        }

        sChannel.writePageView(AppUtil.generatePageInfoKey(pageTrack), pageTrack.getCid(), lab);
    }

    /**
     * 定制自定义页面
     */
    public static void logCustomPD(Object o,Object... obj) {
        Map<String, Object> lab = ValLabKeyUtils.createValLab(obj);
        if (lab == null) {
            lab = new HashMap<>();
        }
        if (!TextUtils.isEmpty(machineType)) {
            lab.put("machine_type", machineType);
        }

        sChannel.writePageDisappear(AppUtil.generatePageInfoKey(o), ValLabKeyUtils.processValLab(lab));
    }

    /**
     * 定制渠道埋点
     */
    public static void logMge(String logCid,Mge mge){
        checkInit();

        if(TextUtils.isEmpty(mge.cid)){
            mge.cid = Statistics.getPageName();
        }

        if (!TextUtils.isEmpty(machineType)) {
            if (mge.lab == null) {
                mge.lab = new HashMap<>();
            }
            mge.lab.put("machine_type", machineType);
        }

        EventInfo eventInfo = new EventInfo();
        eventInfo.val_cid = mge.cid;
        eventInfo.val_bid = mge.bid;
        eventInfo.val_lab = ValLabKeyUtils.processValLab(mge.lab);
        eventInfo.event_type = mge.eventType;
        eventInfo.nm = generateEventInfoNm(mge.eventType);
        // Fields are copied into eventInfo first because returning the Mge resets its bid, cid,
        // lab, nm and event type.
        mMgePool.reuseMge(mge);
        // Unlike logMge(Mge), the event goes to the channel Statistics returns for logCid rather
        // than sChannel.
        Channel Channel = Statistics.getChannel(logCid);
        Channel.writeEvent("", eventInfo);
    }

    /**
     *  mge检查
     */
    public static void logMge(Mge mge){
        checkInit();

        if(TextUtils.isEmpty(mge.cid)){
            mge.cid = Statistics.getPageName();
        }

        if (!TextUtils.isEmpty(machineType)) {
            if (mge.lab == null) {
                mge.lab = new HashMap<>();
            }
            mge.lab.put("machine_type", machineType);
        }

        EventInfo eventInfo = new EventInfo();
        eventInfo.val_cid = mge.cid;
        eventInfo.val_bid = mge.bid;
        eventInfo.val_lab = ValLabKeyUtils.processValLab(mge.lab);
        eventInfo.event_type = mge.eventType;
        eventInfo.nm = generateEventInfoNm(mge.eventType);
        mMgePool.reuseMge(mge);
        sChannel.writeEvent("", eventInfo);
    }

    /**
     * 定制埋点,使用当前页面的cid
     */
    public static void logMge(String bid, Object... obj) {
        checkInit();

        logMge(obtainMge().setBid(bid).setLab(ValLabKeyUtils.createValLab(obj)));
    }

    /**
     * 定制埋点,使用当前页面的cid且没有参数
     */
    public static void logMge(String bid) {
        logMge(bid, new Object[0]);
    }

    /**
     * Example: "click" maps to CLICK and "view" to MODEL_VIEW. "slide", any unknown type, null and
     * "" all map to MGE.
     */
    private static EventName generateEventInfoNm(String eventType){
        EventName eventName = EventName.MGE;
        if(TextUtils.isEmpty(eventType)){
            return eventName;
        }
        switch (eventType){
            case Mge.CLICK:
                eventName = EventName.CLICK;
                break;
            case Mge.VIEW:
                eventName = EventName.MODEL_VIEW;
                break;
            case "order":
                eventName = EventName.ORDER;
                break;
            case "pay":
                eventName = EventName.PAY;
                break;
            default:
                eventName = EventName.MGE;
                break;
        }

        return eventName;
    }

    public static void disablePageIdentify(Activity activity){
        Statistics.disablePageIdentify(AppUtil.generatePageInfoKey(activity));
    }

    public static void enableMock(Uri schemaUri){
        Statistics.enableMock();
        Statistics.setMockUri(schemaUri);
    }
    public static void disableMock(){
        Statistics.disableMock();
    }

}
