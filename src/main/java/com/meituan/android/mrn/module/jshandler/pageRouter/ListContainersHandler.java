/*
 * Exposes the page router's container listing to JS under the MRN.listContainers key: exec asks a
 * new MRNPageRouterImpl for the list and relays the outcome through the callback, passing a
 * success result as-is and a failure as its message only.
 */
package com.meituan.android.mrn.module.jshandler.pageRouter;

import com.meituan.android.common.statistics.utils.LogUtil;
import com.meituan.android.mrn.module.jshandler.MRNBaseJsHandler;
import com.meituan.android.mrn.module.utils.MRNModuleCallback;
import com.meituan.android.mrn.router.MRNPageRouterImpl;

import org.json.JSONObject;

public class ListContainersHandler extends MRNBaseJsHandler {
    public static final String KEY = "MRN.listContainers";

    @Override
    public void exec() {
        new MRNPageRouterImpl().listContainers(new MRNModuleCallback() {
            @Override
            public void onSuccessResult(JSONObject result) {
                try {
                    jsCallback(result);
                } catch (Exception e) {
                    // An exception while sending the result back is reported to JS as an error
                    // message and logged.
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
