/*
 * Accumulates paged results as an RxJava map function. Each page passed to call advances the
 * shared PageParams offset and timestamp, and comes back holding every item loaded so far. reset
 * rewinds the params and empties the buffer.
 */
package com.drarevel.android.domain.base.request;

import com.drarevel.android.domain.base.page.PageBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.functions.Func1;

public class PageIterator<P, Entity> implements Func1<PageBase<Entity>, PageBase<Entity>> {
    Params<P> mParams;
    private List<Entity> data = new ArrayList<Entity>();
    boolean hasMore;
    PageBase<Entity> lastPageData;

    public PageIterator(Params<P> params) {
        mParams = params;
    }

    public void reset() {
        mParams.mPageParams.reset();
        hasMore = true;
        data.clear();
        lastPageData = null;
    }

    @Override
    public PageBase<Entity> call(PageBase<Entity> pageBase) {
        // An offset of zero marks a first page, so any earlier accumulation is discarded.
        if (mParams.mPageParams.offset == 0) {
            data.clear();
        }
        mParams.mPageParams.timestamp = pageBase.timestamp;
        // The next request starts after this page; for example, offset 0 with limit 10 moves the
        // offset to 10.
        mParams.mPageParams.offset = pageBase.getPagingOffest() + pageBase.getPagingLimt();
        hasMore = pageBase.hasMore();
        data.addAll(pageBase.getData());
        // The page's own list is refilled with all items so far, so that list must be mutable.
        // Appending before clearing keeps this page's items.
        pageBase.getData().clear();
        pageBase.getData().addAll(data);
        lastPageData = pageBase;
        return pageBase;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public Params<P> getParams() {
        return mParams;
    }

    public List<Entity> getData() {
        return Collections.unmodifiableList(data);
    }

    public PageBase<Entity> getLastPageData() {
        return lastPageData;
    }
}
