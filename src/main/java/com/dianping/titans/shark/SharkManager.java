package com.dianping.titans.shark;

import android.content.Context;

import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.sankuai.meituan.android.knb.KNBRuntime;
import com.sankuai.meituan.retrofit2.callfactory.nvnetwork.NVNetworkCallFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;

/**
 * The network module that web pages' requests go through: the NV network, once KNB has the application
 * context (before that there is no call factory).
 */
public class SharkManager {

    public interface SharkModule {
        RawCall.Factory getRawCallFactory();
    }

    private static final SharkModule MODULE = new SharkModule() {
        private RawCall.Factory factory;

        @Override
        public synchronized RawCall.Factory getRawCallFactory() {
            Context context = KNBRuntime.getRuntime().getContext();
            if (factory == null && context != null) {
                factory = NVNetworkCallFactory.create(new NVDefaultNetworkService.Builder(context).build());
            }
            return factory;
        }
    };

    public static SharkModule getSharkModule() {
        return MODULE;
    }
}
