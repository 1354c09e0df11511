/*
 * Monitoring service built on BaseMonitorService that tags its reports with the current push token
 * as the unionid, fetched through Push.getToken on every call. The constants are result codes for
 * callers to report.
 */
package com.dianping.base.push.pushservice;

import android.content.Context;

import com.dianping.monitor.impl.BaseMonitorService;

public class PushMonitorService extends BaseMonitorService {

    public static final int CODE_SEND_FAIL = -154;
    public static final int CODE_TIMEOUT = -151;
    public static final int CODE_BREAK = -152;
    public static final int CODE_READ_FAIL = -156;
    public static final int CODE_UNKNOWN_ERROR = -170;

    public static final int CODE_SUCCESS = 200;

    public static final int CODE_NO_DPPUSH_TOKEN = -901;
    public static final int CODE_SERVICE_REJECT = -999;

    private final Context mContext;

    /**
     * Uses monitor type 1, whereas Push.init passes in the type chosen by the host.
     */
    public PushMonitorService(Context context) {
        super(context, 1);
        this.mContext = context;
    }

    public PushMonitorService(Context context, int type) {
        super(context, type);
        this.mContext = context;
    }

    @Override
    protected String getUnionid() {
        return Push.getToken(mContext);
    }
}
