/*
 * Plays back a recorded live-room video from the media URL in the LiveRoomInfoBean passed through
 * newInstance, with a seek bar, time labels, a play/pause toggle, close and share buttons, and a
 * header and movie card filled from the same bean. onCreate reads the bean and builds the time
 * formatters, onCreateView binds views and listeners, and onViewCreated then configures the
 * player, starts playback and fills the header views. Player events set the seek bar range and
 * progress in seconds; the seek bar then drives the current-time label, and releasing its thumb
 * seeks the player. Lifecycle callbacks pause, resume and finally release the player.
 */
package com.drarevel.android.presentation.stream.ui.audience;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drarevel.android.domain.liveroom.repository.model.LiveRoomInfoBean;
import com.drarevel.android.presentation.liveroom.R;
import com.drarevel.android.presentation.stream.bean.MYHeaderBean;
import com.drarevel.android.presentation.stream.bean.MYMovieCardBean;
import com.drarevel.android.presentation.stream.ui.common.MYLiveRoomHeaderView;
import com.drarevel.android.presentation.stream.ui.common.MYLiveroomMovieCardView;
import com.drarevel.android.presentation.stream.utils.ShareUtils;
import com.drarevel.utils.SnackbarUtils;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.trello.rxlifecycle.components.support.RxFragment;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class MYPlaybackFragment extends RxFragment implements ITXVodPlayListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    /**
     * Argument key under which newInstance stores the serialized bean and onCreate reads it back.
     */
    public static final String KEY_PLAYER_BEAN = "key_player_bean";
    TXVodPlayer txVodPlayer;
    TXCloudVideoView mVideoView;
    SeekBar videoSeekBar;
    LinearLayout videoSeekBarContainer;
    ImageView ivClose;
    ImageView ivShare;
    TextView videoCurrentTime;
    TextView videoMaxTime;
    ImageView videoController;
    /**
     * Default config handed to the player in configPlayer; nothing here changes it afterwards.
     */
    private TXVodPlayConfig txVodPlayConfig = new TXVodPlayConfig();
    /**
     * When true, onResume skips resuming the player once; onResume clears it on every call.
     */
    private boolean isFirst;
    /**
     * Set when the user pauses with the controller button, so coming back to the screen does not
     * restart a video the user paused.
     */
    private boolean isVideoPause;
    /**
     * Last progress value pushed to the seek bar; events repeating the same value are dropped.
     */
    private int tempProgress;
    private MYLiveRoomHeaderView roomHeaderView;
    private MYLiveroomMovieCardView movieCardView;
    private LiveRoomInfoBean liveRoomInfoBean;
    /**
     * Chooses between the two formatters; set from the duration on the start event, so videos
     * longer than an hour show HH:mm:ss.
     */
    private boolean isHourFormat = false;
    private SimpleDateFormat minuteFormatter;
    private SimpleDateFormat hourFormatter;

    /**
     * The bean goes in with putSerializable, so it survives the framework re-creating the fragment
     * from its arguments bundle.
     */
    public static MYPlaybackFragment newInstance(LiveRoomInfoBean liveRoomInfoBean) {

        MYPlaybackFragment fragment = new MYPlaybackFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_PLAYER_BEAN, liveRoomInfoBean);
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Create the fragment through newInstance: startPlay and updateUI read bean fields without
        // a null check.
        if (getArguments() != null) {
            liveRoomInfoBean = (LiveRoomInfoBean) getArguments().getSerializable(KEY_PLAYER_BEAN);
        }
        // Both formatters print elapsed milliseconds as a clock, e.g. 125 seconds becomes 125000
        // ms and prints 02:05 in mm:ss.
        minuteFormatter = new SimpleDateFormat("mm:ss", Locale.getDefault());
        hourFormatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        // 这里使用 GMT+0 ，不是 GMT+8，否则会差 8 小时
        minuteFormatter.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        hourFormatter.setTimeZone(TimeZone.getTimeZone("GMT+0"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.drarevel_liveroom_playback, container, false);
        mVideoView = view.findViewById(R.id.video_view);
        videoSeekBar = view.findViewById(R.id.video_seek_bar);
        videoController = view.findViewById(R.id.video_controller);
        videoCurrentTime = view.findViewById(R.id.video_current_time);
        videoMaxTime = view.findViewById(R.id.video_max_time);
        ivClose = view.findViewById(R.id.iv_close);
        videoSeekBarContainer = view.findViewById(R.id.ll_seek_container);
        ivShare = view.findViewById(R.id.iv_playback_share);
        movieCardView = view.findViewById(R.id.movie_card_view);
        roomHeaderView = view.findViewById(R.id.room_header_view);

        videoSeekBar.setOnSeekBarChangeListener(this);
        ivClose.setOnClickListener(this);
        videoController.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: startPlay needs the player built by configPlayer, and updateUI uses the
        // views bound in onCreateView.
        configPlayer();
        startPlay();
        updateUI();
    }

    private void configPlayer() {
        // Renders into mVideoView with rotation and render mode 0, autoplay so startPlay begins
        // playing at once, and looping so the video restarts at its end.
        txVodPlayer = new TXVodPlayer(getActivity());
        txVodPlayer.setPlayerView(mVideoView);
        txVodPlayer.setRenderRotation(0);
        txVodPlayer.setRenderMode(0);
        txVodPlayer.setVodListener(this);
        txVodPlayer.setConfig(txVodPlayConfig);
        txVodPlayer.setAutoPlay(true);
        txVodPlayer.setLoop(true);
    }

    private void startPlay() {
        // A null or empty media URL shows a message instead, and the player stays idle.
        if (txVodPlayer != null && !TextUtils.isEmpty(liveRoomInfoBean.mediaUrl)) {
            // 这里开始进入播放
            txVodPlayer.startPlay(liveRoomInfoBean.mediaUrl);
        } else {
            SnackbarUtils.showMessage(getContext(), "回放视频链接为空");
        }
    }

    private void updateUI() {
        movieCardView.config(new MYMovieCardBean(liveRoomInfoBean.forwardUrl, liveRoomInfoBean.movieImgUrl, liveRoomInfoBean.movieName, liveRoomInfoBean.movieStatus,liveRoomInfoBean.roomId));
        roomHeaderView.config(new MYHeaderBean(liveRoomInfoBean.userImgUrl, liveRoomInfoBean.userName, liveRoomInfoBean.roomStatus));
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause always pauses, so this resumes only when the user had not paused with the
        // controller.
        if (!isFirst) {
            if (txVodPlayer != null && !isVideoPause) {
                txVodPlayer.resume();
            }
        }
        isFirst = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (txVodPlayer != null) {
            txVodPlayer.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stopPlay clears the listener first so no more events reach the fragment, then nulls the
        // player so later null checks skip it.
        stopPlay();
    }

    private void stopPlay() {
        if (txVodPlayer != null) {
            txVodPlayer.setVodListener(null);
            txVodPlayer.stopPlay(true);
            txVodPlayer = null;
        }
    }

    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {

        // 2004: 播放开始
        if (event == 2004) {
            // On the start event the seek bar appears and its max becomes the duration, truncated
            // to whole seconds; e.g. 4000 seconds is over 3600, so the max is 4000 and the label
            // reads 01:06:40.
            if (videoSeekBarContainer != null && videoSeekBar != null && videoMaxTime != null) {
                videoSeekBarContainer.setVisibility(View.VISIBLE);

                float duration = player.getDuration();
                if (duration > 3600) {
                    isHourFormat = true;
                } else {
                    isHourFormat = false;
                }
                videoSeekBar.setMax((int) duration);
                videoMaxTime.setText(getString(R.string.drarevel_liveroom_video_detail_seekbar_time, formatVideoTime((int) duration)));
            }
        }

        // Events arriving before the seek bar is bound are ignored from here on.
        if (videoSeekBar == null) {
            return;
        }

        // 2005: 播放进度，2006: 播放结束
        if (event == 2005 || event == 2006) {
            // Progress is applied only while playing, so events after a pause or after stopPlay
            // are dropped.
            if (txVodPlayer == null || !txVodPlayer.isPlaying()) {
                return;
            }

            // Progress is read as whole seconds, 0 if absent; setProgress then fires
            // onProgressChanged, which updates the current-time label.
            int progress = param.getInt("EVT_PLAY_PROGRESS", 0);
            if (tempProgress == progress) {
                return;
            }
            tempProgress = progress;

            videoSeekBar.setProgress(tempProgress);
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer player, Bundle status) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs both for user drags and for setProgress from play events, so the label follows
        // either source.
        if (videoCurrentTime == null) {
            return;
        }

        videoCurrentTime.setText(getString(R.string.drarevel_liveroom_video_detail_seekbar_time, formatVideoTime(progress)));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks once, when the thumb is released, using seek bar progress in the same seconds as
        // its max.
        if (txVodPlayer == null) {
            return;
        }

        txVodPlayer.seek(seekBar.getProgress());
    }

    /**
     * Converts seconds to milliseconds for the chosen formatter, e.g. 90 in mm:ss gives 01:30.
     */
    private String formatVideoTime(float progress) {
        if (isHourFormat) {
            return hourFormatter.format(progress * 1000);
        } else {
            return minuteFormatter.format(progress * 1000);
        }
    }

    @Override
    public void onClick(View v) {
        // The toggle acts on the player's current state and then shows the icon for the next
        // action: play after pausing, pause after resuming.
        if (v.getId() == R.id.video_controller) {
            if (txVodPlayer == null) {
                return;
            }
            if (txVodPlayer.isPlaying()) {
                // 暂停
                txVodPlayer.pause();
                isVideoPause = true;
                videoController.setImageResource(R.drawable.drarevel_liveroom_playback_play);
            } else {
                txVodPlayer.resume();
                isVideoPause = false;
                videoController.setImageResource(R.drawable.drarevel_liveroom_playback_pause);
            }
        } else if (v.getId() == R.id.iv_close) {
            // Close ends the whole hosting activity, not just this fragment.
            getActivity().finish();
        } else if (v.getId() == R.id.iv_playback_share) {
            // Sharing hands the whole bean to ShareUtils.
            ShareUtils.shareUrl(getActivity(), liveRoomInfoBean);
        }
    }
}
