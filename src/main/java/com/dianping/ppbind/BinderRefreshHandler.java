/*
 * Applies bound expressions at the moment they are bound, not in response to a view event.
 * onBindExpression reads each target's "value" as a literal, turning it into a Double when it
 * parses as a number. It passes that value to every registered property interceptor and then
 * updates the target view on the UI thread. onCreate always reports success without installing a
 * listener, and onDisable always reports false.
 */
package com.dianping.ppbind;

import android.content.Context;
import android.view.View;

import com.alibaba.android.bindingx.core.BindingXCore;
import com.alibaba.android.bindingx.core.BindingXPropertyInterceptor;
import com.alibaba.android.bindingx.core.LogProxy;
import com.alibaba.android.bindingx.core.PlatformManager;
import com.alibaba.android.bindingx.core.internal.AbstractEventHandler;
import com.alibaba.android.bindingx.core.internal.ExpressionPair;
import com.alibaba.android.bindingx.core.internal.Utils;

import java.util.List;
import java.util.Map;

public class BinderRefreshHandler extends AbstractEventHandler {
    public BinderRefreshHandler(Context context, PlatformManager platformManager, Object... params) {
        super(context, platformManager, params);
    }

    @Override
    public boolean onCreate(String sourceRef, String token) {
        return true;
    }

    @Override
    public boolean onDisable(String sourceRef, String token) {
        return false;
    }

    @Override
    public void onStart(String sourceRef, String token) {

    }


    @Override
    public void onBindExpression(String sourceRef, Map<String, Object> params, ExpressionPair expressionPair, List<Map<String, Object>> targetExpressions, BindingXCore.JavaScriptCallback callback) {
        // A null or empty target list returns before the superclass records anything, so no
        // expressions or exit pair are stored.
        if (targetExpressions == null) {
            LogProxy.e("expression args is null");
            return;
        }
        if (targetExpressions.isEmpty()) {
            LogProxy.e("no expression need consumed");
            return;
        }

        // The superclass stores the expressions, exit pair and callback that the later exit check
        // and consumeExpression read.
        super.onBindExpression(sourceRef, params, expressionPair, targetExpressions, callback);

        try {
            for (Map<String, Object> property : targetExpressions) {
                String element = Utils.getStringValue(property, "element");
                String propName = Utils.getStringValue(property, "property");
                String expression = Utils.getStringValue(property, "value");

                // The "value" string is used as the result as-is, with no expression evaluation; a
                // missing key gives null and the target is skipped.
                Object expressionResult = expression;
                if (null == expressionResult) {
                    //failed to execute expression
                    LogProxy.e("failed to execute expression,expression result is null");
                    continue;
                }

                try {

                    // Numeric text such as "12.5" becomes the Double 12.5; anything that fails to
                    // parse, such as "red", stays a String.
                    expressionResult = Double.parseDouble(expression);
                } catch (Exception e) {
                    // ignore
                }

                // Interceptors run before the null-view check, so they are called even when the
                // target view was not found.
                List<BindingXPropertyInterceptor.IPropertyUpdateInterceptor> interceptors = BindingXPropertyInterceptor.getInstance()
                        .getInterceptors();

                View view = mPlatformManager.getViewFinder().findViewBy(element, mHostId);
                for (BindingXPropertyInterceptor.IPropertyUpdateInterceptor interceptor : interceptors) {
                    interceptor.updateView(view, propName, expressionResult, this.mPlatformManager.getResolutionTranslator(),
                            null, element, mHostId);
                }

                if (null == view) {
                    LogProxy.e("failed to execute update value,target view not found.[ref:" + element + "]");
                    continue;
                }

                // Each found view is updated synchronously on the UI thread, one target after
                // another in list order.
                mPlatformManager.getViewUpdater().synchronouslyUpdateViewOnUIThread(view, propName,
                        expressionResult, this.mPlatformManager.getResolutionTranslator(), null, element, mHostId);

            }

            //consume target expressions after execute.
            if (!evaluateExitExpression(mExitExpressionPair, mScope)) {
                // Bound expressions run against the scope once after all targets are applied,
                // unless the exit expression holds.
                consumeExpression(mExpressionHoldersMap, mScope, "update");
            }

        } catch (Exception e) {
            // An exception stops the loop, so targets after the failing one are not updated.
            LogProxy.e("runtime error", e);
        }
    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityResume() {

    }

    @Override
    protected void onExit(Map<String, Object> args) {

    }

}
