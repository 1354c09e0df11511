/*
 * Handles the click callbacks of a short-comment item. Most handlers first log an analytics event
 * keyed by the comment's movie and comment ids. The handlers then open the comment detail, movie
 * detail or a web page, copy the comment text, or show a dialog. The spam handler passes the
 * dialog three callbacks: one reports spam after a login check, one deletes the comment and clears
 * that movie's draft, and one only logs. The router, analytics and login services are looked up
 * once from the constructor's context, and the use cases are built on each call from the clicked
 * view's context.
 */
package com.drarevel.android.presentation.mc.impl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.drarevel.android.common.model.Movie;
import com.drarevel.android.data.mc.bean.Comment;
import com.drarevel.android.domain.base.request.Origin;
import com.drarevel.android.domain.base.request.PageParams;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.mc.interactors.DeleteShortCommentUseCase;
import com.drarevel.android.domain.mc.interactors.DoSpamReportUseCase;
import com.drarevel.android.domain.mc.repository.ShortCommentRepository;
import com.drarevel.android.presentation.base.SchedulerProviderImpl;
import com.drarevel.android.presentation.base.utils.ObserverUtils;
import com.drarevel.android.presentation.mc.CommentUtils;
import com.drarevel.android.presentation.mc.DraftCommentPreference;
import com.drarevel.android.presentation.mc.ShortCommentRepositoryInjector;
import com.drarevel.android.router.medium.MediumRouter;
import com.drarevel.android.router.medium.RouterUtils;
import com.drarevel.android.service.login.ILoginSession;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.utils.SnackbarUtils;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

public class ShortCommentListener implements ShortComment.Listener {
    /**
     * Fetched once in the constructor and reused by every handler, so the Context given there must
     * be able to resolve these services.
     */
    private final MediumRouter mediumRouter;
    private final IAnalyseClient analyseClient;
    private final ILoginSession loginSession;

    public ShortCommentListener(Context context) {
        mediumRouter = MovieServiceLoader.getService(context, MediumRouter.class);
        analyseClient = MovieServiceLoader.getService(context, IAnalyseClient.class);
        loginSession = MovieServiceLoader.getService(context, ILoginSession.class);
    }

    @Override
    public void onReplyClicked(View v, ShortComment.Model data) {
        Map<String, Object> mgeMap = new HashMap<>();
        // Both ids are sent as strings, built by concatenating with an empty string.
        mgeMap.put("movieId", data.comment.movieId + "");
        mgeMap.put("commentId", data.comment.id + "");
        IAnalyseClient analyseClient = MovieServiceLoader.getService(v.getContext(), IAnalyseClient.class);
        analyseClient.logMge("b_zhip4xcs", mgeMap);
        // Opens the comment detail route with the movie and comment ids as string extras and
        // show_movie_info set to "false", the same intent onItemClicked builds.
        Intent intent = mediumRouter.createInnerIntent("movie/shortcomment/detail", "movieid", String.valueOf(data.comment.movieId),
                "commentid", String.valueOf(data.comment.id), "show_movie_info", String.valueOf(false));
        RouterUtils.safeStartActivity(v.getContext(), intent);
    }

    @Override
    public void onApproveClicked(View v, ShortComment.Model data, boolean isCancel) {
        Map<String, Object> mgeMap = new HashMap<>();
        mgeMap.put("movieId", data.comment.movieId + "");
        mgeMap.put("commentId", data.comment.id + "");
        IAnalyseClient analyseClient = MovieServiceLoader.getService(v.getContext(), IAnalyseClient.class);
        analyseClient.logMge("b_1jt96cou", mgeMap);
    }

    @Override
    public void onSpamClicked(final View v, final ShortComment.Model data) {
        Map<String, Object> mgeMap = new HashMap<>();
        mgeMap.put("movieId", data.comment.movieId + "");
        mgeMap.put("commentId", data.comment.id + "");
        IAnalyseClient analyseClient = MovieServiceLoader.getService(v.getContext(), IAnalyseClient.class);
        analyseClient.logMge("b_qkoyltdo", mgeMap);
        // True when the logged-in user id equals the comment's author id; it is passed to
        // popShareDialog along with the comment.
        boolean mine = loginSession.getUserId() == data.comment.userId;
        // The three Runnables are passed in this order: report as spam (which also logs its own
        // event), delete this comment, and a third that only logs an event.
        CommentUtils.popShareDialog(v.getContext(), data.movie.getMovieStyle(), data.comment, mine, new Runnable() {
            @Override
            public void run() {
                Map<String, Object> mgeMap = new HashMap<>();
                mgeMap.put("movieId", data.comment.movieId + "");
                mgeMap.put("commentId", data.comment.id + "");
                IAnalyseClient analyseClient = MovieServiceLoader.getService(v.getContext(), IAnalyseClient.class);
                analyseClient.logMge("b_znajvynx", mgeMap);

                executeCommentSpam(v, data.comment);
            }
        }, new Runnable() {
            @Override
            public void run() {
                deleteComment(v, data.comment);
            }
        }, new Runnable() {

            @Override
            public void run() {
                Map<String, Object> mgeMap = new HashMap<>();
                mgeMap.put("movieId", data.comment.movieId + "");
                mgeMap.put("commentId", data.comment.id + "");
                IAnalyseClient analyseClient = MovieServiceLoader.getService(v.getContext(), IAnalyseClient.class);
                analyseClient.logMge("b_u4f6iixo", mgeMap);
            }
        });
    }


