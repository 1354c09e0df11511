/*
 * Extends the base monitoring service as a lazily created singleton that reports phase costs as
 * page-view records. It maps the environment's app id before passing it to the base class. It
 * supplies a union id read from local storage, or fetched in the background when local storage has
 * none.
 */
package com.dianping.picassocontroller.monitor;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.monitor.impl.BaseMonitorService;
import com.dianping.picasso.PicassoEnvironment;
import com.meituan.android.common.unionid.IUnionIdCallback;
import com.meituan.android.common.unionid.UnionIdHandler;

public class CatMonitorService extends BaseMonitorService {

    private String mUnionId;

    private CatMonitorService(Context context, int appId) {
        super(context, appId);
        this.mUnionId = "";
    }

    /**
     * The first call builds the instance from the application context. Later calls ignore their
     * context argument.
     */
    public static CatMonitorService instance(Context context) {
        if (Inner.instance == null) {
            Inner.instance = new CatMonitorService(context.getApplicationContext(), getAppId(context));
        }
        return Inner.instance;
    }

    /**
     * Environment appID 0 becomes 1 and 1 becomes 10. Every other id passes through unchanged.
     */
    private static int getAppId(Context context) {
        PicassoEnvironment env = PicassoEnvironment.getPicassoEnvironment(context);
        switch(env.appID) {
            case 0:
                return 1;
            case 1:
                return 10;
            default:
                return env.appID;
        }
    }

    /**
     * If no id is cached locally, this starts an asynchronous request and returns "" for now. The
     * callback stores the id, so later calls return it.
     */
    @Override
    protected String getUnionid() {
        if (TextUtils.isEmpty(this.mUnionId)) {
            this.mUnionId = UnionIdHandler.getSingleInstance(PicassoEnvironment.globalContext).getUnionIdFromLocal();
        }

        if (TextUtils.isEmpty(this.mUnionId)) {
            UnionIdHandler.getSingleInstance(PicassoEnvironment.globalContext).getUnionId(new IUnionIdCallback() {
                @Override
                public void onCall(String unionId) {
                    CatMonitorService.this.mUnionId = unionId;
                }
            });
        }

        return this.mUnionId == null ? "" : this.mUnionId;
    }

    /**
     * Only key, networkStatus and cost carry values here; every other pv field is zero.
     */
    public void doMonitor(String key, int cost, int networkStatus) {
        this.pv(0L, key, 0, 0, networkStatus, 0, 0, cost);
    }

    private static class Inner {
        private static CatMonitorService instance;
    }
}
