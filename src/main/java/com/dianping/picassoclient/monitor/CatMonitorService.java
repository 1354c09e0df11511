/*
 * Singleton monitoring service that reports request timings and status codes through the inherited
 * pv call, and supplies a device union id on demand. instance builds the single object from the
 * application context and an app id mapped from the Picasso environment. getUnionid reuses a
 * cached id, falls back to local storage, and finally asks for the id asynchronously.
 */
package com.dianping.picassoclient.monitor;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.monitor.impl.BaseMonitorService;
import com.dianping.picasso.PicassoEnvironment;
import com.meituan.android.common.unionid.IUnionIdCallback;
import com.meituan.android.common.unionid.UnionIdHandler;

public class CatMonitorService extends BaseMonitorService implements Monitor {
    private String mUnionId = "";

    private CatMonitorService(Context context, int appId) {
        super(context, appId);
    }

    private static class Inner {
        private static CatMonitorService instance;
    }

    /**
     * Only the first call's context is used, and its application context is kept so the singleton
     * does not hold an Activity; later calls ignore their argument.
     */
    public static CatMonitorService instance(Context context) {
        if (Inner.instance == null) {
            Inner.instance = new CatMonitorService(context.getApplicationContext(), getAppId(context));
        }
        return Inner.instance;
    }

    /**
     * Maps environment appID 0 to 1 and 1 to 10; any other value, e.g. 7, is used as is.
     */
    private static int getAppId(Context context) {
        int environment = PicassoEnvironment.getPicassoEnvironment(context).appID;
        switch (environment) {
            case 0:
                return 1;
            case 1:
                return 10;
            default:
                return environment;
        }
    }

    @Override
    protected String getUnionid() {
        if (TextUtils.isEmpty(mUnionId)) {
            mUnionId = UnionIdHandler.getSingleInstance(PicassoEnvironment.globalContext).getUnionIdFromLocal();
        }
        if (TextUtils.isEmpty(mUnionId)) {
            // The callback sets mUnionId whenever it runs, so the id may only be available on a
            // later call, while this call returns "".
            UnionIdHandler.getSingleInstance(PicassoEnvironment.globalContext).getUnionId(new IUnionIdCallback() {
                @Override
                public void onCall(String unionId) {
                    mUnionId = unionId;
                }
            });
        }
        // Guards against a null coming from the local lookup or the callback.
        if (mUnionId == null) {
            return "";
        }
        return mUnionId;
    }

    @Override
    public void doMonitor(String url, int totalTime, int latency, long statusCode) {
        // Latency, status code (narrowed from long to int) and total time are placed into pv;
        // every other numeric argument is fixed at zero.
        pv(0L, url, 0, 0, latency, 0, (int) statusCode, totalTime);
    }


}
