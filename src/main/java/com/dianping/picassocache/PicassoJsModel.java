package com.dianping.picassocache;

/**
 * One Picasso page's JS: its name, its version hash and its content.
 */
public class PicassoJsModel {
    public String name;
    public String hashCode;
    public String content;
}
