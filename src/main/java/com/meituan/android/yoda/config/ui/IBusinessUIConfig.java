package com.meituan.android.yoda.config.ui;

import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;

/**
 * Yoda 业务 UI 配置.
 */

public interface IBusinessUIConfig {

    /**
     * Yoda 主题. 必须.
     */
    int getTheme();

    /**
     * 业务的 Toolbar 标题. 必须.
     */
    String getToolbarTitle();

    /**
     * 手机号不可用时展示的视图.
     *
     * @return 视图及其添加位置
     */
    ViewInfo getViewWhenMobilePhoneUnavailable();

    /**
     * 获取UI关于内容部分的自定义配置
     *
     * 例如 {
     * "mobile": {
     *      "error_msg": ""   //虚构场景下展示的错误信息
     *      }
     * }
     *
     * @return json
     */
    JSONObject getUIConfig();

    /**
     * 获取 banner 链接
     *
     * @return 为空则不显示
     */
    String getSnackBar();

    /**
     * 展示Loading框的样式
     */
    int getLoadingStyle();

    /**
     * 视图的信息
     */
    class ViewInfo {

        /**
         * 视图的添加的位置
         */
        public int viewId = -1;

        /**
         * 视图
         */
        public View view;

        /**
         * 视图的 LayoutParams
         */
        public ViewGroup.LayoutParams lp;
    }

}
