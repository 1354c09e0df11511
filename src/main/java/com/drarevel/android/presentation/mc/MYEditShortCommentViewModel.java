/*
 * Backs the screen for writing or editing one short movie comment: it loads the user's existing
 * comment, checks a draft and submits it. A comment passed in as JSON is used directly; otherwise
 * the comment is fetched through the use case handed to the base view model. A submit with a
 * positive id modifies the comment in place. Any other submit first marks the movie as viewed and
 * then adds a comment only if a score or text was given. Results, validation messages and viewed
 * outcomes reach the UI through separate subjects, and the isSubmitting flag keeps one submit at a
 * time.
 */
package com.drarevel.android.presentation.mc;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.drarevel.android.data.mc.bean.Comment;
import com.drarevel.android.domain.base.request.Origin;
import com.drarevel.android.domain.base.request.PageParams;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.mc.interactors.AddShortCommentUseCase;
import com.drarevel.android.domain.mc.interactors.DoMovieViewedUseCase;
import com.drarevel.android.domain.mc.interactors.EditCommentTipsUseCase;
import com.drarevel.android.domain.mc.interactors.GetMyShortCommentUseCase;
import com.drarevel.android.domain.mc.interactors.ModifyShortCommentUseCase;
import com.drarevel.android.domain.mc.repository.ShortCommentRepository;
import com.drarevel.android.presentation.base.SchedulerProviderImpl;
import com.drarevel.android.presentation.base.viewmodel.DefaultViewModel;
import com.drarevel.android.presentation.base.viewmodel.LogicStateMapper;
import com.drarevel.android.service.environment.IEnvironment;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.utils.FloatUtils;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

public class MYEditShortCommentViewModel extends DefaultViewModel<Long, Comment> {

    private final IEnvironment mIEnvironment;
    private ShortCommentRepository repository;

    /**
     * Set only once validation passes, so a rejected draft never blocks the next attempt.
     */
    private boolean isSubmitting = false;

    /**
     * Emits the user-facing message for each draft that validComment rejects.
     */
    private PublishSubject<CharSequence> invalidateEvent = PublishSubject.create();
    /**
     * Emits the id returned by an add or modify; 0 is sent when the request fails.
     */
    private PublishSubject<Long> submitResultEvent = PublishSubject.create();
    /**
     * Preloaded comment parsed from the constructor's JSON; when it is non-null, start skips the
     * remote load.
     */
    private Comment comment;

    // ====弹窗提示相关

    private PublishSubject<ViewedResult> mViewedSuccessBeanPublishSubject = PublishSubject.create();
    /**
     * The use case given to super is the default loader that start falls back to when no JSON
     * comment was supplied.
     */
    public MYEditShortCommentViewModel(Context context, ShortCommentRepository repository, String commentJsonString) {
        super(new GetMyShortCommentUseCase(SchedulerProviderImpl.instance, repository));
        this.repository = repository;
        mIEnvironment = MovieServiceLoader.getService(context, IEnvironment.class);
        if (!TextUtils.isEmpty(commentJsonString)) {
            comment = new Gson().fromJson(commentJsonString, Comment.class);
        }

        // Every loaded comment counts as non-empty and error-free, so a successful load always
        // reaches the data state.
        mStateProcesser.setLogicStateMapper(new LogicStateMapper<Comment>() {

            @Override
            public boolean isEmpty(Comment data) {
                return false;
            }

            @Override
            public Throwable logicError(Comment data) {
                return null;
            }
        });
    }

    @Override
    public void start(Params<Long> request) {
        // Feeds the preloaded comment through the same execute path, so subscribers get it exactly
        // as if it had been fetched.
        if (comment != null) {
            execute(Observable.just(comment));
        } else {
            super.start(request);
        }
    }

    @Override
    public Observable<Comment> getDataEvents() {
        // Null results are dropped here, so subscribers never receive a null comment.
        return super.getDataEvents().filter(new Func1<Comment, Boolean>() {
            @Override
            public Boolean call(Comment data) {
                return data != null;
            }
        });
    }

    public Observable<CharSequence> getInvalidateEvent() {
        return invalidateEvent.share();
    }

    public Observable<Long> getSubmitResultEvent() {
        return submitResultEvent.share();
    }

    /**
     * @param comment 构造提交评论需要的信息
     * @return 是否已发起提交
     */
    public boolean onSubmit(Comment comment, int from) {
        // Blocks a second submit while one is running. The submit-result subscriber's
        // onCompleted or onError clears the flag, as does the viewed step when it fails or adds
        // nothing.
        if (isSubmitting) {
            return false;
        }

        if (null == comment) {
            return false;
        }

        // Length is measured after trimming; for example, "  ab  " counts as 2, and null content
        // counts as 0.
        int contentLength = comment.content != null ? comment.content.trim().length() : 0;

        if (!validComment(comment.score, contentLength, from)) {
            return false;
        }

        isSubmitting = true;

        // A positive id means the comment already exists, so it is modified in place. Any other id
        // takes the viewed-then-add path.
        if (comment.id > 0) {
            ShortCommentRepository.ModifyShortCommentExtP params = new ShortCommentRepository.ModifyShortCommentExtP();
            params.commentId = comment.id;
            params.content = comment.content;
            params.score = comment.score;
            params.movieId = comment.movieId;

            new ModifyShortCommentUseCase(SchedulerProviderImpl.instance, repository)
                    .execute(new Params<>(params))
                    .subscribe(getSubmitResultSubscriber());

        } else {

            // A draft with zero score and empty text passes validation only when `from` is 1. In
            // that case only the viewed mark is sent.
            boolean shouldAddComment = comment.score != 0 || !TextUtils.isEmpty(comment.content);
            addMovieViewed(comment.movieId).subscribe(getViewedSuccessBeanSubscriber(shouldAddComment, comment));
        }

        return true;
    }


