/*
 * Provider that lazily builds and caches one RawCall.Factory. init() stores the application
 * context. The first getCallFatory() call sets the mock URL and builds the NV network service with
 * the user-agent, monitoring, optional host-mapping, candy and signature interceptors, with mock
 * enabled. It then wraps that service in MovieCallFactory, and later calls return the cached
 * factory.
 */
package cn.brimelor.mobile.pipiplayer.luacher.net.shark;

import android.content.Context;

import cn.brimelor.mobile.pipiplayer.luacher.net.HostMappingInterceptorProvider;
import cn.brimelor.mobile.pipiplayer.luacher.net.shark.interceptor.MovieNVCandyInterceptor;
import cn.brimelor.mobile.pipiplayer.luacher.net.shark.interceptor.MovieSignatureVerificationInterceptor;
import cn.brimelor.mobile.pipiplayer.luacher.net.shark.interceptor.NVUserAgentInterceptor;
import cn.brimelor.mobile.pipiplayer.luacher.net.shark.interceptor.OKCatMonitorInterceptor;

import com.dianping.nvnetwork.NVAppMockManager;
import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.dianping.nvnetwork.RxInterceptor;
import com.drarevel.android.serviceimpl.cachednet.ICallFactoryProvider;
import com.sankuai.meituan.retrofit2.callfactory.nvnetwork.NVNetworkCallFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;

public class MovieNVCallFactoryImpl implements ICallFactoryProvider {

    private Context context;
    private RawCall.Factory factory;

    @Override
    public RawCall.Factory getCallFatory() {
        // The factory is built on the first call only; every later call returns the same instance.
        if (factory == null) {
            //mock interceptor
            NVAppMockManager.instance().setMockUrl("https://appmock.example");


            // Interceptors are registered in this order. The signature interceptor comes after
            // NVUserAgentInterceptor, so the User-Agent it signs is already present.
            NVDefaultNetworkService.Builder builder = new NVDefaultNetworkService.Builder(context)
                    .addRxInterceptor(new NVUserAgentInterceptor(context))
                    .addRxInterceptor(new OKCatMonitorInterceptor());

            // The host-mapping interceptor is optional; when the provider returns null, it is
            // simply left out of the chain.
            RxInterceptor hostInterceptor = HostMappingInterceptorProvider.getNVHostMappingInterceptor();

            if (hostInterceptor != null) {
                builder.addRxInterceptor(hostInterceptor);
            }
            builder.addRxInterceptor(new MovieNVCandyInterceptor(context));
            builder.addRxInterceptor(new MovieSignatureVerificationInterceptor(context));
            builder.enableMock(true);
            factory = new MovieCallFactory(context, NVNetworkCallFactory.create(builder.build()));
        }

        return factory;
    }

    @Override
    public void init(Context context) {
        // Stores the application context, which every interceptor built in getCallFatory receives.
        this.context = context.getApplicationContext();
    }

}
