package com.dianping.picassocache;

/**
 * One JS file as delivered: its name, version hash and content, whole or in parts.
 */
public class PicassoJSContent {
    public String name;
    public String hashcode;
    public String content;
    public String[] contentList;
}
