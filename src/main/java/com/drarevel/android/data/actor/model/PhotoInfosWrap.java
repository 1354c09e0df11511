/*
 * Holds a list of photo infos plus a flag that turns true when the OriginFromProvider callback
 * reports a network origin.
 */
package com.drarevel.android.data.actor.model;

import com.drarevel.android.domain.actor.repository.model.PhotoInfo;
import com.meituan.android.movie.cache.OriginFromProvider;

import java.util.List;

/**
 * 图片列表
 */
public class PhotoInfosWrap implements OriginFromProvider {
    public List<PhotoInfo> photos;
    public boolean dataIsFromNet;

    /**
     * Other origins leave dataIsFromNet as it was, which is false by default.
     */
    @Override
    public void setOriginFrom(OriginFrom from) {
        if (from == OriginFrom.NET) {
            this.dataIsFromNet = true;
        }
    }
}
