/*
 * Hosts the comment-list fragment for one movie, taking the movie id from the query of the
 * launching Intent's URI and setting the action bar title.
 */
package com.drarevel.android.presentation.onlinemovie.detail;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.drarevel.android.presentation.base.compat.MovieCompatActivity;

public final class OnlineMovieCommentActivity extends MovieCompatActivity {

    private OnlineMovieCommentFragment mOnlineMovieCommentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("全部评论");
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        String tag = OnlineMovieCommentFragment.class.getName();
        // The fragment is looked up by tag first, so after recreation the restored instance is
        // reused rather than a second one being added on top of it.
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {

            long movieId = 0;
            Uri data = getIntent().getData();
            if (data != null) {
                try {
                    // A missing movieId parameter makes parseLong throw NumberFormatException, as
                    // does a non-numeric one. Either way the id stays 0.
                    movieId = Long.parseLong(data.getQueryParameter("movieId"));
                } catch (NumberFormatException e) {
                }
            }

            mOnlineMovieCommentFragment = OnlineMovieCommentFragment.newInstance(movieId);
            fragmentManager.beginTransaction().add(android.R.id.content, mOnlineMovieCommentFragment, tag).commit();
        } else {
            mOnlineMovieCommentFragment = (OnlineMovieCommentFragment) fragment;
        }
    }

    @Override
    public String getCid() {
        return "c_3xik7za2";
    }
}
