// Stand-in for the BindingX library's event handler type (outside code, no served package).
package com.alibaba.android.bindingx.core;

import com.alibaba.android.bindingx.core.internal.ExpressionPair;

import java.util.List;
import java.util.Map;

public interface IEventHandler {
    void setToken(String token);

    void setHostId(Object hostId);

    boolean onCreate(String sourceRef, String eventType);

    void onStart(String sourceRef, String eventType);

    void onBindExpression(String eventType, Map<String, Object> params, ExpressionPair exitExpressionPair,
                          List<Map<String, Object>> expressionArgs, BindingXCore.JavaScriptCallback callback);

    boolean onDisable(String sourceRef, String eventType);

    void onDestroy();

    void onActivityPause();

    void onActivityResume();
}
