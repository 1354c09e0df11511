/*
 * One page of feeds; getData hands the page base the feeds list exactly as stored.
 */
package com.drarevel.android.presentation.feed.model;

import com.drarevel.android.domain.base.page.PageBase;

import java.util.List;

public class FeedListV1 extends PageBase<Feed> {

    public List<Feed> feeds;

    @Override
    public List<Feed> getData() {
        return feeds;
    }
}
