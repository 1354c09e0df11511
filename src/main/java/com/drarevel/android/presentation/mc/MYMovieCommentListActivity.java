/*
 * Hosts a movie's comment list and its second-level list inside one container, and keeps the
 * action-bar title and the menu entry in step with them. The first list fragment is added only on
 * a fresh start and goes on the back stack; its "more" callback stacks the second list on top. So
 * one back-stack entry means only the first list is showing, and two means the second list is also
 * showing. Home, Back, getCid and the title logic all rely on that count. Login events and comment
 * or viewed sync events mark the container's fragment for refresh. The menu entry opens the
 * comment editor for a logged-in user and starts login otherwise.
 */
package com.drarevel.android.presentation.mc;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.google.gson.Gson;
import com.drarevel.android.common.model.Movie;
import com.drarevel.android.data.mc.bean.Comment;
import com.drarevel.android.data.sync.DataSyncClient;
import com.drarevel.android.data.sync.data.ShortCommentSyncData;
import com.drarevel.android.data.sync.data.ViewedSyncData;
import com.drarevel.android.domain.base.request.Origin;
import com.drarevel.android.domain.base.request.PageParams;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.mc.interactors.GetMovieDetailUseCase;
import com.drarevel.android.presentation.base.SchedulerProviderImpl;
import com.drarevel.android.presentation.base.compat.ILoginEvent;
import com.drarevel.android.presentation.base.compat.MovieCompatActivity;
import com.drarevel.android.presentation.base.guide.QuickFragment;
import com.drarevel.android.presentation.base.utils.ObserverUtils;
import com.drarevel.android.router.medium.MediumRouter;
import com.drarevel.android.router.medium.RouterUtils;
import com.drarevel.android.service.login.ILoginSession;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.android.presentation.sharecard.utils.ParameterUtils;
import com.drarevel.utils.SnackbarUtils;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class MYMovieCommentListActivity extends MovieCompatActivity {

    /**
     * Its presence in the fragment manager is how getCid tells that the second list is showing.
     */
    private static final String FRAGMENT_TAG_SECOND = "movie_comment_list_second"; // Added to backstack
    public static final String INNER_PATH = "moviecomment_list";
    private long movieId;
    private String movieName;
    private int shareCardType;
    private MediumRouter mRouter;
    private ILoginSession accountService;
    private MenuItem menuItem;
    /**
     * True only when updateMenuItem last received a comment with non-empty content; it switches
     * the menu title and suppresses the participation log.
     */
    private boolean isEdit;
    private Comment myComment;
    private CompositeSubscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drarevel_mc_empty);
        accountService = MovieServiceLoader.getService(this,ILoginSession.class);
        mRouter = MovieServiceLoader.getService(this, MediumRouter.class);
        // The default of -1 tells whether movieType is in the URI at all. The second read, with
        // default 0, gets the value: 0 maps to 1 and any other value, for example 2, maps to 6.
        int movieType = ParameterUtils.getQueryParameter(getIntent().getData(), -1, new String[] { "movieType" });
        if (movieType != -1) {
            int type = ParameterUtils.getQueryParameter(getIntent().getData(), 0, new String[] { "movieType" });
            shareCardType = type == 0 ?  1 : 6;
        }else {
            // Without movieType in the URI, the intent extra decides, defaulting to 1.
            shareCardType = getIntent().getIntExtra("production_type", 1);
        }
        Uri uri = getIntent().getData();
        movieId = ParameterUtils.getQueryParameter(uri, 0L, new String[] { "id" });
        // On recreation the fragment manager restores the existing fragments, so adding the first
        // list again would stack a duplicate.
        if (savedInstanceState == null) {
            int tag = ParameterUtils.getQueryParameter(uri, 0, new String[] { "tag" });
            setActionBarViewTitle(R.string.drarevel_mc_title_bar_comment_list);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.mc_container,
                            MYMovieCommentListFragment.newInstance(movieId, shareCardType, tag,
                                    new MYMovieCommentListFragment.MoreViewOnclickListener() {
                                        @Override
                                        public void moreViewOnclick(Fragment currentFragment) {
                                            HashMap<String, Object> valLab = new HashMap<>();
                                            valLab.put("movieId", String.valueOf(movieId));
                                            MovieServiceLoader.getService(
                                                    getBaseContext(), IAnalyseClient.class).logMge(
                                                    "b_vir2iup4", valLab);
                                            jumpToCommentSecondListFragment(0, currentFragment);
                                        }
                                    })).addToBackStack(null).commit();
        }

        subscription = new CompositeSubscription();
        ILoginEvent loginEvent = MovieServiceLoader.getService(this, ILoginEvent.class);
        if(loginEvent != null) {
            // Only login transitions trigger a refresh; other login event types are filtered out.
            subscription.add(loginEvent.getLoginEventObservale()
                    .filter(new Func1<ILoginEvent.Type, Boolean>() {
                        @Override
                        public Boolean call(ILoginEvent.Type type) {
                            return type == ILoginEvent.Type.login;
                        }
                    }).subscribe(ObserverUtils.onNextActionToObserver(new Action1<ILoginEvent.Type>() {
                        @Override
                        public void call(ILoginEvent.Type type) {
                            setNeedRefresh();
                        }
                    })));
        }

        subscription.add(
                DataSyncClient
                        .getInstance(this)
                        .getUpdateEvents(ShortCommentSyncData.class)
                        .observeOn(SchedulerProviderImpl.instance.getUiScheduler())
                        .subscribe(ObserverUtils.onNextActionToObserver(new Action1<ShortCommentSyncData>() {
                            @Override
                            public void call(ShortCommentSyncData shortCommentSyncData) {
                                setNeedRefresh();
                            }
                        }))
        );

        // Viewed updates for other movies are ignored; only this movie's id triggers a refresh.
        subscription.add(
                DataSyncClient
                        .getInstance(this)
                        .getUpdateEvents(ViewedSyncData.class)
                        .observeOn(SchedulerProviderImpl.instance.getUiScheduler())
                        .filter(new Func1<ViewedSyncData, Boolean>() {
                            @Override
                            public Boolean call(ViewedSyncData viewedSyncData) {
                                return viewedSyncData.movieId == movieId;
                            }
                        })
                        .subscribe(ObserverUtils.onNextActionToObserver(new Action1<ViewedSyncData>() {
                            @Override
                            public void call(ViewedSyncData viewedSyncData) {
                                setNeedRefresh();
                            }
                        }))
        );


    }

    /**
     * Only flags the fragment found in the container, and only if it is a QuickFragment; any other
     * fragment is left as it is.
     */
    private void setNeedRefresh(){
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mc_container);
        if(fragment instanceof QuickFragment){
            ((QuickFragment)fragment).setNeedRefresh(true);
        }
    }

    /**
     * Hiding the current list rather than replacing it keeps its state. Popping this transaction
     * shows that list again and brings the back-stack count from 2 back to 1.
     */
    public void jumpToCommentSecondListFragment(int type, Fragment currentFragment) {
        setActionBarViewTitle(R.string.drarevel_mc_title_bar_second_comment_list);
        MYMovieCommentSecondListFragment mcCommentSecondListFragment =
                MYMovieCommentSecondListFragment.newInstance(movieId, shareCardType, type);
        getSupportFragmentManager()
                .beginTransaction()
                .hide(currentFragment)
                .add(R.id.mc_container, mcCommentSecondListFragment, FRAGMENT_TAG_SECOND)
                .addToBackStack(null).commit();
    }

    /**
     * The title string takes the movie name as a format argument. When the name is not known yet,
     * it is loaded once, cache first, and cached in movieName. On a load error the title is left
     * unchanged.
     */
    private void setActionBarViewTitle(int finalStringId) {
        if (finalStringId == 0) {
            return;
        }
        if (TextUtils.isEmpty(movieName)) {
            new GetMovieDetailUseCase(SchedulerProviderImpl.instance, ShortCommentRepositoryInjector.inject(this))
                    .execute(new Params<Long>(Origin.PreferCache, movieId, new PageParams()))
                    .subscribe(new Action1<Movie>() {
                        @Override
                        public void call(Movie movie) {
                            movieName = movie.getNm();
                            MYMovieCommentListActivity.this.setTitle(getString(finalStringId, movieName));
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                        }
                    });
        } else {
            setTitle(getString(finalStringId, movieName));
        }
    }


    /**
     * Calls made before the options menu exists are dropped, so the stored comment and edit flag
     * are only updated once menuItem is set.
     */
    public void updateMenuItem(Comment comment) {
        if (menuItem == null){
            return;
        }
        this.myComment = comment;
        isEdit = (comment != null && !TextUtils.isEmpty(comment.content));
        if (isEdit) {
            menuItem.setTitle("编辑我的讨论");
        } else {
            menuItem.setTitle("参与讨论");
        }
    }

    @Override
    protected void onDestroy() {
        // Ends all three event subscriptions so none can call setNeedRefresh after the activity is
        // gone.
        if (subscription != null){
            subscription.unsubscribe();
            subscription = null;
        }
        super.onDestroy();
    }

    @Override
    public String getCid() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_SECOND) != null) {
            return "c_dhv43z71";
        } else {
            return "c_ydur5h73";
        }
    }

    @Override
    public Map<String, Object> getValLab() {
        HashMap<String, Object> valLab = new HashMap<>();
        valLab.put("movieId", movieId);
        return valLab;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.drarevel_mc_short_comment_list_menu, menu);
        menuItem = menu.findItem(R.id.edit);
        menuItem.setTitle("参与讨论");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // With one entry only the first list is showing, so Home closes the activity. With
            // two, the title is reset for the list that Back will show.
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                finish();
            }
            if (getSupportFragmentManager().getBackStackEntryCount() == 2) {
                setActionBarViewTitle(R.string.drarevel_mc_title_bar_comment_list);
            }
        }
        // The participation event is logged only when the user has no comment with content yet.
        if (item == menuItem) {
            if (!isEdit) {
                Map<String, Object> mge15Labs = new HashMap<>();
                mge15Labs.put("movieId", movieId + "");
                IAnalyseClient report = MovieServiceLoader.getService(this, IAnalyseClient.class);
                report.logMge("b_bhy76d38", mge15Labs);
            }
            if (accountService.isLogin()) {
                MediumRouter.EditMovieShortCommentExpt exptParams = new MediumRouter.EditMovieShortCommentExpt();
                exptParams.movieId = movieId;
                exptParams.from = 0;
                // Starts as an empty string, so the editor gets no preloaded comment unless one
                // has been recorded through updateMenuItem.
                exptParams.commentGson = "";
                if (myComment != null) {
                    exptParams.commentGson = new Gson().toJson(myComment);
                }
                Intent intent = mRouter.editMovieShortComment(exptParams);
                // Passes the share card type on to the editor under the same extra name that
                // onCreate reads.
                intent.putExtra("production_type", shareCardType);
                RouterUtils.safeStartActivity(this, intent);
            } else {
                SnackbarUtils.showMessage(getApplicationContext(), "使用讨论功能请先进行登录");
                accountService.login(this, null);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Resets the title before super handles Back, while the count still shows that the second
        // list is on top.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && getSupportFragmentManager().getBackStackEntryCount() == 2) {
            setActionBarViewTitle(R.string.drarevel_mc_title_bar_comment_list);
        }
        return super.onKeyDown(keyCode, event);
    }
}
