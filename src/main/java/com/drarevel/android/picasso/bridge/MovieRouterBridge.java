/*
 * Opens a page for a script by passing the given URL to an INavigator from MovieServiceLoader,
 * then reports the outcome through the callback.
 */
package com.drarevel.android.picasso.bridge;

import android.text.TextUtils;

import com.dianping.picassocontroller.annotation.PCSBMethod;
import com.dianping.picassocontroller.annotation.PCSBModule;
import com.dianping.picassocontroller.annotation.PCSModel;
import com.dianping.picassocontroller.bridge.PCSCallback;
import com.dianping.picassocontroller.vc.PCSHost;
import com.drarevel.android.picasso.bridge.service.INavigator;
import com.drarevel.android.serviceloader.MovieServiceLoader;

@PCSBModule(name = "drarevelRouter")
public class MovieRouterBridge {

    @PCSBMethod(name = "may_navigateTo")
    public void navigateTo(PCSHost host, RouterArguments arg, PCSCallback callback) {
        // A missing argument or empty url fails with the shared ARGS_ERROR before any service
        // lookup.
        if(arg == null || TextUtils.isEmpty(arg.url)) {
            callback.sendFail(PicassoErrorBuilder.ARGS_ERROR);
            return;
        }

        INavigator navigator = MovieServiceLoader.getService(host.getContext(), INavigator.class);
        if(navigator == null) {
            callback.sendFail(PicassoErrorBuilder.newBuilder().setMsg("INavigator 桥没有注册").build());
            return;
        }
        try {
            navigator.openScheme(host.getContext(), arg.url);
            // Success carries the shared EMPTY object, so the script receives an empty result.
            callback.sendSuccess(PicassoErrorBuilder.EMPTY);
        } catch(Exception e) {
            // Exceptions from openScheme are caught and their message forwarded, so a bad scheme
            // fails the call instead of escaping the bridge.
            callback.sendFail(PicassoErrorBuilder.newBuilder().setMsg(e.getMessage()).build());
        }
    }

    @PCSModel
    public static class RouterArguments {
        public String url; // 路由链接
    }
}
