/*
 * Opens a detail screen for one reply thread, identified by a movie id and a comment id. launch()
 * packs both ids and a show-movie-info flag into a routed intent. onCreate reads them back from
 * the intent's data URI and hosts a detail fragment in an otherwise empty layout. If the URI's
 * isActor flag is set and an IMajorDetailProvider service exists, the screen hands off to that
 * provider and closes instead.
 */
package com.drarevel.android.presentation.mc;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.drarevel.android.presentation.base.compat.MovieCompatActivity;
import com.drarevel.android.router.medium.MediumRouter;
import com.drarevel.android.router.medium.RouterUtils;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.android.presentation.sharecard.utils.ParameterUtils;

public final class MYShortCommentDetailActivity extends MovieCompatActivity {

    public static final String INNER_PATH = "movie/shortcomment/detail";
    private boolean isMajor;

    /**
     * Values are passed as strings because the router builds them into the URI that onCreate later
     * parses with ParameterUtils.
     */
    public static void launch(Context context, long movieId, long commentId, boolean showMovieInfo) {
        MediumRouter router = MovieServiceLoader.getService(context,MediumRouter.class);
        Intent intent = router.createInnerIntent(INNER_PATH, "movieid", String.valueOf(movieId),
                "commentid", String.valueOf(commentId), "show_movie_info", String.valueOf(showMovieInfo));
        RouterUtils.safeStartActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drarevel_mc_empty);
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // Several spellings of each key are accepted. A missing id defaults to 0, which the check
        // below treats as invalid.
        long movieId = ParameterUtils.getQueryParameter(uri,0L,new String[]{"movieid","movieId"});
        long commentId = ParameterUtils.getQueryParameter(uri,0L,new String[]{"commentid","commentID","commentId"});
        isMajor = ParameterUtils.getQueryParameter(uri, false, new String[]{"isActor"});
        String movieName = ParameterUtils.getQueryParameter(uri, "", new String[]{"moviename", "movieName"});
        boolean showMovieInfo = ParameterUtils.getQueryParameter(uri, true, new String[]{"show_movie_info"});

        // The hand-off happens only when a provider is found; with no provider, this screen falls
        // through and renders normally.
        if (isMajor) {
            IMajorDetailProvider majorDetailProvider = MovieServiceLoader.getService(MYShortCommentDetailActivity.this, IMajorDetailProvider.class);
            if (majorDetailProvider != null) {
                majorDetailProvider.toMajorDetail(MYShortCommentDetailActivity.this, uri);
                finish();
                return;
            }
        }
        // The title is a fixed label, with the movie name appended after a hyphen when one was
        // supplied.
        if (TextUtils.isEmpty(movieName)) {
            setTitle("猫眼讨论");
        } else {
            setTitle("猫眼讨论-" + movieName);
        }
        // Both ids must be positive; otherwise the activity closes at once.
        if (movieId > 0&& commentId > 0) {
            Bundle arguments = new Bundle();
            arguments.putLong("movieid", movieId);
            arguments.putLong("commentid", commentId);
            arguments.putBoolean("show_movie_info", showMovieInfo);
            // After a configuration change the fragment manager restores the existing fragment, so
            // adding another here would stack a duplicate.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().add(R.id.mc_container, MYShortCommentDetailFragment.newInstance(arguments)).commit();
            }
        } else {
            finish();
        }
    }

    @Override
    public String getCid() {
        return "c_6av22msd";
    }
}
