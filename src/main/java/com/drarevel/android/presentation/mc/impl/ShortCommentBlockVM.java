/*
 * Drives the short comment block of a movie detail page: it reads a movie id from a Bundle, loads
 * the comment block data and the movie details in parallel, and hands the formatted model to a
 * ShortCommentBlock. setParam must come before loadData. createContentView may run before or after
 * the data arrives, since both paths push the data into the view. After each load it publishes a
 * Bundle describing the user's own comment through a BehaviorSubject. It also handles hot key,
 * view all, add and modify taps by logging analytics and starting routed activities.
 */
package com.drarevel.android.presentation.mc.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.drarevel.android.business.viewinject.IComponent;
import com.drarevel.android.business.viewinject.LifeCycleProvider;
import com.drarevel.android.common.model.Movie;
import com.drarevel.android.data.mc.bean.Comment;
import com.drarevel.android.data.mc.bean.MovieModelWrap;
import com.drarevel.android.domain.base.request.Origin;
import com.drarevel.android.domain.base.request.PageParams;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.mc.bean.HotCommentKey;
import com.drarevel.android.domain.mc.interactors.GetMovieDetailUseCase;
import com.drarevel.android.presentation.base.SchedulerProviderImpl;
import com.drarevel.android.presentation.mc.ShortCommentRepositoryInjector;
import com.drarevel.android.router.medium.MediumRouter;
import com.drarevel.android.router.medium.RouterUtils;
import com.drarevel.android.service.login.ILoginSession;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.utils.CollectionUtils;
import com.drarevel.utils.SnackbarUtils;

import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func2;
import rx.subjects.BehaviorSubject;

