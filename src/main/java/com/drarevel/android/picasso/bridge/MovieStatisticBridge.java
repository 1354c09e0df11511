/*
 * Forwards analytics from scripts to an IAnalyseClient that is cached on the first successful
 * lookup. The argument's type decides the path. "mpt" in any case records a page view keyed to the
 * host context. Anything else, including a missing type, logs an Mge event built from cid, bid,
 * eventType and lab.
 */
package com.drarevel.android.picasso.bridge;

import android.text.TextUtils;

import com.dianping.picassocontroller.annotation.PCSBMethod;
import com.dianping.picassocontroller.annotation.PCSBModule;
import com.dianping.picassocontroller.annotation.PCSModel;
import com.dianping.picassocontroller.vc.PCSHost;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.serviceloader.MovieServiceLoader;

import java.util.Map;

import org.json.JSONObject;

@PCSBModule(name = "drarevelStatistic", stringify = true)
public class MovieStatisticBridge {

    IAnalyseClient analyseClient;

    @PCSModel
    public static class StaticsArguments {
        public String cid;
        public String bid;
        public Map<String, Object> lab;
        public String eventType;
        public String type;
    }

    @PCSBMethod(name = "may_statistic")
    public void may_statistic(PCSHost host, JSONObject argment) {
        // Null arguments and an unregistered client are dropped silently, and the method never
        // reports back.
        if (argment == null) return;
        if (analyseClient == null) {
            analyseClient = MovieServiceLoader.getService(host.getContext(), IAnalyseClient.class);
        }
        if (analyseClient == null) return;
        StaticsArguments staticsArguments = MovieAssetBridge.GSON.fromJson(argment.toString(), StaticsArguments.class);
        if (TextUtils.isEmpty(staticsArguments.type) || !"mpt".equals(staticsArguments.type.toLowerCase())) {
            IAnalyseClient.Mge mge = new IAnalyseClient.MgeBuilder().setCid(staticsArguments.cid)
                    .setBid(staticsArguments.bid)
                    .setEventType(staticsArguments.eventType)
                    .setVal(staticsArguments.lab)
                    .build();
            analyseClient.advancedLogMge(mge);
            return;
        }
        // Page views pass only cid and lab; bid and eventType are ignored on this path.
        analyseClient.writePageView(generatePageInfoKey(host.getContext()), staticsArguments.cid, staticsArguments.lab);
    }

    /**
     * The key is the class name followed by hashCode. For example, class MainActivity with
     * hashCode 42 gives "MainActivity42", and null gives the empty string.
     */
    private static String generatePageInfoKey(Object object) {
        return object == null ? "" : (object.getClass().getName() + object.hashCode());
    }
}
