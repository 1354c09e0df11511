/*
 * Header above the comment list that shows the comment count and an entry to the full comment
 * list. setData stores the movie id, and the click handler reads that field when tapped, so the
 * screen it opens is for the latest id set, or 0 before any setData call.
 */
package com.drarevel.android.presentation.onlinemovie.detail;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarevel.android.presentation.onlinemovie.R;
import com.drarevel.android.router.medium.MediumRouter;
import com.drarevel.android.router.medium.RouterUtils;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.utils.DimenUtils;

final class CommentTitleModule extends LinearLayout {

    private final TextView mTvCount;
    private final TextView mTvAll;
    private final MediumRouter mMediumRouter = MovieServiceLoader.getService(getContext(), MediumRouter.class);
    private long mMovieId;

    public CommentTitleModule(Context context) {
        super(context);

        inflate(getContext(), R.layout.drarevel_online_comment_title_module, this);
        // Fixed height of 54.5 dp, 14 dp of which is top padding, with the text centred vertically
        // in the rest.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dp2px(54.5f)));
        setOrientation(HORIZONTAL);
        setPadding(0, DimenUtils.dp2px(14f), 0, 0);
        setGravity(Gravity.CENTER_VERTICAL);

        mTvCount = (TextView) findViewById(R.id.tv_count);
        mTvAll = (TextView) findViewById(R.id.tv_all);
        mTvAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MediumRouter.OnlineMovieCommentExtP onlineMovieComment = new MediumRouter.OnlineMovieCommentExtP();
                // Read at tap time, not when the listener was made, so later setData calls are
                // honoured.
                onlineMovieComment.movieId = mMovieId;
                Intent intent = mMediumRouter.onlineMovieComment(onlineMovieComment);
                RouterUtils.safeStartActivity(getContext(), intent);
                IAnalyseClient analyseClient = MovieServiceLoader.getService(getContext(), IAnalyseClient.class);
                analyseClient.logMge("b_t59cbl5k");
            }
        });
    }

    public void setData(int commentCount, long movieId) {
        // The count is appended to a fixed suffix as plain text; a count of 0 still shows.
        mTvCount.setText(commentCount + "条");
        mMovieId = movieId;
    }
}
