/*
 * Lazily builds one RawCall.Factory backed by an NVNetwork default network service. The service
 * adds a user-agent Rx interceptor and has mock mode enabled. The holder class is first
 * initialized when getInstance is called, so PipiApp.getApp() must be ready by then.
 */
package cn.brimelor.mobile.pipiplayer.luacher.net;

import cn.brimelor.mobile.pipiplayer.PipiApp;
import cn.brimelor.mobile.pipiplayer.luacher.net.shark.interceptor.NVUserAgentInterceptor;

import com.dianping.nvnetwork.NVAppMockManager;
import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.sankuai.meituan.retrofit2.callfactory.nvnetwork.NVNetworkCallFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;

/**
 * description: 纯NVNetwork CallFactory
 */
public class PureNVCallFactory {

    public static RawCall.Factory getInstance() {
        return Holder.factory;
    }

    private PureNVCallFactory() {
    }

    private static class Holder {
        static {
            PipiApp app =  PipiApp.getApp();
            // The mock URL is set on the global mock manager before the service is built with
            // mocking enabled.
            NVAppMockManager.instance().setMockUrl("https://appmock.example");

            NVDefaultNetworkService.Builder builder = new NVDefaultNetworkService.Builder(app)
                    .addRxInterceptor(new NVUserAgentInterceptor(app));

            builder.enableMock(true);
            factory = NVNetworkCallFactory.create(builder.build());

        }

        /**
         * The field may be declared after the static block, because Java allows a simple
         * assignment to a later static final field in an earlier initializer.
         */
        private static final RawCall.Factory factory;
    }
}
