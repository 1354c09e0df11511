/*
 * Stand-in for Picasso's bridge dispatcher: keeps the registered @PCSBModule classes and calls the
 * @PCSBMethod that a JS bridge call names, building its arguments from the call. (In src/main/java, not
 * stubs/, because it hands the app's PCSHost and PCSCallback to the modules.)
 */
package com.dianping.picassocontroller.annotation;

import android.text.TextUtils;

import com.dianping.jscore.Value;
import com.dianping.picassocontroller.bridge.PCSCallback;
import com.dianping.picassocontroller.vc.PCSHost;
import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class AnnotationUtil {

    private static final Gson GSON = new Gson();
    private static final Map<String, Class<?>> MODULES = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Object> INSTANCES = new ConcurrentHashMap<>();

    /** Registers bridge modules under their @PCSBModule name, or their simple class name when it has none. */
    public static void registerModules(Class<?>... modules) {
        for (Class<?> module : modules) {
            PCSBModule annotation = module.getAnnotation(PCSBModule.class);
            if (annotation == null) {
                throw new IllegalArgumentException(module.getName() + " is not a @PCSBModule");
            }
            MODULES.put(TextUtils.isEmpty(annotation.name()) ? module.getSimpleName() : annotation.name(), module);
        }
    }

    public static Value invokeBridgeMethod(PCSHost host, String module, String method, Value args, String callbackId) throws Exception {
        Class<?> moduleClass = MODULES.get(module);
        if (moduleClass == null) {
            throw new IllegalArgumentException("No bridge module " + module);
        }
        Method target = null;
        for (Method m : moduleClass.getMethods()) {
            PCSBMethod annotation = m.getAnnotation(PCSBMethod.class);
            if (annotation != null && method.equals(TextUtils.isEmpty(annotation.name()) ? m.getName() : annotation.name())) {
                target = m;
                break;
            }
        }
        if (target == null) {
            throw new IllegalArgumentException("No bridge method " + module + "." + method);
        }
        Object instance = INSTANCES.get(moduleClass);
        if (instance == null) {
            instance = moduleClass.newInstance();
            INSTANCES.put(moduleClass, instance);
        }
        Class<?>[] types = target.getParameterTypes();
        Object[] params = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            params[i] = argument(types[i], host, args, callbackId);
        }
        Object result = target.invoke(instance, params);
        if (result instanceof Value) {
            return (Value) result;
        }
        if (result == null) {
            return new Value();
        }
        if (result instanceof Boolean) {
            return new Value((Boolean) result);
        }
        if (result instanceof Number) {
            return new Value(((Number) result).doubleValue());
        }
        if (result instanceof JSONObject && !moduleClass.getAnnotation(PCSBModule.class).stringify()) {
            return new Value((JSONObject) result);
        }
        return new Value(result.toString());
    }

    private static Object argument(Class<?> type, PCSHost host, Value args, String callbackId) {
        if (PCSHost.class.isAssignableFrom(type)) {
            return host;
        }
        if (type == PCSCallback.class) {
            return new PCSCallback(host != null ? host.getHostId() : null, callbackId);
        }
        if (type == Value.class) {
            return args;
        }
        JSONObject json = args != null ? args.object() : null;
        if (type == JSONObject.class) {
            return json;
        }
        if (type == String.class) {
            return args != null ? args.string() : null;
        }
        if (type.isAnnotationPresent(PCSModel.class)) {
            return json != null ? GSON.fromJson(json.toString(), type) : null;
        }
        return null;
    }
}
