/*
 * Extends the business UI contract with colours, drawables and flags for the SDK's own screens,
 * and supplies DefaultSDKUIConfig as a stock implementation. Most colour getters in the default
 * read a colour resource through Utils.getColor on first call and cache it in a protected field
 * that starts at -1, so a subclass can preset or override these. Drawable and string getters in
 * the default mostly return null, and the title returns an empty string. Callers can use these
 * values to detect that nothing custom is set.
 */
package com.meituan.android.yoda.config.ui;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.util.Utils;

import org.json.JSONObject;

/**
 * Yoda 设计的默认 UI 配置.
 */
public interface ISDKUIConfig extends IBusinessUIConfig {

    /**
     * Sentinel meaning no colour or resource is configured; the default getNineDiagramTextColor
     * returns it.
     */
    int INVALID_RESOURCE_ID = -1;

    /**
     * 手机框颜色值. 可选.
     */
    int getFrameColor();

    /**
     * 输入框点击时光标颜色. 可选.
     */
    int getCursorColor();

    /**
     * 默认文字颜色
     */
    int getTextColor();

    /**
     * 默认主色调
     */
    int getPrimaryColor();

    /**
     * 标题栏背景颜色. 可选.
     */
    Drawable getToolbarBackgroundDrawable();

    /**
     * 标题栏返回键颜色值. 可选.
     */
    int getToolbarBackArrowColor();

    /**
     * 标题栏标题颜色值. 可选.
     */
    int getToolbarTitleColor();

    /**
     * 滑动验证弹窗的标题. 可选.
     */
    String getSlideDialogTitle();

    /**
     * 九宫图标题颜色. 可选.
     */
    int getNineDiagramTextColor();

    /**
     * 九宫图分隔线的图片资源. 可选.
     */
    Drawable getNineDiagramDividerDrawable();

    /**
     * 九宫图关闭按钮的图片资源. 可选.
     */
    Drawable getNineDiagramCloseDrawable();

    /**
     * 容器的背景.
     */
    Drawable getContainerBackgroundDrawable();

    /**
     * 按钮颜色
     */
    int getBackgroundActiveColor();

    /**
     * Button colour for its normal state; the default caches
     * yoda_default_btn_background_normal_color.
     */
    int getBackgroundNormalColor();

    /**
     * Button colour for its disabled state; the default caches
     * yoda_default_btn_background_ban_color.
     */
    int getBackgroundBanColor();

    /**
     * Button background drawable; the default returns null.
     */
    Drawable getButtonBackgroundDrawable();

    /**
     * 校验过程中的进度条样式. 可选.
     */
    Drawable getSuccessProgressDrawable();

    /**
     * Progress drawable shown on failure; the default returns null, like the other progress
     * getters.
     */
    Drawable getFailedProgressDrawable();

    /**
     * Progress drawable for the key step; null in the default.
     */
    Drawable getKeyProgressDrawable();

    /**
     * Progress drawable for the slide step; null in the default.
     */
    Drawable getSlideProgressDrawable();

    /**
     * 滑动验证背景. 可选.
     */
    Drawable getDialogBackgroundDrawable();
    /**
     * 滑动拼图验证错误时背景.
     */
    Drawable getDialogSlideErrorBackgroundDrawable();

    /**
     * 是否使用新的 config API. 必须.
     */
    boolean usingNewConfigAPI();

    /**
     * 是否使用业务主题. 必须.
     */
    boolean usingBusinessTheme();

    /**
     * Stock values: the base Yoda theme, an empty title, null optional views and drawables, and
     * resource colours cached on first read.
     */
    class DefaultSDKUIConfig implements ISDKUIConfig {

        @Override
        public int getTheme() {
            // Paired with usingBusinessTheme returning false, so the SDK's base theme applies.
            return R.style.YodaThemeBase;
        }

        @Override
        public String getToolbarTitle() {
            return "";
        }

        @Override
        public ViewInfo getViewWhenMobilePhoneUnavailable() {
            return null;
        }


        @Override
        public JSONObject getUIConfig() {
            return null;
        }

        @Override
        public String getSnackBar() {
            return null;
        }

        @Override
        public int getLoadingStyle() {
            return 1;
        }

        @Override
        public int getFrameColor() {
            // The -1 check acts as a not-yet-loaded flag. Because an opaque white colour int is
            // also -1, a resource that resolves to white is read again on every call.
            if (mFrameColor == -1) {
                mFrameColor = Utils.getColor(R.color.yoda_default_frame_color);
            }
            return mFrameColor;
        }

