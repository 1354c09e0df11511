package com.drarevel.android.presentation.base;

import java.util.Map;

/**
 * 获取当前页面的埋点信息
 */
public interface IPageTrack {

    /**
     * 埋点中的cid
     */
    String getCid();

    /**
     * 埋点中的属性集合
     */
    Map<String, Object> getValLab();

}
