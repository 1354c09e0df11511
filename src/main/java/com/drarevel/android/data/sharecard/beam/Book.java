/*
 * Holds a book's detail fields parsed from the book detail endpoint, and records through the cache
 * origin callback whether the data came from the network.
 */
package com.drarevel.android.data.sharecard.beam;

import com.meituan.android.movie.cache.OriginFromProvider;

import java.util.List;

public class Book implements OriginFromProvider {
    public static final int TYPE_IN_READING = 1;
    public static final int TYPE_WISH_READ = 0;
    public long bookId;
    public String imageUrl;
    public String mainTitle;
    public String subTitle;
    public String press;
    public String pubTime;
    public String desc;
    public int wishNum;
    public int readingNum;
    public float score;
    public List<ReputationItemModel> distributions;
    public int commented;
    public String author;
    public String awardUrl;
    public float myScore;
    public int wishStat;
    public int readingStat;
    public int scoreNum;
    public int readed;
    public String translator;
    /**
     * False until setOriginFrom receives NET.
     */
    public boolean dataIsFromNet;

    /**
     * Only NET sets the flag; any other origin leaves it as it was, so once true it is never
     * cleared here.
     */
    @Override
    public void setOriginFrom(OriginFrom origin) {
        if (origin == OriginFrom.NET) {
            dataIsFromNet = true;
        }
    }
}
