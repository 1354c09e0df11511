/*
 * Pages of actor news, where getData returns the newsList field itself to PageBase, null until
 * assigned.
 */
package com.drarevel.android.data.actor.model;

import com.drarevel.android.common.model.NewsItem;
import com.drarevel.android.domain.base.page.PageBase;

import java.util.List;

/**
 * 影人新闻列表
 */
public class ActorNewsList extends PageBase<NewsItem> {

    public List<NewsItem> newsList;

    @Override
    public List<NewsItem> getData() {
        return newsList;
    }
}
