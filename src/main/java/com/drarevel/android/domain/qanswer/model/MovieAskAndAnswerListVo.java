/*
 * Page of question-and-answer pairs. It unwraps its nested list for PageBase and records, through
 * the cache's OriginFromProvider callback, whether it came from the network.
 */
package com.drarevel.android.domain.qanswer.model;

import com.drarevel.android.domain.base.page.PageBase;
import com.meituan.android.movie.cache.OriginFromProvider;

import java.util.List;

public class MovieAskAndAnswerListVo extends PageBase<MovieAskAndAnswer> implements OriginFromProvider {
    public boolean dataIsFromNet;//缓存使用,本条数据是从网络来的还是本地来的

    public MovieAskAndAnswerList data;

    @Override
    public List<MovieAskAndAnswer> getData() {
        // Yields null both when data is absent and when data has no questions list.
        if (data != null){
            return data.questions;
        }
        return null;
    }

    @Override
    public void setOriginFrom(OriginFrom originFrom) {
        // Only NET sets the flag. Any other origin leaves it untouched, so a true value is never
        // reset here.
        if (originFrom == OriginFrom.NET){
            dataIsFromNet = true;
        }
    }
}
