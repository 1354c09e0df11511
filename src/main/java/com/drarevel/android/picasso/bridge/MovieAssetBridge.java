/*
 * Resolves a resource requested by a script, such as an image, string, colour or page URL, by
 * delegating the lookup to an IBundleManager found through MovieServiceLoader. The JSON argument
 * is mapped onto ResArguments with the shared GSON instance, which the network, share and
 * statistic bridges in this package also reuse.
 */
package com.drarevel.android.picasso.bridge;

import com.dianping.picassocontroller.annotation.PCSBMethod;
import com.dianping.picassocontroller.annotation.PCSBModule;
import com.dianping.picassocontroller.annotation.PCSModel;
import com.dianping.picassocontroller.vc.PCSHost;
import com.google.gson.Gson;
import com.drarevel.android.picasso.bridge.service.IBundleManager;
import com.drarevel.android.serviceloader.MovieServiceLoader;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

import org.json.JSONObject;

@PCSBModule(name = "drarevelAsset", stringify = true)
public class MovieAssetBridge {

    static final Gson GSON = new Gson();

    @PCSBMethod(name = "may_objectForParams")
    public String getAsset(PCSHost host, JSONObject arg) {
        // Every miss, whether a null argument or no registered bundle manager, yields an empty
        // string rather than a failure.
        if (arg == null) return "";
        ResArguments argument = GSON.fromJson(arg.toString(), ResArguments.class);
        IBundleManager bundleManager = MovieServiceLoader.getService(host.getContext(), IBundleManager.class);
        if (bundleManager != null) return bundleManager.ofResult(host.getContext(), argument);
        return "";
    }

    @PCSModel
    public static class ResArguments {

        /**
         * Source-only marker annotations with no members. They only group the type and bundle
         * constants below and are not retained at run time.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface ResType {
        }

        public static final String TYPE_IMAGE = "image";
        public static final String TYPE_STRING = "string";
        public static final String TYPE_FSTRING = "fstring";
        public static final String TYPE_COLOR = "color";
        public static final String TYPE_PAGE_URL = "pageurl";

        @Retention(RetentionPolicy.SOURCE)
        public @interface Bundle {
        }

        public static final String BUNDLE_MEDIA = "media";
        public static final String BUNDLE_TRADE = "trade";

        public String name;

        public String type;

        public String bundle;

        public Map<String, String> params;

    }
}
