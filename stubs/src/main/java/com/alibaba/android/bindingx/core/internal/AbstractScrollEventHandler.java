// Stand-in for the BindingX library's scroll handler base (outside code, no served package).
package com.alibaba.android.bindingx.core.internal;

import android.content.Context;

import com.alibaba.android.bindingx.core.LogProxy;
import com.alibaba.android.bindingx.core.PlatformManager;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractScrollEventHandler extends AbstractEventHandler {

    public AbstractScrollEventHandler(Context context, PlatformManager platformManager, Object... params) {
        super(context, platformManager, params);
    }

    @Override
    public boolean onDisable(String sourceRef, String eventType) {
        clearExpressions();
        return true;
    }

    /** Puts the scroll values into scope and applies the expressions unless the exit expression holds. */
    protected void handleScrollEvent(int contentOffsetX, int contentOffsetY, int dx, int dy, int tdx, int tdy) {
        try {
            JSMath.applyScrollValuesToScope(mScope, contentOffsetX, contentOffsetY, dx, dy, tdx, tdy,
                    mPlatformManager.getResolutionTranslator());
            if (!evaluateExitExpression(mExitExpressionPair, mScope)) {
                consumeExpression(mExpressionHoldersMap, mScope, "scroll");
            }
        } catch (Exception e) {
            LogProxy.e("runtime error", e);
        }
    }

    /** Tells the script of a scroll state ("turn", "exit"...) with the current values. */
    protected void fireEventByState(String state, int contentOffsetX, int contentOffsetY, int dx, int dy, int tdx, int tdy) {
        if (mCallback == null) {
            return;
        }
        PlatformManager.IDeviceResolutionTranslator t = mPlatformManager.getResolutionTranslator();
        Map<String, Object> params = new HashMap<>();
        params.put("state", state);
        params.put("x", t.nativeToWeb(contentOffsetX));
        params.put("y", t.nativeToWeb(contentOffsetY));
        params.put("dx", t.nativeToWeb(dx));
        params.put("dy", t.nativeToWeb(dy));
        params.put("tdx", t.nativeToWeb(tdx));
        params.put("tdy", t.nativeToWeb(tdy));
        params.put("token", mToken);
        mCallback.callback(params);
    }

    @Override
    protected void onExit(Map<String, Object> args) {
        fireEventByState("exit", 0, 0, 0, 0, 0, 0);
    }
}
