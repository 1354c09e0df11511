// Stand-in for the BindingX library's event handler base (outside code, no served package): keeps
// a binding's expressions per target element, and on each event evaluates them against the scope
// and hands the results to the platform's view updater.
package com.alibaba.android.bindingx.core.internal;

import android.content.Context;
import android.view.View;

import com.alibaba.android.bindingx.core.BindingXCore;
import com.alibaba.android.bindingx.core.BindingXPropertyInterceptor;
import com.alibaba.android.bindingx.core.IEventHandler;
import com.alibaba.android.bindingx.core.LogProxy;
import com.alibaba.android.bindingx.core.PlatformManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractEventHandler implements IEventHandler {
    protected final Context mContext;
    protected final PlatformManager mPlatformManager;
    protected final Map<String, Object> mScope = new HashMap<>();
    protected final Map<String, List<ExpressionHolder>> mExpressionHoldersMap = new LinkedHashMap<>();
    protected ExpressionPair mExitExpressionPair;
    protected BindingXCore.JavaScriptCallback mCallback;
    protected String mToken;
    protected Object mHostId;

    public AbstractEventHandler(Context context, PlatformManager platformManager, Object... params) {
        mContext = context;
        mPlatformManager = platformManager;
        JSMath.applyToScope(mScope);
    }

    @Override
    public void setToken(String token) {
        mToken = token;
    }

    @Override
    public void setHostId(Object hostId) {
        mHostId = hostId;
    }

    /** Expressions arrive as {element, property, expression: {origin, transformed}}. */
    @Override
    public void onBindExpression(String eventType, Map<String, Object> params, ExpressionPair exitExpressionPair,
                                 List<Map<String, Object>> expressionArgs, BindingXCore.JavaScriptCallback callback) {
        clearExpressions();
        mExitExpressionPair = exitExpressionPair;
        mCallback = callback;
        if (expressionArgs == null) {
            return;
        }
        for (Map<String, Object> arg : expressionArgs) {
            String element = Utils.getStringValue(arg, "element");
            ExpressionPair expression = ExpressionPair.from(arg.get("expression"));
            if (element == null || expression == null || expression.transformed == null) {
                continue;
            }
            List<ExpressionHolder> holders = mExpressionHoldersMap.get(element);
            if (holders == null) {
                holders = new ArrayList<>();
                mExpressionHoldersMap.put(element, holders);
            }
            holders.add(new ExpressionHolder(element, Utils.getStringValue(arg, "property"), expression,
                    arg.get("config") instanceof Map ? (Map<String, Object>) arg.get("config") : null));
        }
    }

    protected void clearExpressions() {
        mExpressionHoldersMap.clear();
        mExitExpressionPair = null;
    }

    /** Evaluates every expression and applies the results to their target views. */
    protected void consumeExpression(Map<String, List<ExpressionHolder>> holdersMap, Map<String, Object> scope,
                                     String eventType) throws Exception {
        if (holdersMap == null) {
            return;
        }
        for (List<ExpressionHolder> holders : new ArrayList<>(holdersMap.values())) {
            for (ExpressionHolder holder : holders) {
                Object value = holder.expression.evaluate(scope);
                View view = mPlatformManager.getViewFinder().findViewBy(holder.element, mHostId);
                for (BindingXPropertyInterceptor.IPropertyUpdateInterceptor interceptor
                        : BindingXPropertyInterceptor.getInstance().getInterceptors()) {
                    interceptor.updateView(view, holder.property, value, mPlatformManager.getResolutionTranslator(),
                            holder.config, holder.element, mHostId);
                }
                if (view == null) {
                    LogProxy.e("target view not found: " + holder.element);
                    continue;
                }
                mPlatformManager.getViewUpdater().synchronouslyUpdateViewOnUIThread(view, holder.property, value,
                        mPlatformManager.getResolutionTranslator(), holder.config, holder.element, mHostId);
            }
        }
    }

    /** True when the exit expression holds; the binding then ends (onExit, and an "exit" event). */
    protected boolean evaluateExitExpression(ExpressionPair exitExpression, Map<String, Object> scope) {
        if (exitExpression == null || exitExpression.transformed == null || exitExpression.transformed.isEmpty()) {
            return false;
        }
        boolean exit;
        try {
            exit = ExpressionPair.truthy(exitExpression.evaluate(scope));
        } catch (Exception e) {
            LogProxy.e("failed to evaluate exit expression", e);
            return false;
        }
        if (exit) {
            clearExpressions();
            onExit(scope);
        }
        return exit;
    }

    protected double px2dip(float px) {
        return mPlatformManager.getResolutionTranslator().nativeToWeb(px);
    }

    @Override
    public void onDestroy() {
        mScope.clear();
        JSMath.applyToScope(mScope);
    }

    protected abstract void onExit(Map<String, Object> args);

    public static class ExpressionHolder {
        public final String element;
        public final String property;
        public final ExpressionPair expression;
        public final Map<String, Object> config;

        ExpressionHolder(String element, String property, ExpressionPair expression, Map<String, Object> config) {
            this.element = element;
            this.property = property;
            this.expression = expression;
            this.config = config;
        }
    }
}