    private Subscriber<Boolean> getViewedSuccessBeanSubscriber(final boolean shouldAddComment, final Comment comment) {
        return new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failure is reported as an unsuccessful result so the subject stays open for
                // later events.
                isSubmitting = false;
                ViewedResult viewedResult = new ViewedResult();
                viewedResult.success = false;
                viewedResult.failed = true;
                mViewedSuccessBeanPublishSubject.onNext(viewedResult);
            }

            @Override
            public void onNext(Boolean result) {
                // The viewed result is emitted right away, before any add request it starts has
                // finished. In the add branch the flag stays set until the submit-result
                // subscriber clears it.
                ViewedResult viewedResult = new ViewedResult();
                viewedResult.success = result;
                if (shouldAddComment) {
                    ShortCommentRepository.AddShortCommentExtP params = new ShortCommentRepository.AddShortCommentExtP();
                    params.movieId = comment.movieId;
                    params.content = comment.content;
                    params.score = comment.score;
                    new AddShortCommentUseCase(SchedulerProviderImpl.instance, repository)
                            .execute(new Params<>(params))
                            .subscribe(getSubmitResultSubscriber());
                } else {
                    isSubmitting = false;
                    // Nothing more is sent when there is nothing to add, so the flag is cleared
                    // here.
                    viewedResult.needStartShareActivity = true;
                }
                mViewedSuccessBeanPublishSubject.onNext(viewedResult);
            }
        };
    }


    /**
     * A new subscriber is made for each request, so each add or modify clears the flag on its own
     * completion or error.
     */
    private Subscriber<Long> getSubmitResultSubscriber() {
        return new Subscriber<Long>() {
            @Override
            public void onCompleted() {
                isSubmitting = false;
            }

            @Override
            public void onError(Throwable e) {
                isSubmitting = false;
                // Reports failure as 0, so listeners must treat 0 as "not saved" rather than as an
                // id.
                submitResultEvent.onNext(0L);
            }

            @Override
            public void onNext(Long result) {
                submitResultEvent.onNext(result);
            }
        };
    }

    /**
     * The channel and `from` decide whether empty input is allowed or rejected. Any draft not
     * settled there must then be at least MIN_WORDS and at most 300 trimmed characters; for
     * example, 301 characters is rejected.
     */
    private boolean validComment(float totalScore, int commentLength, int from) {
        if (mIEnvironment.getChannelId() == 6) {
            if (from == 1) {
                // With no score and no text the draft is accepted at once. Text with a zero score
                // is rejected. A nonzero score falls through to the length checks below.
                if (commentLength == 0 && FloatUtils.isEquals(totalScore, 0f)) {
                    // 啥都没填, 直接通过
                    return true;
                } else if (FloatUtils.isEquals(totalScore, 0f)) {
                    //评论和评分都要写
                    invalidateEvent.onNext("评分与讨论都必须填写");
                    return false;
                }
            } else {
                if (FloatUtils.isEquals(totalScore, 0f) || commentLength == 0) {
                    //评论和评分都要写
                    invalidateEvent.onNext("评分与讨论都必须填写");
                    return false;
                }
            }
        } else { // 其他频道
            // Here the score is not checked. Empty text passes when `from` is 1 and is rejected
            // otherwise.
            if (from == 1) {
                if (commentLength == 0) {
                    // 啥都没填, 直接通过
                    return true;
                }
            } else {
                if (commentLength == 0) {
                    invalidateEvent.onNext("请输入讨论内容");
                    return false;
                }
            }
        }


        if (commentLength < MYEditShortCommentFragment.MIN_WORDS) {
            invalidateEvent.onNext("请至少输入" + MYEditShortCommentFragment.MIN_WORDS + "个字");
            return false;
        } else if (commentLength > 300) {
            invalidateEvent.onNext("超出300字了");
            return false;
        }

        return true;
    }

    public Observable<ViewedResult> getViewedSuccessBeanPublishSubject() {
        return mViewedSuccessBeanPublishSubject.share();
    }

    /**
     * Always goes to the network. The single item is cast to Boolean, so an item of any other type
     * ends the stream with a ClassCastException.
     */
    public Observable<Boolean> addMovieViewed(long id) {
        return new DoMovieViewedUseCase(SchedulerProviderImpl.instance, repository)
                .execute(new Params<Long>(Origin.ForceNetWork, id, new PageParams()))
                .cast(Boolean.class);
    }

    /**
     * Fetches from the network the hint text shown while editing; it is cast to String in the same
     * way.
     */
    public Observable<String> getEditCommentTips(long movieId) {
        return new EditCommentTipsUseCase(SchedulerProviderImpl.instance, repository)
                .execute(new Params<Long>(Origin.ForceNetWork, movieId, new PageParams()))
                .cast(String.class);
    }
}
