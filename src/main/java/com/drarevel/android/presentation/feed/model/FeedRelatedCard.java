/*
 * Related-product card returned by the related-card endpoint, with link, image, channel and ad
 * data.
 */
package com.drarevel.android.presentation.feed.model;

public class FeedRelatedCard {

    public long productId;
    public String img;
    public String name;
    public int channel;
    public String url;
    public int type;
    public AD ad;
    public int feedId;
    public boolean upShow;
}
