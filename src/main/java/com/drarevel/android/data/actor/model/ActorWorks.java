/*
 * Pages of an actor's works, exposed to PageBase through getData, that also records through the
 * OriginFromProvider callback whether the data arrived from the network.
 */
package com.drarevel.android.data.actor.model;

import com.drarevel.android.domain.actor.repository.model.ActorWork;
import com.drarevel.android.domain.base.page.PageBase;
import com.meituan.android.movie.cache.OriginFromProvider;

import java.util.List;

/**
 * 演员 作品 相关接口 模型
 */
public class ActorWorks extends PageBase<ActorWork> implements OriginFromProvider{
    public List<ActorWork> movies;
    public boolean dataIsFromNet;

    @Override
    public List<ActorWork> getData() {
        return movies;
    }

    /**
     * Only NET sets the flag, and nothing resets it, so it stays true once set.
     */
    @Override
    public void setOriginFrom(OriginFrom from) {
        if (from == OriginFrom.NET) {
            this.dataIsFromNet = true;
        }
    }
}