        @Override
        public int getCursorColor() {
            // Unlike the other colour getters, this one resolves the resource on every call
            // instead of caching it.
            return Utils.getColor(R.color.yoda_default_cursor_color);
        }

        @Override
        public int getTextColor() {
            if (mClickableTextColor == -1) {
                mClickableTextColor = Utils.getColor(R.color.yoda_default_text_color);
            }
            return mClickableTextColor;
        }

        @Override
        public int getPrimaryColor() {
            if (mPrimaryColor == -1) {
                mPrimaryColor = Utils.getColor(R.color.yoda_colorPrimary);
            }
            return mPrimaryColor;
        }

        @Override
        public int getNineDiagramTextColor() {
            // Returns INVALID_RESOURCE_ID so callers can tell that no custom nine-diagram text
            // colour is set.
            return INVALID_RESOURCE_ID;
        }

        @Override
        public Drawable getNineDiagramDividerDrawable() {
            return null;
        }

        @Override
        public Drawable getNineDiagramCloseDrawable() {
            return null;
        }

        @Override
        public Drawable getContainerBackgroundDrawable() {
            return null;
        }

        @Override
        public int getBackgroundActiveColor() {
            // Follows the same lazy pattern as getFrameColor: the resource is read once, then the
            // cached field is returned.
            if (mVerifyButtonBackgroundActiceColor == -1) {
                mVerifyButtonBackgroundActiceColor = Utils.getColor(R.color.yoda_default_btn_background_active_color);
            }
            return mVerifyButtonBackgroundActiceColor;
        }

        @Override
        public int getBackgroundNormalColor() {
            if (mVerifyButtonBackgroundNormalColor == -1) {
                mVerifyButtonBackgroundNormalColor = Utils.getColor(R.color.yoda_default_btn_background_normal_color);
            }
            return mVerifyButtonBackgroundNormalColor;
        }

        @Override
        public int getBackgroundBanColor() {
            if (mVerifyButtonBackgroundBanColor == -1) {
                mVerifyButtonBackgroundBanColor = Utils.getColor(R.color.yoda_default_btn_background_ban_color);
            }
            return mVerifyButtonBackgroundBanColor;
        }

        @Override
        public Drawable getButtonBackgroundDrawable() {
            return null;
        }

        @Override
        public Drawable getSuccessProgressDrawable() {
            return null;
        }

        @Override
        public Drawable getFailedProgressDrawable() {
            return null;
        }

        @Override
        public Drawable getKeyProgressDrawable() {
            return null;
        }

        @Override
        public Drawable getSlideProgressDrawable() {
            return null;
        }

        @Override
        public Drawable getDialogBackgroundDrawable() {
            return null;
        }

        @Override
        public Drawable getDialogSlideErrorBackgroundDrawable() {
            return null;
        }

        @Override
        public int getToolbarBackArrowColor() {
            if (mToolbarBackArrowColor == -1) {
                mToolbarBackArrowColor = Utils.getColor(R.color.yoda_default_status_arrow_color);
            }
            return mToolbarBackArrowColor;
        }

        @Override
        public int getToolbarTitleColor() {
            if (mToolbarTitleColor == -1) {
                mToolbarTitleColor = Utils.getColor(R.color.yoda_default_status_title_color);
            }
            return mToolbarTitleColor;
        }

        @Override
        public Drawable getToolbarBackgroundDrawable() {
            // Builds a new ColorDrawable on each call, so every caller gets its own drawable
            // instance.
            return new ColorDrawable(Utils.getColor(R.color.yoda_default_status_background_color));
        }

        @Override
        public String getSlideDialogTitle() {
            return null;
        }

        @Override
        public boolean usingNewConfigAPI() {
            // The default always opts into the new config API.
            return true;
        }

        @Override
        public boolean usingBusinessTheme() {
            return false;
        }

        //颜色缓存，-1 表示尚未读取
        protected int mPrimaryColor = -1;

        protected int mToolbarBackArrowColor = -1;

        protected int mToolbarTitleColor = -1;

        protected int mFrameColor = -1;

        protected int mCursorColor = -1;

        protected int mClickableTextColor = -1;

        /**
         * Caches for the active, normal and disabled button colours, filled by their getters on
         * first call.
         */
        protected int mVerifyButtonBackgroundActiceColor = -1;

        protected int mVerifyButtonBackgroundNormalColor = -1;

        protected int mVerifyButtonBackgroundBanColor = -1;
    }

}
