/*
 * Public string fields describing how a trailer is shared, with no checks or defaults.
 */
package com.drarevel.android.domain.trailer.models;

public class ShareInfo {

    /**
     * 分享标题
     */
    public String title;
    /**
     * 分享内容
     */
    public String content;
    /**
     * 分享链接
     */
    public String url;
    /**
     * 分享图片
     */
    public String img;

    /**
     * 分享渠道
     */
    public String channel;

}
