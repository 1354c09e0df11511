/*
 * Builds the general-page URL from the plugin base URL plus requestCode, action, env, theme and a
 * fixed success-callback name as query parameters.
 */
package com.meituan.android.yoda.util;

import com.meituan.android.yoda.plugins.YodaPlugins;

public class KNBUtil {

    public static String buildUrl(String requestCode, String action, String theme) {
        // Maps the env code 1 to prod, 2 to staging and 3 to dev; any other value falls back to
        // the default label.
        int env = YodaPlugins.getInstance().getNetEnvHook().getNetEnv();
        String environment;
        switch (env) {
            case 1:
                environment = "prod";
                break;
            case 2:
                environment = "staging";
                break;
            case 3:
                environment = "dev";
                break;
            default:
                environment = "meituan";
                break;
        }
        // Values are appended as given: requestCode "abc", action "x", env 2 and theme "t" give
        // base +
        // "v2/app/general_page?requestCode=abc&action=x&env=staging&theme=t&succCallbackKNBFun=yodaWebCallback".
        return new StringBuilder(YodaPlugins.getInstance().getURL()).append("v2/app/general_page?")
                .append("requestCode").append("=").append(requestCode).append("&")
                .append("action").append("=").append(action)
                .append("&").append("env").append("=").append(environment)
                .append("&").append("theme").append("=").append(theme)
                .append("&").append("succCallbackKNBFun").append("=").append("yodaWebCallback")
                .toString();
    }

}
