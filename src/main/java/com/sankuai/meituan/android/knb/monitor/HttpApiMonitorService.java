/*
 * Process-wide BaseMonitorService singleton whose union id is the KNB environment's UUID. The
 * first getInstance call fixes the context and app id. Later calls return that same instance
 * whatever appId they pass, until releaseInstance clears it.
 */
package com.sankuai.meituan.android.knb.monitor;

import android.content.Context;

import com.dianping.monitor.impl.BaseMonitorService;
import com.sankuai.meituan.android.knb.KNBWebManager;

public final class HttpApiMonitorService extends BaseMonitorService {
    public static final int WEBVIEW_ERROR_OFFSET = -600;
    public static final int WEBVIEW_SSL_ERROR_OFFSET = -699;
    /**
     * Default app id for the deprecated getInstance; initAppId changes it but has no effect on an
     * instance already built.
     */
    private static int meituanAppId = 10;
    private static HttpApiMonitorService mInstance = null;

    @Deprecated
    public static HttpApiMonitorService getInstance(Context context) {
        return getInstance(context, meituanAppId);
    }

    public static HttpApiMonitorService getInstance(Context context, int appId) {
        if (mInstance == null) {
            synchronized (HttpApiMonitorService.class) {
                if (mInstance == null) {
                    mInstance = new HttpApiMonitorService(context, appId);
                }
            }
        }
        return mInstance;
    }

    public static void initAppId(int appId) {
        meituanAppId = appId;
    }

    public static void releaseInstance() {
        // Clears the reference so the next getInstance builds a new instance with the app id given
        // then.
        mInstance = null;
    }

    private HttpApiMonitorService(Context context, int appID) {
        super(context, appID);
    }

    @Override
    protected String getUnionid() {
        // Returns an empty string while the environment is not set.
        return KNBWebManager.getEnvironment() != null ? KNBWebManager.getEnvironment().getUUID() : "";
    }

    /**
     * https maps to 8; http and every other scheme, including null, map to 0.
     */
    private int getHttpTunnel(String scheme) {
        if ("http".equalsIgnoreCase(scheme)) {
            return 0;
        } else if ("https".equalsIgnoreCase(scheme)) {
            return 8;
        } else {
            return 0;
        }
    }
}
