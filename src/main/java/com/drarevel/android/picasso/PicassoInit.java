package com.drarevel.android.picasso;

import android.app.Application;

import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.luacher.AbstractAppInit;

import com.dianping.picasso.PicassoEnvironment;
import com.dianping.picasso.commonbridge.MainBoardModule;
import com.dianping.picasso.commonbridge.MapiModule;
import com.dianping.picasso.commonbridge.StasticsModule;
import com.dianping.picassobox.VCIntentModule;
import com.dianping.picassobox.VCMaskModule;
import com.dianping.picassocache.PicassoCache;
import com.dianping.picassocommonmodules.PopoverModule;
import com.dianping.picassocommonmodules.SharkPushModule;
import com.dianping.picassoclient.PicassoClient;
import com.dianping.picassocommonmodules.UserPushSettingModule;
import com.dianping.picassocontroller.annotation.AnnotationUtil;
import com.dianping.picassocontroller.module.PickerModule;
import com.dianping.ppbind.BindingModule;
import com.drarevel.android.picasso.bridge.MovieAccountBridge;
import com.drarevel.android.picasso.bridge.MovieAssetBridge;
import com.drarevel.android.picasso.bridge.MovieNetworkBridge;
import com.drarevel.android.picasso.bridge.MovieRouterBridge;
import com.drarevel.android.picasso.bridge.MovieShareBridge;
import com.drarevel.android.picasso.bridge.MovieStatisticBridge;

/**
 * Start-up step of the Picasso pages: sets up Picasso's environment and registers the bridge modules that
 * the pages' JS calls.
 */
public final class PicassoInit extends AbstractAppInit {

    @Override
    public void init(Application application) {
        super.init(application);
        PicassoEnvironment.getPicassoEnvironment(application);
        PicassoCache.INSTANCE.init(application);
        PicassoClient.instance().init(application);
        PicassoClient.instance().setBetaUrl(PipiPlayerConstant.BASE_ADDRESS + "mapi/picasso/queryjs.bin");
        AnnotationUtil.registerModules(
                VCIntentModule.class,
                VCMaskModule.class,
                MainBoardModule.class,
                MapiModule.class,
                StasticsModule.class,
                PopoverModule.class,
                SharkPushModule.class,
                UserPushSettingModule.class,
                BindingModule.class,
                PickerModule.class,
                MovieAccountBridge.class,
                MovieAssetBridge.class,
                MovieNetworkBridge.class,
                MovieRouterBridge.class,
                MovieShareBridge.class,
                MovieStatisticBridge.class);
    }

    @Override
    public String tag() {
        return "PicassoInit";
    }
}
