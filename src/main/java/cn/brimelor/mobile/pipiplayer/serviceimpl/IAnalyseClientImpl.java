/*
 * Forwards the analytics service's calls to two places: events go to AnalyzerClient, and page
 * names, channels and page views go to Statistics. Each event method copies its values into an
 * event object obtained from AnalyzerClient.obtainMge before logging it. init does nothing.
 */
package cn.brimelor.mobile.pipiplayer.serviceimpl;

import android.app.Activity;
import android.content.Context;

import com.drarevel.android.analyse.AnalyzerClient;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;

import java.util.Map;

public class IAnalyseClientImpl implements IAnalyseClient {
    private static final String CHANNEL = "movie";

    @Override
    public void logMge(String content) {
        AnalyzerClient.logMge(content);
    }

    @Override
    public void logMge(String bid, Map<String, Object> map) {
        // Only bid and lab are filled; every other field keeps whatever obtainMge returns.
        com.drarevel.android.analyse.Mge mge = AnalyzerClient.obtainMge();
        mge.bid = bid;
        mge.lab = map;
        AnalyzerClient.logMge(mge);
    }

    @Override
    public void advancedLogMge(Mge mge) {
        com.drarevel.android.analyse.Mge analusemge = AnalyzerClient.obtainMge();
        analusemge.lab = mge.getVal();
        analusemge.cid = mge.getCid();
        analusemge.bid = mge.getBid();
        analusemge.eventType = mge.getEventType();
        // Events with this one cid are logged under a separate named channel through the
        // two-argument logMge. All other events take the default path.
        if ("c_hw1gt8n5".equals(mge.getCid())) {
            AnalyzerClient.logMge("rediantong", analusemge);
        } else {
            AnalyzerClient.logMge(analusemge);
        }
    }

    @Override
    public void init(Context context) {
        
    }

    @Override
    public void resetPageInfo(Activity activity, String id, Map<String, Object> prevs) {
        // The page key comes from the activity and is generated again below for setVallab. Page
        // name, default channel and previous-page values therefore attach to the same page.
        String key = AppUtil.generatePageInfoKey(activity);
        Statistics.resetPageName(key, id);
        Statistics.setDefaultChannelName(key, CHANNEL);

        // Without prevs, only the page name and the default channel are set.
        if (prevs != null) {
            Statistics.setVallab(AppUtil.generatePageInfoKey(activity), prevs);
        }
    }

    @Override
    public void addPageInfo(String key, String value) {
        Statistics.addPageInfo(key, value);
    }

    @Override
    public void writePageView(String pageName, String pageIdWithPrefix, Map<String, Object> map) {
        Statistics.getChannel().writePageView(pageName, pageIdWithPrefix, map);
    }
}
