/*
 * Supplies book data for share cards. The detail use case given to the base class drives its
 * default data flow, while the stored repository lets getBookDetail and getCommentInfo start
 * separate requests. Each of these calls builds a fresh use case and asks for network data by id
 * with default page parameters.
 */
package com.drarevel.android.presentation.sharecard.modelview;

import com.drarevel.android.data.sharecard.beam.Book;
import com.drarevel.android.data.sharecard.beam.BookCommentListWrap;
import com.drarevel.android.domain.base.request.Origin;
import com.drarevel.android.domain.base.request.PageParams;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.interactors.GetBookCommentInfoUseCase;
import com.drarevel.android.domain.interactors.GetBookDetailUseCase;
import com.drarevel.android.domain.repository.ShareCardRepository;
import com.drarevel.android.presentation.base.SchedulerProviderImpl;

import rx.Observable;

public class BookShareCardViewModel extends ShareCardBaseViewModel<Long, Book> {

    protected ShareCardRepository shareCardRepository;

    public BookShareCardViewModel(ShareCardRepository shareCardRepositoryParam) {
        super(new GetBookDetailUseCase(SchedulerProviderImpl.instance, shareCardRepositoryParam));
        // The repository is stored so that each helper can build its own use case on the same
        // repository.
        this.shareCardRepository = shareCardRepositoryParam;
    }

    public Observable<? extends Book> getBookDetail(long productionId) {

        return new GetBookDetailUseCase(SchedulerProviderImpl.instance, this.shareCardRepository)
                .execute(new Params<>(Origin.ForceNetWork, productionId, new PageParams()));

    }

    public Observable<? extends BookCommentListWrap> getCommentInfo(long bookId) {

        return new GetBookCommentInfoUseCase(SchedulerProviderImpl.instance, this.shareCardRepository)
                .execute(new Params<>(Origin.ForceNetWork, bookId, new PageParams()));

    }

}
