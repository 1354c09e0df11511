// Stand-in for the BindingX library's property interceptors (outside code, no served package):
// hooks that see each property update before it is applied.
package com.alibaba.android.bindingx.core;

import android.view.View;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class BindingXPropertyInterceptor {
    private static final BindingXPropertyInterceptor INSTANCE = new BindingXPropertyInterceptor();
    private final List<IPropertyUpdateInterceptor> interceptors = new CopyOnWriteArrayList<>();

    public static BindingXPropertyInterceptor getInstance() {
        return INSTANCE;
    }

    public List<IPropertyUpdateInterceptor> getInterceptors() {
        return interceptors;
    }

    public interface IPropertyUpdateInterceptor {
        boolean updateView(View view, String propertyName, Object propertyValue,
                           PlatformManager.IDeviceResolutionTranslator translator, Map<String, Object> config,
                           Object... extension);
    }
}
