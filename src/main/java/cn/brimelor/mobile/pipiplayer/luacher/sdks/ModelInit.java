/*
 * Wires the static request layer at startup. DefaultRequestFactory receives the API provider, an
 * OkApacheClient wrapping the shared DrarevelOkHttpClient, the Gson provider and the "dataStore"
 * preferences. ComboRequest gets a processor that returns each URL unchanged, DefaultAdapterConfig
 * gets the ImageLoader service, and MovieRequestConfig gets a network check. These are all static
 * settings, so calling init again replaces them.
 */
package cn.brimelor.mobile.pipiplayer.luacher.sdks;

import android.app.Application;

import cn.brimelor.mobile.pipiplayer.config.DefaultAdapterConfig;
import cn.brimelor.mobile.pipiplayer.config.MovieRequestConfig;
import cn.brimelor.mobile.pipiplayer.luacher.AbstractAppInit;
import cn.brimelor.mobile.pipiplayer.luacher.net.DrarevelOkHttpClient;
import cn.brimelor.mobile.pipiplayer.provider.DrareVelSharedPreferencesProvider;
import cn.brimelor.mobile.pipiplayer.provider.MovieApiProvider;
import cn.brimelor.mobile.pipiplayer.provider.MovieGsonProvider;

import com.drarevel.android.image.service.ImageLoader;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.sankuai.common.utils.MTUtils;
import com.sankuai.model.ComboRequest;
import com.sankuai.model.DefaultRequestFactory;
import com.squareup.okhttp.apache.OkApacheClient;

public class ModelInit extends AbstractAppInit {

    @Override
    public void init(final Application app) {
        MovieApiProvider movieApiProvider = MovieApiProvider.getInstance(app);
        OkApacheClient httpClient = new OkApacheClient(DrarevelOkHttpClient.getInstance());
        MovieGsonProvider gson = MovieGsonProvider.getInstance();
        DefaultRequestFactory.setApiProvider(movieApiProvider);
        DefaultRequestFactory.setHttpClient(httpClient);
        DefaultRequestFactory.setGsonProvider(gson);
        DefaultRequestFactory.setPreferences(DrareVelSharedPreferencesProvider.getSharedPreferences("dataStore"));
        ComboRequest.setRequestProcessor(new ComboRequest.RequestProcessor() {

            @Override
            public String processUrl(String url) {
                return url;
            }
        });

        ImageLoader imageLoader = MovieServiceLoader.getService(app, ImageLoader.class);

        DefaultAdapterConfig.setImageLoader(imageLoader);
        // Evaluated on each call, so it reports the network as available whenever MTUtils gives
        // any type other than 0.
        MovieRequestConfig.netWorkStatusProvider = () -> MTUtils.getNetworkType(app) != 0;
    }

    @Override
    public String tag() {
        return "ModelInit";
    }
}
