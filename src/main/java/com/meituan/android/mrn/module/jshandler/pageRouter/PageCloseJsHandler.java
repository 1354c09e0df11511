/*
 * Closes the current page for a JS call by forwarding a back press on the current activity to
 * MRNPageRouterImpl, after checking the call's parameters.
 */
package com.meituan.android.mrn.module.jshandler.pageRouter;

import com.meituan.android.mrn.module.jshandler.MRNBaseJsHandler;
import com.meituan.android.mrn.router.MRNPageRouterImpl;

import org.json.JSONObject;

/**
 * MRN js调用关闭页面类HANDLER
 */

public class PageCloseJsHandler extends MRNBaseJsHandler {
    public static final String KEY = "MRN.closePage";

    @Override
    public void exec() {
        /**
         * 1.验证参数是否为空
         * 2.判断参数中是否有rootTag,如果有则提示不能调用这种方法，如果没有，就执行backPressed
         */
        JSONObject params = getParamJSONObject();
        // A call without a parameter object gets an error callback, and nothing is closed.
        if (params == null) {
            jsCallbackErrorMsg("MRNToastJsHandler: params should not null");
            return;
        }

        //接口中传递rootTag参数
        if (params.has("rootTag")) {
            // Any call carrying rootTag is refused whatever its value, because only the key's
            // presence is checked.
            jsCallbackErrorMsg("PageCloseJsHandler: finishActivityWithRootTag should in mrn environment");
            return;
        }

        MRNPageRouterImpl mrnPageRouterImpl = new MRNPageRouterImpl();
        mrnPageRouterImpl.backPressed(getCurrentActivity());
    }

    @Override
    public String getSignature() {
        return "N6JfJT6E4DSbeUg3qw57gt2DAqO/TDzHpqtRpUPT9UtuI7mYKJ1kHqCrqkoILYe3vpll+eMWycAYHBQCv0AgeA==";
    }
}