public class ShortCommentBlockVM implements IComponent, ShortCommentBlock.Listener,
        HotKeyComponent.Listener {

    private LifeCycleProvider lifeCycleProvider;
    private Bundle mSavedParam;
    private Context context;
    private ShortCommentBlock mdscView;
    private ShortCommentBlock.Model mData;
    /**
     * Holds the latest out data so late subscribers still get it. A null value is emitted when
     * there is no own comment or when loading fails.
     */
    private BehaviorSubject<Bundle> behaviorSubject;
    private long movieId;
    private MediumRouter mediumRouter;
    private IAnalyseClient analyseClient;
    private ILoginSession loginSession;
    /**
     * Passed as production_type to every routed screen. It keeps its previous value (initially 0)
     * when the movie style is neither 0, 1 nor 2.
     */
    private int shareCardType;
    /**
     * Maximum number of real comments shown, counting the user's own comment, and also the page
     * size requested.
     */
    private final int ITEM_SIZE = 3;

    public ShortCommentBlockVM(Context context) {
        this.context = context;
        behaviorSubject = BehaviorSubject.create();
        mediumRouter = MovieServiceLoader.getService(context, MediumRouter.class);
        analyseClient = MovieServiceLoader.getService(context, IAnalyseClient.class);
        loginSession = MovieServiceLoader.getService(context, ILoginSession.class);
    }

    @Override
    public void setParam(Bundle param) {
        mSavedParam = param;
    }

    @Override
    public void bindLifeCycleProvider(LifeCycleProvider provider) {
        lifeCycleProvider = provider;
    }

    /**
     * If a load already finished, the view gets that data right away; otherwise onNext pushes it
     * later.
     */
    @Override
    public View createContentView(Context context, ViewGroup viewGroup) {
        mdscView = new ShortCommentBlock(context);
        mdscView.bindLifeCycleProvider(lifeCycleProvider);
        mdscView.setListener(this);
        if (mData != null) {
            mdscView.setData(mData);
        }
        return mdscView;
    }

    /**
     * Returns false until createContentView has built the view.
     */
    @Override
    public boolean setHeaderView(View headerView) {
        return mdscView != null && mdscView.setHeaderView(headerView);
    }

    @Override
    public boolean setFooterView(View footerView) {
        return mdscView != null && mdscView.setFooterView(footerView);
    }

    /**
     * Returns Observable.just(null) without touching the out data subject when the params or movie
     * id are missing or invalid.
     */
    @Override
    public Observable<?> loadData(boolean needReloadWhileCacheExists) {
        //Bundle参数
        if (mSavedParam == null) {
            return Observable.just(null);
        }
        movieId = mSavedParam.getLong("movieId", 0L);
        if (movieId <= 0L) {
            return Observable.just(null);
        }
        //读缓存？
        Origin origin;
        // true bypasses the cache; false lets the repository answer from cache when it can.
        if (needReloadWhileCacheExists) {
            origin = Origin.ForceNetWork;
        } else {
            origin = Origin.PreferCache;
        }
        // Both use cases get the same origin, movie id and paging. The zip pairs the comment model
        // with the movie into one MovieModelWrap and emits only when both have answered.
        PageParams pageParams = new PageParams(ITEM_SIZE);
        // 请求获取 /影片短评列表 和 /影片详情 合并
        Observable<MovieModelWrap> mo = Observable.zip(
                new ShortCommentBlockUseCase(SchedulerProviderImpl.instance, ShortCommentRepositoryInjector.inject(context))
                        .execute(new Params<>(origin, movieId, pageParams)),
                new GetMovieDetailUseCase(SchedulerProviderImpl.instance, ShortCommentRepositoryInjector.inject(context))
                        .execute(new Params<>(origin, movieId, pageParams)),
                new Func2<ShortCommentBlock.Model, Movie, MovieModelWrap>() {
                    @Override
                    public MovieModelWrap call(ShortCommentBlock.Model model, Movie movie) {
                        return new MovieModelWrap(movie, model);
                    }
                });

        //订阅合并的 Observable
        mo.subscribe(new Subscriber<MovieModelWrap>() {
            @Override
            public void onCompleted() {

            }
            // A failure in either request emits null as out data, and no model is pushed to the
            // view.
            @Override
            public void onError(Throwable e) {
                behaviorSubject.onNext(null);
            }
            //合并的 Observable 创建后会开始执行两个请求，暂存结果
            @Override
            public void onNext(MovieModelWrap movieModelWrap) {
                //影评格式化
                formatComments(movieModelWrap.model);
                //各种赋值
                mData = movieModelWrap.model;
                // The movie style is copied into the model so each comment row is built with the
                // right style.
                if (mData != null && movieModelWrap.movie != null) {
                    mData.movieStyle = movieModelWrap.movie.getMovieStyle();
                }
                // Style 0 maps to share card type 1, and styles 1 or 2 map to 6.
                if (movieModelWrap.movie != null && movieModelWrap.movie.getMovieStyle() == 0) {
                    shareCardType = 1;
                } else if (movieModelWrap.movie != null && (movieModelWrap.movie.getMovieStyle() == 2 || movieModelWrap.movie.getMovieStyle() == 1)) {
                    shareCardType = 6;
                }
                //赋数据，重点短评板块将在此开始创建
                if (mdscView != null) {
                    mdscView.setData(movieModelWrap.model);
                }
                //有评论时的事件用Bundle打包
                Bundle bundle = null;
                // Unlike hasCommented, this only checks that the own comment's id is positive, not
                // its text. The comment is serialized with Gson so listeners can rebuild it.
                if (movieModelWrap.model != null && movieModelWrap.model.movieCommentList != null && movieModelWrap.model.movieCommentList.myComment != null && movieModelWrap.model.movieCommentList.myComment.id > 0) {
                    bundle = new Bundle();
                    bundle.putBoolean("isWatched", true);
                    bundle.putInt("score", movieModelWrap.model.movieCommentList.myComment.score);
                    bundle.putLong("commentId", movieModelWrap.model.movieCommentList.myComment.id);
                    bundle.putString("comment", new Gson().toJson(movieModelWrap.model.movieCommentList.myComment));
                }
                behaviorSubject.onNext(bundle);// 默认的outData
            }
        });
        // Returns a shared form of the merged request for the caller, in addition to the internal
        // subscription that stores the results.
        return mo.share();
    }

    /**
     * Rebuilds model.comments as titled rows limited to ITEM_SIZE real comments. For example, with
     * an own comment and five hot comments: itemCount drops to 2, and the list gets a title and
     * the own comment, then a second title and two hot comments, ending at 0, so the plain
     * comments are skipped. With no own comment, one hot and four plain comments, the list gets a
     * title, the hot comment and two plain ones.
     */
    private void formatComments(ShortCommentBlock.Model model) {
        if (model == null) {
            return;
        }
        int itemCount = ITEM_SIZE;
        model.comments.clear();
        if (model.movieCommentList == null) {
            return;
        }
        // Same test as Model.hasCommented; the own comment takes one of the three slots and gets
        // its own title row.
        if (model.movieCommentList.myComment != null && model.movieCommentList.myComment.id > 0 && !TextUtils.isEmpty(model.movieCommentList.myComment.content)) {
            --itemCount;
            Comment hotTitle = new Comment();
            hotTitle.typeId = -1;
            hotTitle.content = "我的讨论";
            model.comments.add(hotTitle);
            model.comments.add(model.movieCommentList.myComment);
        }
        // With no hot or plain comments, only the own comment section, if any, remains.
        if (CollectionUtils.isEmpty(model.movieCommentList.hotComments) && CollectionUtils.isEmpty(model.movieCommentList.comments)) {
            return;
        }
        Comment dateTitle = new Comment();
        dateTitle.typeId = -1;
        dateTitle.content = "精选";
        model.comments.add(dateTitle);
        if (!CollectionUtils.isEmpty(model.movieCommentList.hotComments)) {
            for (Comment comment : model.movieCommentList.hotComments) {
                model.comments.add(comment);
                if (--itemCount <= 0) {
                    break;
                }
            }
        }
        // Plain comments only fill the slots the hot comments left over.
        if (CollectionUtils.isEmpty(model.movieCommentList.comments) || itemCount <= 0) {
            return;
        }

        for (Comment comment : model.movieCommentList.comments) {
            model.comments.add(comment);
            if (--itemCount <= 0) {
                break;
            }
        }
    }

    //给外界留个口子
    @Override
    public Observable<Bundle> getOutDataEvents() {
        // Backed by the BehaviorSubject, so subscribers receive the last published Bundle first.
        return behaviorSubject.share();
    }

    //热门词条被点击
    @Override
    public void onHotKeyClicked(View v, HotCommentKey hotCommentKey) {
        // movieId stays 0 until loadData reads a valid one, so taps before that are ignored; the
        // same guard applies to the handlers below.
        if (movieId <= 0) {
            return;
        }
        Intent intent = mediumRouter.createInnerIntent("moviecomment_list", "id", String.valueOf(movieId), "tag", String.valueOf(hotCommentKey.tag));
        intent.putExtra("production_type", shareCardType);
        RouterUtils.safeStartActivity(v.getContext(), intent);
    }

    //查看全部短评（影评列表）
    @Override
    public void toShortCommentList(View v) {
        if (movieId <= 0) {
            return;
        }
        // Logs a view all analytics event with the movie id as a string before opening the list.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("movieId", "" + movieId);
        analyseClient.logMge("b_5rsusw9m", hashMap);
        Intent intent = mediumRouter.createInnerIntent("moviecomment_list", "id", String.valueOf(movieId));
        intent.putExtra("production_type", shareCardType);
        RouterUtils.safeStartActivity(v.getContext(), intent);
    }

    @Override
    public void modifyMyComment(View v, Comment comment) {
        if (movieId <= 0) {
            return;
        }
        // A logged-in user opens the editor. Otherwise a message is shown and the login flow
        // starts, and the editor is not opened afterwards by this code.
        if (loginSession.isLogin()) {
            HashMap<String, Object> val = new HashMap<>();
            val.put("movieId", String.valueOf(movieId));
            analyseClient.logMge("b_bhy76d38", val);

            MediumRouter.EditMovieShortCommentExpt extp = new MediumRouter.EditMovieShortCommentExpt();
            extp.movieId = movieId;
            extp.from = 0;
            // A null comment becomes an empty JSON string, which is how addShortComment opens the
            // editor for a new comment.
            String commentJson;
            if (comment != null) {
                commentJson = new Gson().toJson(comment);
            } else {
                commentJson = "";
            }
            extp.commentGson = commentJson;
            Intent intent = mediumRouter.editMovieShortComment(extp);
            intent.putExtra("production_type", shareCardType);
            RouterUtils.safeStartActivity(v.getContext(), intent);
        } else {
            SnackbarUtils.showMessage(v.getContext(), "登录之后才能发表影评!");
            loginSession.login(v.getContext(), null);
        }
    }

    @Override
    public void addShortComment(View v) {
        // Reuses the modify path with no existing comment, so the login check, analytics event and
        // editor launch are the same.
        modifyMyComment(v, null);
    }
}
