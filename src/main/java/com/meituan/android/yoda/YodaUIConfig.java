/*
 * Chained holder of business UI settings that are read back through IBusinessUIConfig. The setters
 * fill the theme id, toolbar title, snackbar text and a JSON object, and each returns this.
 * Loading style has no setter and stays at the iOS style. No view is supplied for an unavailable
 * phone.
 */
package com.meituan.android.yoda;

import com.meituan.android.yoda.config.ui.IBusinessUIConfig;

import org.json.JSONObject;

public final class YodaUIConfig implements IBusinessUIConfig {

    /**
     * 水平loading
     */
    public static final int LOADING_STYLE_HORIZONTAL = 0;
    /**
     * iOS风格loading
     */
    public static final int LOADING_STYLE_IOS = 1;

    /**
     * -1 is what getTheme returns until setTheme is called.
     */
    private int mStyleId = -1;

    private String mToolbarTitle = null;

    private String mSnackBar = null;

    /**
     * Starts as an empty object, so getUIConfig is non-null by default. setUIConfig stores
     * whatever it is given, including null, which ConfirmFactory checks for.
     */
    private JSONObject mUIConfig = new JSONObject();

    // loading样式，默认为iOS
    private int mLoadingStyle = LOADING_STYLE_IOS;

    private YodaUIConfig() {

    }

    public static YodaUIConfig newInstance() {
        return new YodaUIConfig();
    }

    @Override
    public IBusinessUIConfig.ViewInfo getViewWhenMobilePhoneUnavailable() {
        // Always null, so no custom view is supplied for this case.
        return null;
    }

    /**
     * 设置主题
     *
     * @param resourceId 资源id
     * @return YodaUIConfig
     */
    public YodaUIConfig setTheme(int resourceId) {
        mStyleId = resourceId;
        return this;
    }

    /**
     * 设置标题
     *
     * @param title 标题
     * @return YodaUIConfig
     */
    public YodaUIConfig setToolbarTitle(String title) {
        mToolbarTitle = title;
        return this;
    }

    public YodaUIConfig setSnackBar(String snackBar) {
        mSnackBar = snackBar;
        return this;
    }


    @Override
    public int getTheme() {
        return mStyleId;
    }

    @Override
    public String getToolbarTitle() {
        return mToolbarTitle;
    }

    public YodaUIConfig setUIConfig(JSONObject jsonObject) {
        // Stores the reference itself, so later edits to jsonObject show up in getUIConfig.
        mUIConfig = jsonObject;
        return this;
    }

    @Override
    public JSONObject getUIConfig() {
        return mUIConfig;
    }

    @Override
    public String getSnackBar() {
        return mSnackBar;
    }

    @Override
    public int getLoadingStyle() {
        return mLoadingStyle;
    }

}
