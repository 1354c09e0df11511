/*
 * Declares what a host must supply for phone login through a China Mobile SDK. preLogin reports
 * phone info through UMCGetPhoneInfoCallback, and login reports a user identifier and access token
 * through UMCLoginCallback. getUIConfig supplies the SDK app ID and the launcher icon for the
 * login page.
 */
package com.meituan.passport.plugins;

public interface ChinaMobileHook {

    void preLogin(UMCGetPhoneInfoCallback callback);

    void login(UMCLoginCallback callback);

    UIConfig getUIConfig();

    interface UIConfig {

        /**
         * 获取使用中国移动SDK需要的鉴权ID
         */
        String getChinaMobileAppId();

        /**
         * 用于登录页的 LauncherIcon
         */
        int getLauncherIcon();
    }

    /**
     * Failure is reported as an integer status code plus a message, the same shape as
     * UMCLoginCallback.
     */
    interface UMCGetPhoneInfoCallback {
        void onSuccess(UMCPhoneResultBean uMCPhoneResultBean);

        void onFail(final int code, final String message);
    }

    /**
     * Plain holder with a public mutable field and no validation, so it may reach onSuccess with a
     * null value.
     */
    class UMCPhoneResultBean {
        public String securityphone;

        @Override
        public String toString() {
            return "UMCPhoneResultBean{" +
                    "securityphone='" + securityphone + '\'' +
                    '}';
        }
    }

    interface UMCLoginCallback {

        /**
         * 登录成功回调
         */
        void onSuccess(UMCLoginResultBean uMCLoginResultBean);

        /**
         * 登录失败回调，带状态码
         */
        void onFail(final int code, final String message);
    }

    /**
     * Both fields are public and unchecked; toString prints them as they are.
     */
    class UMCLoginResultBean {
        /**
         * 平台用户唯一标识
         */
        public String uniqueId;
        /**
         * 统一认证后返回结果
         */
        public String accessToken;

        @Override
        public String toString() {
            return "UMCLoginResultBean{" +
                    "uniqueId='" + uniqueId + '\'' +
                    ", accessToken='" + accessToken + '\'' +
                    '}';
        }
    }

}
