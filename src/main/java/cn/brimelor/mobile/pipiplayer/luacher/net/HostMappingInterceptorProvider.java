/*
 * Creates a new host-mapping interceptor on each call, one for OkHttp chains and one for NVNetwork
 * Rx chains. Both read the single ServerHostMapping instance, so they apply the same mapping list.
 */
package cn.brimelor.mobile.pipiplayer.luacher.net;

import cn.brimelor.mobile.pipiplayer.luacher.net.hostmapping.HostMappingUrlInterceptor;
import cn.brimelor.mobile.pipiplayer.luacher.net.hostmapping.NVHostMappingUrlInterceptor;
import cn.brimelor.mobile.pipiplayer.luacher.net.hostmapping.ServerHostMapping;

import com.dianping.nvnetwork.RxInterceptor;
import com.squareup.okhttp.Interceptor;

public class HostMappingInterceptorProvider {

    public static Interceptor getHostMappingInterceptor() {
        return new HostMappingUrlInterceptor(ServerHostMapping.getInstance());
    }

    public static RxInterceptor getNVHostMappingInterceptor() {
        return new NVHostMappingUrlInterceptor(ServerHostMapping.getInstance());
    }
}
