/*
 * Holds the login screen's UI options as static fields with defaults, so every setting is global
 * to the process and the last write wins. Public static getters read the options, and the private
 * setters are reached through Builder. Builder extends PassportConfig.Builder parameterized with
 * itself, so inherited methods return this Builder and calls chain. Each Builder method writes the
 * static field at once; nothing is deferred to a build step.
 */
package com.meituan.passport;

import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 针对UI的配置选项
 */
public final class PassportUIConfig extends PassportConfig {

    //登录框的名称
    private static String title;

    //是否展示第三方登录
    private static boolean showOtherLogin = true;

    //是否需要帮助按钮，默认提供帮助按钮。
    private static boolean helpButtonShown = true;

    //是否需要密码登录，如果为false，则采用短信登录。
    private static boolean showPasswordLogin = true;

    //在密码登录界面是否展示短信登录快速入口
    private static boolean showEntranceOnPassword = true;

    //在短信登录界面是否展示密码登录快速入口
    private static boolean showEntranceOnDynamic = true;

    //是否是sso登录
    private static boolean ssoEnable = true;

    //如果有sso登录，则个性化文案显示的优先级
    private static int displayPriority;

    //在密码登录界面快速入口的文案
    private static String entranceNameOnPassword;

    //在密码登录界面快速入口需要跳转的url
    private static String entrancePathOnPassword;

    //在短信登录界面快速入口的文案
    private static String entranceNameOnDynamic;

    //在短信登录界面快速入口需要跳转的url
    private static String entrancePathOnDynamic;


    public static boolean ssoEnable() {
        return ssoEnable;
    }

    /**
     * Null until a non-empty title is passed to Builder.title.
     */
    public static String getTitle() {
        return title;
    }

    public static boolean showOtherLogin() {
        return showOtherLogin;
    }

    public static boolean showHelpButton() {
        return helpButtonShown;
    }

    public static boolean showPasswordLogin() {
        return showPasswordLogin;
    }

    public static boolean showEntranceOnPassword() {
        return showEntranceOnPassword;
    }

    public static boolean showEntranceOnDynamic() {
        return showEntranceOnDynamic;
    }

    public static String getEntranceNameOnPassword() {
        return entranceNameOnPassword;
    }

    public static String getEntranceNameOnDynamic() {
        return entranceNameOnDynamic;
    }

    public static String getEntrancePathOnDynamic() {
        return entrancePathOnDynamic;
    }

    public static String getEntrancePathOnPassword() {
        return entrancePathOnPassword;
    }

    /**
     * 0 when never set through Builder.displayPriority.
     */
    public static int displayPriority() {
        return displayPriority;
    }


    /**
     * Private setters, so changes to these options come only from Builder within this class.
     */
    private static void setShowOtherLogin(boolean showOtherLogin) {
        PassportUIConfig.showOtherLogin = showOtherLogin;
    }

    private static void setSsoEnable(boolean ssoEnable) {
        PassportUIConfig.ssoEnable = ssoEnable;
    }

    private static void setTitle(String title) {
        PassportUIConfig.title = title;
    }

    private static void setDisplayPriority(int displayPriority) {
        PassportUIConfig.displayPriority = displayPriority;
    }

    private static void setShowPasswordLogin(boolean showPasswordLogin) {
        PassportUIConfig.showPasswordLogin = showPasswordLogin;
    }

    private static void showEntranceOnPassword(boolean showEntranceOnPassword) {
        PassportUIConfig.showEntranceOnPassword = showEntranceOnPassword;
    }

    private static void showEntranceOnDynamic(boolean showEntranceOnDynamic) {
        PassportUIConfig.showEntranceOnDynamic = showEntranceOnDynamic;
    }

    private static void setEntranceNameOnPassword(String entranceNameOnPassword) {
        PassportUIConfig.entranceNameOnPassword = entranceNameOnPassword;
    }

    private static void setEntranceNameOnDynamic(String entranceNameOnDynamic) {
        PassportUIConfig.entranceNameOnDynamic = entranceNameOnDynamic;
    }

    private static void setEntrancePathOnDynamic(String entrancePathOnDynamic) {
        PassportUIConfig.entrancePathOnDynamic = entrancePathOnDynamic;
    }

    private static void setEntrancePathOnPassword(String entrancePathOnPassword) {
        PassportUIConfig.entrancePathOnPassword = entrancePathOnPassword;
    }

    /**
     * Each call returns a new Builder, but every Builder writes the same static fields, so two
     * builders override each other.
     */
    public static Builder getBuilder() {
        return new Builder();
    }

    public static final class Builder extends PassportConfig.Builder<Builder> {

        /**
         * 是否开启sso
         */
        public Builder ssoEnable(boolean ssoEnable) {
            setSsoEnable(ssoEnable);
            return this;
        }

        public Builder title(String Title) {
            // A null or empty title is ignored and the previous title stays, so this method cannot
            // clear a title once set.
            if (!TextUtils.isEmpty(Title)) {
                setTitle(Title);
            }
            return this;
        }

        public Builder showOtherLogin(boolean isEnable) {
            setShowOtherLogin(isEnable);
            return this;
        }

        public Builder showHelpButton(boolean shown) {
            // Writes the field directly because no setter exists for it.
            helpButtonShown = shown;
            return this;
        }

        public Builder showPasswordLogin(boolean isEnable) {
            setShowPasswordLogin(isEnable);
            return this;
        }

        public Builder showEntranceOnDynamic(boolean show) {
            // The class name must qualify this call. Unqualified, it would resolve to this
            // Builder's own method of the same name and signature and call itself endlessly. The
            // same applies to the setEntrance calls below.
            PassportUIConfig.showEntranceOnDynamic(show);
            return this;
        }

        public Builder showEntranceOnPassword(boolean show) {
            PassportUIConfig.showEntranceOnPassword(show);
            return this;
        }

        public Builder setEntranceNameOnPassword(String entranceNameOnPassword) {
            PassportUIConfig.setEntranceNameOnPassword(entranceNameOnPassword);
            return this;
        }

        public Builder setEntrancePathOnPassword(String entrancePathOnPassword) {
            PassportUIConfig.setEntrancePathOnPassword(entrancePathOnPassword);
            return this;
        }

        public Builder setEntranceNameOnDynamic(String entranceNameOnDynamic) {
            PassportUIConfig.setEntranceNameOnDynamic(entranceNameOnDynamic);
            return this;
        }

        public Builder setEntrancePathOnDynamic(String entrancePathOnDynamic) {
            PassportUIConfig.setEntrancePathOnDynamic(entrancePathOnDynamic);
            return this;
        }

        /**
         * Any int is stored. The annotation is kept only in source and lists no values, so nothing
         * checks the argument at runtime.
         */
        public Builder displayPriority(@DisplayPriorityType int displayPriority) {
            setDisplayPriority(displayPriority);
            return this;
        }
    }

    //个性化展示的优先级
    @Retention(RetentionPolicy.SOURCE)
    public @interface DisplayPriorityType {
    }

}
