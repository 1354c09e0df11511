// Stand-in for the router SDK's route (com.sankuai.meituan.router.config.RouteConfig): a page (by
// activity name src or URI srcUri) sent to another target URI, whose query takes params; a param
// value "$name" is taken from the original intent's extras or URI query.
package com.sankuai.meituan.router.config;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

public class RouteConfig {
    public Activity activity;
    public Map<String, String> params;

    public static class Activity {
        public String src;
        public String srcUri;
        public String target;
        public String targetActivity;
    }

    /**
     * With transform, the target URI for uri, or null when this route does not apply; without
     * transform, non-null (uri itself) only when uri matches srcUri.
     */
    public Uri transformURIIfNeed(Uri uri, Map<String, String> originParams, boolean transform) {
        if (activity == null) {
            return null;
        }
        if (!TextUtils.isEmpty(activity.srcUri)) {
            Uri src = Uri.parse(activity.srcUri);
            if (uri == null || !TextUtils.equals(src.getScheme(), uri.getScheme())
                    || !TextUtils.equals(src.getHost(), uri.getHost())
                    || !TextUtils.equals(src.getPath(), uri.getPath())) {
                return null;
            }
        }
        if (!transform) {
            return uri != null ? uri : Uri.EMPTY;
        }
        if (TextUtils.isEmpty(activity.target)) {
            return null;
        }
        Uri.Builder builder = Uri.parse(activity.target).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                String value = e.getValue();
                if (value != null && value.startsWith("$")) {
                    String name = value.substring(1);
                    value = originParams != null && originParams.containsKey(name) ? originParams.get(name)
                            : uri == null ? null : uri.getQueryParameter(name);
                }
                if (value != null) {
                    builder.appendQueryParameter(e.getKey(), value);
                }
            }
        }
        return builder.build();
    }
}
