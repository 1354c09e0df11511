package com.dianping.titansadapter.js;

import android.app.Activity;
import android.content.Context;

import com.dianping.titans.js.DelegatedJsHandler;
import com.dianping.titans.js.JSBPerformer;
import com.dianping.titansmodel.TTShare;
import com.dianping.titansmodel.apimodel.ShareTitans;
import com.drarevel.android.service.share.IShareBridge;
import com.drarevel.android.service.share.ShareModel;
import com.drarevel.android.serviceloader.MovieServiceLoader;

/**
 * The app's side of the web pages' delegated bridge calls: a page's share goes to the app's share bridge.
 */
public class TitansJSBPerformer implements JSBPerformer {

    @Override
    public void share(ShareTitans args, DelegatedJsHandler<ShareTitans, TTShare> handler) {
        TTShare result = new TTShare();
        result.channel = args.channel;
        Context context = handler.jsHost().getContext();
        IShareBridge shareBridge = MovieServiceLoader.getService(context, IShareBridge.class);
        if (shareBridge == null || !(context instanceof Activity)) {
            result.errorMsg = "share is not available";
            handler.failCallback(result);
            return;
        }
        ShareModel model = new ShareModel();
        model.title = args.title;
        model.content = args.desc;
        model.imgUrl = args.image;
        model.shareUrl = args.url;
        shareBridge.share((Activity) context, args.channel, model);
        handler.successCallback(result);
    }

    @Override
    public boolean isCommonSupported(int code) {
        return false;
    }
}
