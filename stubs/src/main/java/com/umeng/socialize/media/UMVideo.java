// Stand-in for the Umeng social share SDK (com.umeng.socialize.media.UMVideo): a shared video link.
package com.umeng.socialize.media;

public class UMVideo {
    private final String url;
    private String thumb;
    private String title;
    private String targetUrl;

    public UMVideo(String url) {
        this.url = url;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
