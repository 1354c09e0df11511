/*
 * Holds one GeoCoder, built at class initialization over the shared DrarevelAnalyserHttpClient
 * instance, and hands that same object to every caller.
 */
package cn.brimelor.mobile.pipiplayer.manager;

import cn.brimelor.mobile.pipiplayer.luacher.net.DrarevelAnalyserHttpClient;

import com.meituan.android.common.locate.GeoCoder;
import com.meituan.android.common.locate.GeoCoderImpl;

public class GeoCoderManager {

    private static final GeoCoder INSTANCE = new GeoCoderImpl(DrarevelAnalyserHttpClient.getInstance());

    public static final GeoCoder getInstance() {
        return INSTANCE;
    }
}
