/*
 * A deprecated singleton that reports whether Picasso runs in debug mode and adapts the old
 * live-load client's JSON signal into PicassoDebugData objects.
 */
package com.dianping.picassocontroller.debug;

import android.content.Context;

import com.dianping.picasso.PicassoManager;

import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;

@Deprecated
public class PicassoDebugService {

    private PicassoDebugService() {

    }

    /**
     * Returns the single instance held by Inner, created when that class is first accessed.
     */
    public static PicassoDebugService getInstance(Context context) {
        return Inner.instance;
    }

    public boolean getIsPicassoDebug() {
        return PicassoManager.isDebugMode();
    }

    public Observable<PicassoDebugData> getDebugSingal() {
        // Each JSON message maps layoutFileName, content and projectName to agentName, jsData and
        // projectName; optString turns missing keys into empty strings.
        return LiveLoadOldClient.instance().liveLoadSignal()
                .map(new Func1<JSONObject, PicassoDebugData>() {
                    @Override
                    public PicassoDebugData call(JSONObject data) {
                        PicassoDebugData picassoDebugData = new PicassoDebugData();
                        picassoDebugData.agentName = data.optString("layoutFileName");
                        picassoDebugData.jsData = data.optString("content");
                        picassoDebugData.projectName = data.optString("projectName");
                        return picassoDebugData;
                    }
                    });
    }

    /**
     * Holder class whose field is initialized when Inner is first loaded, which happens on the
     * first getInstance call.
     */
    private static class Inner {
        private static PicassoDebugService instance = new PicassoDebugService();
    }
}
