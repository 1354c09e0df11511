/*
 * Stand-in for the Titans JS bridge's delegated handler: a handler whose work is done by the app (through
 * the bridge's performer), with its arguments read into an InitAPIModel and its answer given as a
 * TTResult. (In src/main/java, not stubs/, because it extends the app's BaseJsHandler.)
 */
package com.dianping.titans.js;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.dianping.titansmodel.TTResult;
import com.dianping.titansmodel.apimodel.InitAPIModel;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class DelegatedJsHandler<A extends InitAPIModel, R extends TTResult> extends BaseJsHandler {

    private A args;

    @SuppressWarnings("unchecked")
    public A args() {
        if (args == null) {
            Type type = getClass().getGenericSuperclass();
            try {
                args = ((Class<A>) ((ParameterizedType) type).getActualTypeArguments()[0]).newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            args.initParamWithJSON(jsBean().argsJson);
        }
        return args;
    }

    public void successCallback(R result) {
        result.status = "success";
        jsCallback(result.writeToJSON());
    }

    public void failCallback(R result) {
        result.status = "fail";
        jsCallback(result.writeToJSON());
    }
}