    /**
     * Builds delete extras from the comment's ids and runs the use case with the shared scheduler
     * provider and a repository injected from the view's context. The onNext action deletes the
     * draft for the comment's movie without checking the Boolean it receives.
     */
    private void deleteComment(final View v, final Comment comment) {
        ShortCommentRepository.DeleteShortCommentExtP extras = new ShortCommentRepository.DeleteShortCommentExtP();
        extras.commendId = comment.id;
        extras.movieId = comment.movieId;
        DeleteShortCommentUseCase useCase = new DeleteShortCommentUseCase(SchedulerProviderImpl
                .instance, ShortCommentRepositoryInjector.inject(v.getContext()));
        useCase.execute(new Params<>(extras)).subscribe(ObserverUtils.onNextActionToObserver(new Action1<Boolean>
                () {
            @Override
            public void call(Boolean aBoolean) {
                DraftCommentPreference.newInstance(v.getContext()).deleteDraftComment(comment.movieId);
            }
        }));
    }

    /**
     * A logged-in user's report is sent to the server, and a thank-you snackbar is shown when it
     * emits. A logged-out user sees a snackbar asking them to log in, and then the login flow
     * starts. No report is sent for that tap, so the user must tap again.
     */
    private void executeCommentSpam(final View v, Comment comment) {
        if (loginSession.isLogin()) {
            DoSpamReportUseCase useCase = new DoSpamReportUseCase(SchedulerProviderImpl.instance,
                    ShortCommentRepositoryInjector.inject(v.getContext()));
            // Forces a network request, passing the comment id boxed as a Long and a default
            // PageParams.
            useCase.execute(new Params<>(Origin.ForceNetWork, Long.valueOf(comment.id), new PageParams()))
                    .subscribe(ObserverUtils.onNextActionToObserver(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            SnackbarUtils.showMessage(v.getContext(), "感谢您的支持！我们会尽快处理您的举报");
                        }
                    }));
        } else {
            SnackbarUtils.showMessage(v.getContext(), "登录之后才能举报");
            loginSession.login(v.getContext(), null);
        }

    }

    @Override
    public void onMovieClicked(View v, Movie movie) {
        // Opens movie detail with the movie's name and id.
        MediumRouter.MovieDetailIntentExtP extP =
                new MediumRouter.MovieDetailIntentExtP();
        extP.movieName = movie.getNm();
        extP.movieId = movie.getId();
        RouterUtils.safeStartActivity(v.getContext(), mediumRouter.movieDetail(extP));
    }

    @Override
    public void onAvatarClicked() {

    }

    @Override
    public void onItemLongClicked(View v, ShortComment.Model data) {
        // Copies the comment's content to the clipboard under the label "movieComment".
        CommentUtils.goClipboard(v.getContext(), data.comment.content, "movieComment");
    }

    @Override
    public void onItemClicked(View v, final ShortComment.Model data) {
        // movieId is added as a string and commentId as its raw value. click_type is added only
        // when clickType is non-empty.
        Map map = new HashMap<>();
        map.put("movieId", data.comment.movieId + "");
        map.put("commentId", data.comment.id);
        if (!TextUtils.isEmpty(data.clickType)) {
            map.put("click_type", data.clickType);
        }
        // Uses the analytics client held in the field rather than fetching a new one from the
        // view.
        analyseClient.logMge("b_wwu7bzgs", map);
        Intent intent = mediumRouter.createInnerIntent("movie/shortcomment/detail", "movieid", String.valueOf(data.comment.movieId),
                "commentid", String.valueOf(data.comment.id), "show_movie_info", String.valueOf(false));
        RouterUtils.safeStartActivity(v.getContext(), intent);
    }

    @Override
    public void onItemCertificateIconClicked(View v, String httpUrl, long id) {
        // Opens httpUrl in the router's web page.
        MediumRouter.WebIntentExtP webIntentExtP = new MediumRouter.WebIntentExtP();
        webIntentExtP.httpUrl = httpUrl;
        Intent intent = mediumRouter.web(webIntentExtP);
        RouterUtils.safeStartActivity(v.getContext(), intent);
    }

    @Override
    public void onItemCertificateIconView(long id) {

    }
}
