/*
 * Shows a promoted movie card with a poster, a name and an action label, and opens the card's
 * action link when the action row is tapped. init fetches an image loader service, inflates the
 * layout and registers this view as the action row's click listener. config stores the bean and
 * fills the views. onClick reads that stored bean, so a click before config, or after config with
 * null, does nothing. A click with a non-empty action URL first logs an analytics event with the
 * room id, then starts an ACTION_VIEW intent for that URL.
 */
package com.drarevel.android.presentation.stream.ui.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarevel.android.image.service.ImageLoader;
import com.drarevel.android.image.service.quality.ImageQualityUtil;
import com.drarevel.android.presentation.liveroom.R;
import com.drarevel.android.presentation.stream.bean.MYMovieCardBean;
import com.drarevel.android.router.medium.RouterUtils;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.serviceloader.MovieServiceLoader;

import java.util.HashMap;
import java.util.Map;

public class MYLiveroomMovieCardView extends LinearLayout implements View.OnClickListener {
    LinearLayout movieCardView;
    ImageView ivMoviePoster;
    TextView tvMovieName;
    TextView tvMovieAction;
    /**
     * Analytics event id logged on each handled card click.
     */
    public static final String BID_MOVIE_CLICK = "b_movie_jgsx8ii8_mc";

    private MYMovieCardBean movieCardBean;
    private ImageLoader imageLoader;


    public MYLiveroomMovieCardView(Context context) {
        super(context);
        init(context);
    }

    public MYLiveroomMovieCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        imageLoader = MovieServiceLoader.getService(getContext(), ImageLoader.class);
        inflate(context, R.layout.drarevel_liveroom_movie_poster, this);
        movieCardView = findViewById(R.id.layout_movie_action);
        ivMoviePoster = findViewById(R.id.iv_movie_poster);
        tvMovieName = findViewById(R.id.tv_movie_name);
        tvMovieAction = findViewById(R.id.tv_movie_action);
        movieCardView.setOnClickListener(this);
    }

    public void config(MYMovieCardBean movieCardBean) {
        this.movieCardBean = movieCardBean;
        // A null bean still replaces the stored one, which disables clicks, but the poster, name
        // and label from the previous bean stay on screen.
        if (this.movieCardBean != null) {
            // The 40 by 56 size goes to ImageQualityUtil together with the raw URL, and the loader
            // fetches the URL that helper returns.
            int[] size = {40, 56};
            imageLoader.load(ivMoviePoster, ImageQualityUtil.addQualityV2WithWebp(movieCardBean.movieImageUrl, size));
            tvMovieName.setText(movieCardBean.movieName);
            // Status 3 shows the ticket-buying label and 4 shows the presale label. Any other
            // value shows the wish label, and each label gets its own background.
            if (movieCardBean.movieStatus == 3) {
                tvMovieAction.setText("立即抢票");
                tvMovieAction.setBackground(getResources().getDrawable(R.drawable.drarevel_liveroom_movie_action_sell));
            } else if (movieCardBean.movieStatus == 4) {
                tvMovieAction.setText("预售");
                tvMovieAction.setBackground(getResources().getDrawable(R.drawable.drarevel_liveroom_movie_action_pre_sell));
            } else {
                tvMovieAction.setText("想看");
                tvMovieAction.setBackground(getResources().getDrawable(R.drawable.drarevel_liveroom_movie_action_wish));
            }
        }
    }

    @Override
    public void onClick(final View view) {
        // The id check limits handling to the action row registered in init. A null or empty
        // actionUrl skips both logging and navigation.
        if (view.getId() == R.id.layout_movie_action && movieCardBean != null && !TextUtils.isEmpty(movieCardBean.actionUrl)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Map<String, Object> values = new HashMap<>();
            values.put("roomId", movieCardBean.roomId);
            // The event is logged before the intent is started, so it is recorded whether or not
            // an activity opens the URL.
            MovieServiceLoader.getService(getContext(), IAnalyseClient.class).logMge(BID_MOVIE_CLICK, values);

            intent.setData(Uri.parse(movieCardBean.actionUrl));
            RouterUtils.safeStartActivity(getContext(), intent);
        }
    }
}
