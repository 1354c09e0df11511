/*
 * Sets up image-quality and image-load monitoring during the asynchronous startup phase. initImage
 * installs a rate provider and a Glide load listener that reports load successes and failures as
 * ResponseEvents sent through CatMonitorManager. BaseConfig.requestOrders is set to true
 * afterwards. The synchronous init does nothing beyond the base class.
 */
package cn.brimelor.mobile.pipiplayer.luacher.sdks;

import android.app.Application;

import cn.brimelor.mobile.pipiplayer.cat.CatMonitorManager;
import cn.brimelor.mobile.pipiplayer.cat.CatUtils;
import cn.brimelor.mobile.pipiplayer.cat.ResponseEvent;
import cn.brimelor.mobile.pipiplayer.config.BaseConfig;
import cn.brimelor.mobile.pipiplayer.luacher.AbstractAppInit;
import cn.brimelor.mobile.pipiplayer.provider.MovieImageQualityRateProvider;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.drarevel.android.image.service.quality.ImageQualityUtil;
import com.drarevel.android.imageloader.glide.GlideImageLoader;

import java.net.SocketException;

public class BussinessInit extends AbstractAppInit {
    @Override
    public void init(Application app) {
        super.init(app);
    }

    @Override
    public void asyncInit(Application app) {
        super.asyncInit(app);
        initImage();
        // Set after initImage returns, so the flag only turns true once the image listener is
        // installed.
        BaseConfig.requestOrders = true;
    }

    private void initImage() {
        ImageQualityUtil.setAdditionalRateProvider(MovieImageQualityRateProvider.getSingleInstance());
        GlideImageLoader.setLoadListener(new RequestListener() {
            @Override
            public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                // Any failure while building or sending the event, such as a null exception or
                // model, is swallowed so the listener never throws into Glide and simply sends
                // nothing.
                try {
                    // A SocketException, either the exception itself or its direct cause, reports
                    // -800. Anything else, including a socket error nested two levels deep,
                    // reports -801.
                    int code = -801;
                    if (e instanceof SocketException
                            || (e.getCause() != null && e.getCause() instanceof SocketException)) {
                        code = -800;
                    }
                    ResponseEvent event = ResponseEvent.obtain();
                    event.setTunnel(CatUtils.getHttpTunnelByUrl(model.toString()));
                    event.setExtra(model.toString());
                    event.setCode(code);
                    event.setCommand("drarevel_image_business_status");
                    CatMonitorManager.get().sendEvent(event, 10);
                } catch (Throwable e1) {
                }
                // Returning false leaves Glide to handle the failure as it would without a
                // listener.
                return false;
            }

            @Override
            public boolean onResourceReady(Object model, Object resource, Target target, boolean isFirstResource, boolean isFromMemoryCache) {
                try {
                    // Successful loads report 2000 under the same command, with the model string
                    // used for both the tunnel lookup and the extra.
                    int code = 2000;
                    ResponseEvent event = ResponseEvent.obtain();
                    event.setTunnel(CatUtils.getHttpTunnelByUrl(model.toString()));
                    event.setExtra(model.toString());
                    event.setCode(code);
                    event.setCommand("drarevel_image_business_status");
                    CatMonitorManager.get().sendEvent(event, 10);
                } catch (Throwable e1) {
                }
                return false;
            }
        });
    }

    @Override
    public String tag() {
        return "BussinessReceiverInit";
    }
}
