package com.drarevel.android.common.model;

/**
 * A preview image of a news item.
 */
public class CommunityImage {
    private String url;

    public String getUrl() {
        return url;
    }
}
