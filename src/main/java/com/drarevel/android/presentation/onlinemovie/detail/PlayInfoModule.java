/*
 * A vertical header block under the player that shows the movie name, an optional mark, a play
 * count and an optional description. setData binds a PlayInfoModel and a DescModel to the views
 * and wires two taps. The container opens the movie detail screen through MediumRouter, and the
 * play count row opens a web page of play statistics for the model's id; each tap also logs an
 * analytics event. setData ends by running the play count icon's frame animation once.
 */
package com.drarevel.android.presentation.onlinemovie.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarevel.android.domain.repository.onlinemovie.model.DescModel;
import com.drarevel.android.domain.repository.onlinemovie.model.PlayInfoModel;
import com.drarevel.android.presentation.onlinemovie.R;
import com.drarevel.android.router.medium.MediumRouter;
import com.drarevel.android.router.medium.RouterUtils;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.serviceloader.MovieServiceLoader;

final class PlayInfoModule extends LinearLayout {

    /**
     * Field initializers run after super(context) returns, so getContext() already gives the
     * constructor's context here.
     */
    private final MediumRouter mMediumRouter = MovieServiceLoader.getService(getContext(), MediumRouter.class);

    private final View mContainer;
    private final TextView mTvMovieName;
    private final TextView mTvMovieMark;
    private final View mPlayCountContainer;
    private final View mPlayCountIcon;
    private final TextView mTvPlayCount;
    private final TextView mTvDesc;

    public PlayInfoModule(Context context) {
        super(context);

        inflate(getContext(), R.layout.drarevel_online_play_info_module, this);

        // Sets its own width to match the parent and its height to wrap content, so a parent can
        // add it without supplying layout params.
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        setOrientation(LinearLayout.VERTICAL);

        mContainer = findViewById(R.id.container);
        mTvMovieName = (TextView) findViewById(R.id.tv_movie_name);
        mTvMovieMark = (TextView) findViewById(R.id.tv_movie_mark);
        mPlayCountContainer = findViewById(R.id.play_count_container);
        mPlayCountIcon = findViewById(R.id.play_count_icon);
        mTvPlayCount = (TextView) findViewById(R.id.tv_play_count);
        mTvDesc = (TextView) findViewById(R.id.tv_desc);
    }

    /**
     * playInfoModel must be non-null, while descModel may be null, which hides the description.
     * Each call replaces both click listeners, and they read the model passed in this call.
     */
    public void setData(final PlayInfoModel playInfoModel, DescModel descModel) {

        // movie detail
        mContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MediumRouter.MovieDetailIntentExtP p = new MediumRouter.MovieDetailIntentExtP();
                p.movieId = playInfoModel.movieId;
                p.movieName = playInfoModel.movieName;
                Intent intent = mMediumRouter.movieDetail(p);
                RouterUtils.safeStartActivity(getContext(), intent);

                // The analytics client is looked up on each tap instead of being held in a field.
                MovieServiceLoader.getService(getContext(), IAnalyseClient.class).logMge("b_m1zzbbi8");
            }
        });
        mTvMovieName.setText(playInfoModel.movieName);

        // movie mark
        if (TextUtils.isEmpty(playInfoModel.mark)) {
            mTvMovieMark.setVisibility(View.GONE);
        } else {
            mTvMovieMark.setVisibility(View.VISIBLE);
            mTvMovieMark.setText(playInfoModel.mark);
        }

        // play statistics page
        mPlayCountContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MediumRouter.WebIntentExtP p = new MediumRouter.WebIntentExtP();
                p.httpUrl = "https://stats.example/open/video-stats/" + playInfoModel.id;
                Intent intent = mMediumRouter.web(p);
                RouterUtils.safeStartActivity(getContext(), intent);

                MovieServiceLoader.getService(getContext(), IAnalyseClient.class).logMge("b_a26j0zyr");
            }
        });
        String playNum;
        // Counts below 10000 are shown as they are. From 10000 up, the count is divided by 10000
        // with integer division and the unit character is appended. For example, 25999 becomes 2
        // with the unit: the remainder is dropped, not rounded.
        if (playInfoModel.count < 10000) {
            playNum = "" + playInfoModel.count;
        } else {
            playNum = "" + playInfoModel.count / 10000 + "万";
        }
        mTvPlayCount.setText(playNum + "次播放");

        // desc
        if (descModel == null || TextUtils.isEmpty(descModel.content)) {
            mTvDesc.setVisibility(View.GONE);
        } else {
            mTvDesc.setVisibility(View.VISIBLE);
            mTvDesc.setText(descModel.content);
        }

        // Runs on every setData call.
        startPlayCountIconAnimation();
    }

    /**
     * Does anything only when the icon's background is an AnimationDrawable. After the 3000 ms
     * delay the animation stops and the background is replaced with a fixed drawable. A later call
     * therefore animates again only if that replacement is itself an AnimationDrawable.
     */
    private void startPlayCountIconAnimation() {
        Drawable background = mPlayCountIcon.getBackground();
        if (background instanceof AnimationDrawable) {
            final AnimationDrawable animationDrawable = (AnimationDrawable) background;
            animationDrawable.start();
            mPlayCountIcon.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animationDrawable.stop();
                    mPlayCountIcon.setBackgroundResource(R.drawable.drarevel_online_movie_play_count_20);
                }
            }, 3000);
        }
    }
}
