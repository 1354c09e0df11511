/*
 * Forwards a JS page-switch request to MRNPageRouterImpl, handing it the current activity in both
 * activity arguments plus the raw argument JSON, and relays the router's reply to JS through the
 * callback.
 */
package com.meituan.android.mrn.module.jshandler.pageRouter;

import com.meituan.android.common.statistics.utils.LogUtil;
import com.meituan.android.mrn.module.jshandler.MRNBaseJsHandler;
import com.meituan.android.mrn.module.utils.MRNModuleCallback;
import com.meituan.android.mrn.router.MRNPageRouterImpl;

import org.json.JSONObject;

public class SwitchPageJsHandler extends MRNBaseJsHandler {
    public static final String KEY = "MRN.switchPage";

    @Override
    public void exec() {
        MRNPageRouterImpl mrnPageRouterImpl = new MRNPageRouterImpl();
        // argsJson is passed through without being read here; on failure only errMsg reaches JS,
        // and errorCode is dropped.
        mrnPageRouterImpl.switchPage(getCurrentActivity(), getCurrentActivity(), mJsBean.argsJson, new MRNModuleCallback() {
            @Override
            public void onSuccessResult(JSONObject result) {
                try {
                    jsCallback(result);
                } catch (Exception e) {
                    // A failure while delivering the result becomes an error callback instead.
                    jsCallbackErrorMsg(e.getMessage());
                    LogUtil.e("MRNInfoJsHandler", e.getMessage(), e);
                }
            }

            @Override
            public void onFailResult(String errorCode, String errMsg) {
                jsCallbackErrorMsg(errMsg);
            }
        });
    }
}
