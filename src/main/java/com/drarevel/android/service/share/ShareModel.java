/*
 * Plain data holder for one share: mode picks the default share or a local large image, and the
 * public fields carry text, links, statistics ids and mini-program details.
 */
package com.drarevel.android.service.share;

import java.io.Serializable;
import java.util.Map;

public class ShareModel implements Serializable {
    /**
     * 图片分享
     */
    public static final int MODE_LOCAL_LARGE_IMAGE = 1;
    /**
     * 默认
     */
    public static final int MODE_DEFAULT = 0;
    /**
     * 分享模式  默认为 {@link ShareModel#MODE_DEFAULT}
     */
    public int mode = MODE_DEFAULT;

    /**
     * 标题
     */
    public String title;

    /**
     * 描述
     */
    public String content;

    /**
     * 图标链接
     */
    public String imgUrl;

    /**
     * 分享链接
     */
    public String shareUrl;

    /**
     * pv 链接cid
     */
    public String cid;
    /**
     * cat bid
     */
    public String bid;

    /**
     * Java serialization of a ShareModel also serializes this map, so every value put in it must
     * be Serializable or writing fails.
     */
    public Map<String, Object> val;

    /**
     * 小程序ID
     */
    public String miniProgramId;

    /**
     * 小程序路径
     */
    public String miniProgramPath;

}
