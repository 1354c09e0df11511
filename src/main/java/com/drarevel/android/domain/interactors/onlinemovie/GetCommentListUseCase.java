/*
 * Loads one page of comments for a Long key. On the first page (offset 0) it zips the regular page
 * with the hot-comment list, flags the hot ones and puts them ahead of the regular ones; later
 * pages pass straight through. A running total kept in mAllCommentCount is read through
 * getAllCommentCount once the first page has emitted.
 */
package com.drarevel.android.domain.interactors.onlinemovie;

import com.drarevel.android.data.onlinemovie.OnlineMovieDataRepository;
import com.drarevel.android.domain.base.page.PageBase;
import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BasePageUseCase;
import com.drarevel.android.domain.repository.onlinemovie.model.CommentModel;
import com.drarevel.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func2;

public final class GetCommentListUseCase extends BasePageUseCase<Long, CommentModel> {

    private final OnlineMovieDataRepository mRepository;
    /**
     * Written only on the offset-0 path: reset when the observable is built and filled in the zip
     * callback, so later pages leave it unchanged.
     */
    private int mAllCommentCount;//所有的评论数量,包括热门评论

    public GetCommentListUseCase(SchedulerProvider schedulerProvider, OnlineMovieDataRepository repository) {
        super(schedulerProvider);
        mRepository = repository;
    }

    public int getAllCommentCount() {
        return mAllCommentCount;
    }

    @Override
    protected Observable<? extends PageBase<CommentModel>> buildUseCaseObservable(Params<Long> params) {
        // Only offset 0 also asks for hot comments; zipWith emits once both requests have emitted
        // and errors if either one fails.
        if (params.mPageParams.getOffset() == 0) {
            mAllCommentCount = 0;
            return mRepository.getCommentList(params)
                    .zipWith(mRepository.getCommentHotList(params),
                            new Func2<PageBase<CommentModel>, List<CommentModel>, PageBase<CommentModel>>() {
                                @Override
                                public PageBase<CommentModel> call(final PageBase<CommentModel> commentModelPageBase, List<CommentModel> commentModels) {
                                    final List<CommentModel> mergeComments = new ArrayList<>();

                                    // Hot comments are flagged in place and added first, so they
                                    // lead the merged list.
                                    if (!CollectionUtils.isEmpty(commentModels)) {
                                        mAllCommentCount += commentModels.size();
                                        for (CommentModel commentModel : commentModels) {
                                            commentModel.isHotComment = true;
                                            mergeComments.add(commentModel);
                                        }
                                    }

                                    // The regular page's paging total, not its item count, is
                                    // added: with 3 hot comments, 20 loaded items and a total of
                                    // 50, the merged list holds 23 and mAllCommentCount becomes
                                    // 53. When the page data is empty, the total is not added.
                                    if (!CollectionUtils.isEmpty(commentModelPageBase.getData())) {
                                        mergeComments.addAll(commentModelPageBase.getData());
                                        mAllCommentCount += commentModelPageBase.getPagingTotal();
                                    }

                                    // The wrapper forwards paging state from the regular page, so
                                    // offset, limit, hasMore and total ignore the hot comments; in
                                    // the example, getPagingTotal stays 50.
                                    PageBase<CommentModel> pageBase = new PageBase<CommentModel>() {
                                        @Override
                                        public List<CommentModel> getData() {
                                            return mergeComments;
                                        }

                                        @Override
                                        public boolean hasMore() {
                                            return commentModelPageBase.hasMore();
                                        }

                                        @Override
                                        public int getPagingOffest() {
                                            return commentModelPageBase.getPagingOffest();
                                        }

                                        @Override
                                        public int getPagingLimt() {
                                            return commentModelPageBase.getPagingLimt();
                                        }

                                        @Override
                                        public int getPagingTotal() {
                                            return commentModelPageBase.getPagingTotal();
                                        }
                                    };
                                    // timestamp is a field rather than one of the overridden
                                    // getters, so it is copied by hand.
                                    pageBase.timestamp = commentModelPageBase.timestamp;

                                    return pageBase;
                                }
                            });
        } else {
            // Later pages skip both the hot list and the count, so hot comments appear only on the
            // first page.
            return mRepository.getCommentList(params);
        }
    }


}
