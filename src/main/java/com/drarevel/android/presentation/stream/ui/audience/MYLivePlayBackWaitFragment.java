/*
 * Waiting screen for a live room that is not yet playing, built from a serialized room-info object
 * in its arguments. onCreate gets an image loader and reads the arguments. The view step inflates
 * a layout over a gradient background, then fills a cover image, a host header and a movie card
 * from the room info. The share and close buttons are handled in onClick. Subclasses hook in
 * through handleArguments and the protected img and imageLoader fields.
 */
package com.drarevel.android.presentation.stream.ui.audience;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drarevel.android.domain.liveroom.repository.model.LiveRoomInfoBean;
import com.drarevel.android.image.service.ImageLoader;
import com.drarevel.android.image.service.builder.CornerType;
import com.drarevel.android.image.service.quality.ImageQualityUtil;
import com.drarevel.android.presentation.liveroom.R;
import com.drarevel.android.presentation.stream.bean.MYHeaderBean;
import com.drarevel.android.presentation.stream.bean.MYMovieCardBean;
import com.drarevel.android.presentation.stream.ui.common.MYLiveRoomHeaderView;
import com.drarevel.android.presentation.stream.ui.common.MYLiveroomMovieCardView;
import com.drarevel.android.presentation.stream.utils.ShareUtils;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.utils.DimenUtils;
import com.trello.rxlifecycle.components.support.RxFragment;

public class MYLivePlayBackWaitFragment extends RxFragment implements View.OnClickListener {

    /**
     * Bundle key for the serialized room info; the subclass uses the same key.
     */
    public static final String KEY_ROOM_INFO = "KEY_ROOM_INFO";

    public static MYLivePlayBackWaitFragment getInstance(LiveRoomInfoBean liveRoomInfo) {

        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_ROOM_INFO, liveRoomInfo);
        MYLivePlayBackWaitFragment fragment = new MYLivePlayBackWaitFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    protected String img;

    protected ImageLoader imageLoader;

    public LiveRoomInfoBean roomInfo;
    /**
     * Four colours running top to bottom. Each fragment instance has its own drawable, set as the
     * background of its view.
     */
    private final GradientDrawable gradientDrawable = new GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFFFF7652, 0xFFFA9A48,
                                                             0xFFED294A, 0xFFE21818});

    private MYLiveroomMovieCardView movieCardView;
    private MYLiveRoomHeaderView roomHeaderView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = MovieServiceLoader.getService(getContext(), ImageLoader.class);
        // Runs in onCreate so that roomInfo and img are ready before the view is built. It expects
        // a non-null arguments bundle, which getInstance supplies.
        handleArguments(getArguments());
    }

    /**
     * Overridable; subclasses call this first and then read extra fields from roomInfo.
     */
    protected void handleArguments(Bundle arguments) {
        roomInfo = (LiveRoomInfoBean) arguments.getSerializable(KEY_ROOM_INFO);
        if (roomInfo != null) {
            img = roomInfo.roomBackgroundImgUrl;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout holds both the wait and countdown panels; the subclass toggles which one is
        // visible.
        View view = inflater.inflate(R.layout.drarevel_liveroom_count_down_fragment, container, false);
        view.setBackground(gradientDrawable);
        movieCardView = (MYLiveroomMovieCardView) view.findViewById(R.id.movie_card_view);
        roomHeaderView = (MYLiveRoomHeaderView) view.findViewById(R.id.room_header_view);
        view.findViewById(R.id.iv_share).setOnClickListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requests a cover sized to the screen width minus 30dp at a 345:185 ratio, with only the
        // top corners rounded.
        int imgW = DimenUtils.px2dp(DimenUtils.getScreenWidth()) - 30;
        ImageView ivCountDown = (ImageView) view.findViewById(R.id.count_down_img);
        imageLoader.loadWithRadius(ivCountDown,
                ImageQualityUtil.addQualityV2WithWebp(img, new int[]{imgW, imgW * 185 / 345}),
                DimenUtils.dp2px(6.0F), CornerType.TOP);
        // roomInfo must be non-null here. The header and the movie card each get a bean built from
        // its fields.
        roomHeaderView.config(new MYHeaderBean(roomInfo.userImgUrl, roomInfo.userName, roomInfo.roomStatus));
        movieCardView.config(new MYMovieCardBean(roomInfo.forwardUrl, roomInfo.movieImgUrl
                , roomInfo.movieName, roomInfo.movieStatus, roomInfo.roomId));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_share) {
            // Hands the whole room-info object to the share helper.
            ShareUtils.shareUrl(getActivity(), roomInfo);
        } else if (v.getId() == R.id.iv_close) {
            // Guards against the fragment being detached when the click arrives.
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }
}
