// Stand-in for the service registry (com.sankuai.meituan.serviceloader.ServiceLoader): reads the
// asset services/serviceloader (lines "interface:key:implementation"; '#' starts a comment) and
// makes the implementations registered for an interface and key.
package com.sankuai.meituan.serviceloader;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ServiceLoader {
    private static volatile Map<String, Map<String, String>> services;

    public interface OnErrorListener {
        void onError(Throwable error);
    }

    public static boolean isInited() {
        return services != null;
    }

    public static synchronized void init(Context context, OnErrorListener listener) {
        Map<String, Map<String, String>> map = new HashMap<>();
        try (InputStream in = context.getAssets().open("services/serviceloader")) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                String[] parts = line.split(":");
                if (line.isEmpty() || line.startsWith("#") || parts.length != 3) {
                    continue;
                }
                Map<String, String> impls = map.get(parts[0].trim());
                if (impls == null) {
                    impls = new LinkedHashMap<>();
                    map.put(parts[0].trim(), impls);
                }
                impls.put(parts[1].trim(), parts[2].trim());
            }
        } catch (IOException e) {
            // No registry shipped: nothing is registered.
        }
        services = map;
    }

    public static Map<String, Map<String, String>> servicesMap() {
        return services;
    }

    /** The implementations registered for the interface under key (every key when key is null). */
    @SuppressWarnings("unchecked")
    public static <T> List<T> load(Class<T> service, String key) {
        List<T> result = new ArrayList<>();
        Map<String, Map<String, String>> map = services;
        Map<String, String> impls = map == null ? null : map.get(service.getName());
        if (impls == null) {
            return result;
        }
        for (Map.Entry<String, String> e : impls.entrySet()) {
            if (key == null || key.equals(e.getKey())) {
                try {
                    result.add((T) Class.forName(e.getValue()).newInstance());
                } catch (Exception ex) {
                    throw new IllegalStateException("cannot make " + e.getValue(), ex);
                }
            }
        }
        return result;
    }
}
