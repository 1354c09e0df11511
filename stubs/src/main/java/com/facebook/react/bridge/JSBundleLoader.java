// Stand-in for React Native's bundle loader: names where a bundle comes from and has the catalyst instance read it.
package com.facebook.react.bridge;

import android.content.Context;

public abstract class JSBundleLoader {

    public static JSBundleLoader createAssetLoader(final Context context, final String assetUrl) {
        return new JSBundleLoader() {
            @Override
            public String loadScript(CatalystInstanceImpl instance) {
                instance.loadScriptFromAssets(context.getAssets(), assetUrl);
                return assetUrl;
            }

            @Override
            public String getBundleSourceURL() {
                return assetUrl;
            }
        };
    }

    public static JSBundleLoader createFileLoader(final String fileName) {
        return new JSBundleLoader() {
            @Override
            public String loadScript(CatalystInstanceImpl instance) {
                instance.loadScriptFromFile(fileName);
                return fileName;
            }

            @Override
            public String getBundleSourceURL() {
                return fileName;
            }
        };
    }

    /** A bundle fetched from a dev server and cached in a file; the source URL stays the server's. */
    public static JSBundleLoader createCachedBundleFromNetworkLoader(final String sourceURL, final String cachedFileLocation) {
        return new JSBundleLoader() {
            @Override
            public String loadScript(CatalystInstanceImpl instance) {
                instance.loadScriptFromFile(cachedFileLocation);
                return sourceURL;
            }

            @Override
            public String getBundleSourceURL() {
                return sourceURL;
            }
        };
    }

    public abstract String loadScript(CatalystInstanceImpl instance);

    public abstract String getBundleSourceURL();
}
