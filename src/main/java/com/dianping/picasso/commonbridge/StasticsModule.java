/*
 * Lets scripts record analytics events through the Statistics library: a custom MGE event, a
 * module view, a module click and a page view. Each bridge method reads its fields from the JSON
 * arguments and copies an optional nested object into a label map. It writes to the default
 * channel when no channel name is given, or to the named channel otherwise. Every write is keyed
 * by the page-info key built from the host's context.
 */
package com.dianping.picasso.commonbridge;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.picassocontroller.annotation.PCSBMethod;
import com.dianping.picassocontroller.annotation.PCSBModule;
import com.dianping.picassocontroller.vc.PCSHost;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.entity.EventInfo;
import com.meituan.android.common.statistics.entity.EventName;
import com.meituan.android.common.statistics.utils.AppUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

@PCSBModule(name = "statistics", stringify = true)
public class StasticsModule {

    @PCSBMethod(name = "trackMGE")
    public void trackMGE(PCSHost host, JSONObject args) {
        String click = args.optString("elementId");
        String eventType = args.optString("eventType");

        EventInfo info = new EventInfo();
        info.element_id = click;
        String channelOptional = args.optString("channel");
        // When index is absent it defaults to Integer.MAX_VALUE, so the event's index becomes the
        // string 2147483647; missing string fields become empty strings.
        int index = args.optInt("index", Integer.MAX_VALUE);
        String cid = args.optString("cid");
        Map<String, Object> val_labs = new HashMap<String, Object>();
        JSONObject userInfo = args.optJSONObject("userInfo");
        // Label values are copied as their raw JSON types, so nested objects and arrays are not
        // converted; a missing userInfo leaves the map empty.
        if (userInfo != null) {
            for (Iterator<String> iterator = userInfo.keys(); iterator.hasNext(); ) {
                String it = iterator.next();
                val_labs.put(it, userInfo.opt(it));
            }
        }

        info.nm = EventName.MGE;
        info.isAuto = 4;
        // val_bid is set only when an element id was given. It joins the current page name, the
        // element id and the event type, with click renamed to tap: page home, id btn and type
        // click give home_btn_tap.
        if (!TextUtils.isEmpty(info.element_id)) {
            info.val_bid = new StringBuilder().append(Statistics.getPageName()).append("_").append(info.element_id)
                    .append("_").append("click".equals(eventType) ? "tap" : eventType).toString();
        }
        info.event_type = eventType;
        info.index = String.valueOf(index);
        info.val_cid = cid;
        info.val_lab = val_labs;

        Context context = host.getContext();
        // optString returns an empty string for a missing channel, which selects the default
        // channel.
        if (TextUtils.isEmpty(channelOptional)) {
            Statistics.getChannel().writeEvent(AppUtil.generatePageInfoKey(context), info);
        } else {
            Statistics.getChannel(channelOptional).writeEvent(AppUtil.generatePageInfoKey(context), info);
        }
    }

    @PCSBMethod(name = "trackMV")
    public void trackMV(PCSHost host, JSONObject args) {
        // A missing bid or cid is passed on as an empty string, and a missing val_lab as an empty
        // map.
        String bid = args.optString("bid");
        String channel = args.optString("channel");
        String cid = args.optString("cid");
        JSONObject labJson = args.optJSONObject("val_lab");
        Map<String, Object> val_lab = new HashMap<String, Object>();
        if (labJson != null) {
            for (Iterator<String> iterator = labJson.keys(); iterator.hasNext(); ) {
                String key = iterator.next();
                val_lab.put(key, labJson.opt(key));
            }
        }

        Context context = host.getContext();
        if (TextUtils.isEmpty(channel)) {
            Statistics.getChannel().writeModelView(AppUtil.generatePageInfoKey(context), bid, val_lab, cid);
        } else {
            Statistics.getChannel(channel).writeModelView(AppUtil.generatePageInfoKey(context), bid, val_lab, cid);
        }

    }

    /**
     * Matches trackMV field for field but writes a module click instead of a module view.
     */
    @PCSBMethod(name = "trackMC")
    public void trackMC(PCSHost host, JSONObject args) {
        String bid = args.optString("bid");
        String channel = args.optString("channel");
        String cid = args.optString("cid");
        JSONObject labJson = args.optJSONObject("val_lab");
        Map<String, Object> val_lab = new HashMap<String, Object>();
        if (labJson != null) {
            for (Iterator<String> iterator = labJson.keys(); iterator.hasNext(); ) {
                String key = iterator.next();
                val_lab.put(key, labJson.opt(key));
            }
        }

        Context context = host.getContext();
        if (TextUtils.isEmpty(channel)) {
            Statistics.getChannel().writeModelClick(AppUtil.generatePageInfoKey(context), bid, val_lab, cid);
        } else {
            Statistics.getChannel(channel).writeModelClick(AppUtil.generatePageInfoKey(context), bid, val_lab, cid);
        }
    }

    @PCSBMethod(name = "trackPV")
    public void trackPV(PCSHost host, JSONObject args) {
        String channel = args.optString("channel");
        String cid = args.optString("cid");
        JSONObject labJson = args.optJSONObject("val_lab");
        Map<String, Object> val_lab = new HashMap<String, Object>();
        if (labJson != null) {
            for (Iterator<String> iterator = labJson.keys(); iterator.hasNext(); ) {
                String key = iterator.next();
                val_lab.put(key, labJson.opt(key));
            }
        }

        // Before the page view is written, cid is stored as the page name for this page key, and
        // then the label map is stored for that same key.
        Statistics.resetPageName(AppUtil.generatePageInfoKey(host.getContext()), cid);
        Statistics.setValLab(AppUtil.generatePageInfoKey(host.getContext()), val_lab);
        Context context = host.getContext();
        if (TextUtils.isEmpty(channel)) {
            Statistics.getChannel().writePageView(AppUtil.generatePageInfoKey(context), cid, val_lab);
        } else {
            Statistics.getChannel(channel).writePageView(AppUtil.generatePageInfoKey(context), cid, val_lab);
        }


    }

}
