/*
 * Bridges a JavaScript call into Java: the first argument selects the host by id, and the next
 * four are passed positionally to AnnotationUtil.invokeBridgeMethod.
 */
package com.dianping.picassocontroller.bridge;

import com.dianping.jscore.JavaScriptInterface;
import com.dianping.jscore.Value;
import com.dianping.picassocontroller.annotation.AnnotationUtil;
import com.dianping.picassocontroller.vc.PCSHostManager;

public class PCSBImpl extends JavaScriptInterface {
    @Override
    public Value exec(Value[] args) {
        try {
            return AnnotationUtil.invokeBridgeMethod(PCSHostManager.getHost(args[0].string()), args[1].string(), args[2].string(), args[3], args[4].string());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception, including one from a call with fewer than five arguments, is printed, and
        // the JavaScript side receives false.
        return new Value(false);
    }
}
