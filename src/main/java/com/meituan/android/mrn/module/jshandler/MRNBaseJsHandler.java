package com.meituan.android.mrn.module.jshandler;

import android.app.Activity;

import com.dianping.titans.js.JsBean;
import com.dianping.titans.js.JsHost;
import com.dianping.titans.js.jshandler.BaseJsHandler;

import org.json.JSONObject;

/**
 * Base of MRN's page bridge calls made from web pages: gives its handlers the call record, its arguments and
 * the page's activity.
 */
public abstract class MRNBaseJsHandler extends BaseJsHandler {

    protected JsBean mJsBean;

    @Override
    public void init(JsHost host, JsBean bean) {
        super.init(host, bean);
        mJsBean = bean;
    }

    protected Activity getCurrentActivity() {
        return jsHost() == null ? null : jsHost().getActivity();
    }

    protected JSONObject getParamJSONObject() {
        return mJsBean == null ? null : mJsBean.argsJson;
    }

    public String getSignature() {
        return null;
    }
}
