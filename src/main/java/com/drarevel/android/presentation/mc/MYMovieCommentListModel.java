/*
 * Page view model for one movie's comment list. Each start call writes the model's current tag
 * into the request before the page load. onStart also fetches the movie's hot comment keys and
 * sends them out through a subject that views subscribe to.
 */
package com.drarevel.android.presentation.mc;

import com.drarevel.android.data.mc.bean.Comment;
import com.drarevel.android.domain.base.page.PageBase;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.mc.bean.HotCommentKey;
import com.drarevel.android.domain.mc.interactors.GetHotCommentKeyListUseCase;
import com.drarevel.android.domain.mc.interactors.GetMovieCommentListUseCase;
import com.drarevel.android.domain.mc.repository.ShortCommentRepository;
import com.drarevel.android.presentation.base.SchedulerProviderImpl;
import com.drarevel.android.presentation.base.utils.ObserverUtils;
import com.drarevel.android.presentation.base.viewmodel.DefaultPageViewModel;
import com.drarevel.android.presentation.base.viewmodel.LogicStateMapper;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

public class MYMovieCommentListModel extends DefaultPageViewModel<ShortCommentRepository.MovieCommentsExtp, Comment> {

    private final ShortCommentRepository repository;
    /**
     * Tag written into every request passed to start. It stays 0 until setCurrentTag is called.
     */
    private int mCurrentTag = 0;

    /**
     * A PublishSubject only delivers key lists emitted after a subscriber joins, so a view that
     * subscribes after onStart's fetch completes does not get that list.
     */
    private PublishSubject<List<HotCommentKey>> hotCommentKeysEvents = PublishSubject.create();

    public MYMovieCommentListModel(ShortCommentRepository repository) {
        super(new GetMovieCommentListUseCase(SchedulerProviderImpl.instance, repository));
        this.repository = repository;
    }

    public void setCurrentTag(int currentTag) {
        this.mCurrentTag = currentTag;
    }

    @Override
    public void start(Params<ShortCommentRepository.MovieCommentsExtp> param) {
        // This overwrites any tag the caller set and changes the params object in place, so
        // setCurrentTag must be called before start to affect the request.
        param.mExtP.tag = mCurrentTag;
        super.start(param);
    }

    @Override
    protected void onStart(Params<ShortCommentRepository.MovieCommentsExtp> param) {
        // Runs next to the page load, keyed by the movie id as a Long. Only values handed to the
        // onNext action are forwarded into the subject.
        new GetHotCommentKeyListUseCase(SchedulerProviderImpl.instance,repository)
                .execute(new Params<>(Long.valueOf(param.mExtP.movieId)))
                .subscribe(ObserverUtils.onNextActionToObserver(new Action1<List<HotCommentKey>>() {
                    @Override
                    public void call(List<HotCommentKey> hotCommentKeys) {
                        hotCommentKeysEvents.onNext(hotCommentKeys);
                    }
                }));
    }

    public Observable<List<HotCommentKey>> getHotCommentKeysEvents() {
        // share() lets several subscribers use one subscription to the subject.
        return hotCommentKeysEvents.share();
    }

    @Override
    protected LogicStateMapper getLogicStateMapper() {
        // A page counts as empty only when it is null, so a non-null page with no comments is not
        // empty here. logicError always returns null, so no page is reported as a logic error.
        return new LogicStateMapper<PageBase<Comment>>() {
            @Override
            public boolean isEmpty(PageBase<Comment> pageBase) {
                return pageBase == null;
            }

            @Override
            public Throwable logicError(PageBase<Comment> pageBase) {
                return null;
            }
        };
    }

}
