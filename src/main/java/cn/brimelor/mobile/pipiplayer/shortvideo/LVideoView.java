/*
 * Plays one location at a time on a SurfaceView through the LibVLC instance returned by
 * Util.getLibVlcInstance. Playback is a chain: startPlay or resume stores the location and binds
 * the audio service. The bind callback then posts AUDIO_SERVICE_CONNECTION_SUCCESS to mHandler,
 * and mHandler runs load, which resolves ppfilm: locations through DownCenter and starts the
 * media. Once a surface exists, it is attached to LibVLC with this view as the IVideoPlayer;
 * reported frame sizes come back through setSurfaceSize, which posts a resize that
 * changeSurfaceSize applies to the layout params. Player events arrive through a handler
 * registered with the global EventHandler and are forwarded to one OnVideoPlayerListener and to
 * EventBus.
 */
package cn.brimelor.mobile.pipiplayer.shortvideo;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.media.MediaRouter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import cn.brimelor.mobile.pipiplayer.DownCenter;
import cn.brimelor.mobile.pipiplayer.VLCApplication;
import cn.brimelor.mobile.pipiplayer.local.libvlc.EventHandler;
import cn.brimelor.mobile.pipiplayer.local.libvlc.IVideoPlayer;
import cn.brimelor.mobile.pipiplayer.local.libvlc.LibVLC;
import cn.brimelor.mobile.pipiplayer.local.libvlc.LibVlcException;
import cn.brimelor.mobile.pipiplayer.local.libvlc.LibVlcUtil;
import cn.brimelor.mobile.pipiplayer.local.libvlc.Media;
import cn.brimelor.mobile.pipiplayer.local.vlc.AudioServiceController;
import cn.brimelor.mobile.pipiplayer.local.vlc.Util;
import cn.brimelor.mobile.pipiplayer.local.vlc.WeakHandler;
import cn.brimelor.mobile.pipiplayer.util.ScreenUtil;
import cn.brimelor.mobile.pipiplayer.util.ToastUtil;

import com.umeng.socialize.utils.DeviceConfig;

import org.greenrobot.eventbus.EventBus;

/**
 * 本地播放器
 */
public class LVideoView extends SurfaceView implements IVideoPlayer {

    private final String TAG = "tag";

    /**
     * Stays null when Util.getLibVlcInstance throws. pause, resume, getCurTime and stopPlay check
     * for null before using it.
     */
    private LibVLC mLibVLC;
    /**
     * Set by startPlay and resume. For ppfilm: locations, load replaces it with the address
     * DownCenter returns.
     */
    private String mLocation;

    /**
     * mHandler acts only on HANDLER_SURFACE_SIZE and AUDIO_SERVICE_CONNECTION_SUCCESS. A failed
     * audio bind posts AUDIO_SERVICE_CONNECTION_FAILED, which matches no case and has no effect.
     */
    private static final int HANDLER_BUFFER_START = 1;
    private static final int HANDLER_BUFFER_END = 2;
    private static final int HANDLER_SURFACE_SIZE = 3;
    private static final int AUDIO_SERVICE_CONNECTION_SUCCESS = 4;
    private static final int AUDIO_SERVICE_CONNECTION_FAILED = 5;

    /**
     * Full frame size, visible size and sample aspect ratio numerator and denominator, as last
     * reported by LibVLC through setSurfaceSize; changeSurfaceSize reads them.
     */
    private int mVideoHeight;
    private int mVideoWidth;
    private int mVideoVisibleHeight;
    private int mVideoVisibleWidth;
    private int mSarNum;
    private int mSarDen;
    private MediaRouter mMediaRouter;
    private MediaRouter.SimpleCallback mMediaRouterCallback;

    /**
     * Scaling modes selected by mCurrentSize in changeSurfaceSize.
     */
    private static final int SURFACE_BEST_FIT = 0;
    private static final int SURFACE_FIT_HORIZONTAL = 1;
    private static final int SURFACE_FIT_VERTICAL = 2;
    private static final int SURFACE_FILL = 3;
    private static final int SURFACE_16_9 = 4;
    private static final int SURFACE_4_3 = 5;
    private static final int SURFACE_ORIGINAL = 6;
    /**
     * 0 selects SURFACE_BEST_FIT.
     */
    private int mCurrentSize = 0;

    /**
     * Set true once load hands a non-empty location to LibVLC and set false by stopPlay; isPlayer
     * reports it.
     */
    private boolean isVideoPlay = false;

    /**
     * Tracks pause, resume and setPaused calls rather than querying LibVLC.
     */
    private boolean isPaused = false;

    /**
     * Remembers that the current location came through DownCenter, so stopPlay knows to tear down
     * its play task.
     */
    private boolean isPpfilm = false;

    /**
     * Each constructor runs init after the SurfaceView is set up.
     */
    public LVideoView(Context context) {
        super(context);
        init();
    }

    public LVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

        // Set before anything else because initAudioService and changeSurfaceSize read
        // DeviceConfig.context.
        DeviceConfig.context = VLCApplication.getAppContext();

        // The callback is registered before mLibVLC is obtained; surfaceChanged uses mLibVLC
        // without a null check.
        getHolder().addCallback(mSurfaceCallback);

        setKeepScreenOn(true);

        try {
            mLibVLC = Util.getLibVlcInstance();
        } catch (LibVlcException e) {
            // The failure is only logged, leaving mLibVLC null.
            Log.d(TAG, "LibVLC initialisation failed");
        }

        if (mLibVLC != null)
            mLibVLC.eventVideoPlayerActivityCreated(true);

        // mEventHandler is already non-null here even though it is declared last. Field
        // initializers run before the constructor body that calls init.
        EventHandler.getInstance().addHandler(mEventHandler);
    }

    private SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceChanged(SurfaceHolder surfaceholder, int format,
                                   int width, int height) {

            // Logs the pixel format and does nothing else.
            if (format == PixelFormat.RGBX_8888)
                Log.i(TAG, "Pixel format is RGBX_8888");
            else if (format == PixelFormat.RGB_565)
                Log.i(TAG, "Pixel format is RGB_565");
            else if (format == ImageFormat.YV12)
                Log.i(TAG, "Pixel format is YV12");
            else
                Log.i(TAG, "Pixel format is other/unknown");
            // Reattaches on every surfaceChanged call. Passing this as the IVideoPlayer is how
            // LibVLC later calls setSurfaceSize.
            mLibVLC.attachSurface(surfaceholder.getSurface(), LVideoView.this);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mLibVLC != null) {
                // Undoes the attach made in surfaceChanged once the surface is gone.
                mLibVLC.detachSurface();
            }
        }
    };

    @Override
    public void setSurfaceSize(int width, int height, int visible_width, int visible_height, int sar_num, int sar_den) {
        // A zero width or height is ignored and the previous dimensions are kept, so
        // onConfigurationChanged does nothing until a real size has been reported.
        if (width * height == 0)
            return;
        mVideoHeight = height;
        mVideoWidth = width;
        mVideoVisibleHeight = visible_height;
        mVideoVisibleWidth = visible_width;
        mSarNum = sar_num;
        mSarDen = sar_den;

        // Removing before sending collapses a burst of size reports into a single pending resize,
        // which runs on mHandler's Looper.
        mHandler.removeMessages(HANDLER_SURFACE_SIZE);
        mHandler.sendEmptyMessage(HANDLER_SURFACE_SIZE);
    }

    /**
     * Ignored while LibVLC is playing. playtime is not reset here, so a position stored by an
     * earlier resume is still applied in load.
     */
    public void startPlay(String location) {
        if (!mLibVLC.isPlaying()) {
            mLocation = location;
            initAudioService();
        }
    }

    /**
     * initialize Audio Service and when it is binded, start playback
     */
    private void initAudioService() {
        // Both outcomes are posted through mHandler. After release has nulled it, bind results are
        // dropped and nothing loads.
        AudioServiceController.getInstance().bindAudioService(DeviceConfig.context, new AudioServiceController.AudioServiceConnectionListener() {
            @Override
            public void onConnectionSuccess() {
                if (mHandler != null)
                    mHandler.sendEmptyMessage(AUDIO_SERVICE_CONNECTION_SUCCESS);
            }

            @Override
            public void onConnectionFailed() {
                if (mHandler != null)
                    mHandler.sendEmptyMessage(AUDIO_SERVICE_CONNECTION_FAILED);
            }
        });
    }

    private void load() {
        // Runs on mHandler's thread after the audio bind and checks isPlaying again, since
        // playback may have started in the meantime.
        if (!mLibVLC.isPlaying()) {

            // For a ppfilm: location the stored location is replaced by DownCenter's return value.
            // An empty result falls through to the toast below.
            isPpfilm = mLocation.startsWith("ppfilm:");
            if (isPpfilm) {
                mLocation = DownCenter.getExistingInstance().startPlayTask2(mLocation);
            }

            if (!TextUtils.isEmpty(mLocation)) {
                // Resets the media list to a single entry for this location before playing it.
                mLibVLC.setMediaList();
                mLibVLC.getMediaList().add(new Media(mLibVLC, mLocation));
                mLibVLC.playMRL(mLocation);

                // Applies the position stored by resume. playtime is never cleared afterwards, so
                // every later load seeks to it as well.
                if (playtime > 0) {
                    mLibVLC.setTime(playtime);
                }

                isVideoPlay = true;
            } else {
                ToastUtil.showMsgLong("播放地址为空,请刷新重试");
            }
        }
    }

    private class VideoPlayerEventHandler extends WeakHandler<LVideoView> {
        public VideoPlayerEventHandler(LVideoView owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            // getOwner can return null; in that case the event is dropped.
            LVideoView player = getOwner();

            if (player == null)
                return;

            // The event type comes from the "event" key in the message bundle, not from msg.what.
            switch (msg.getData().getInt("event")) {
                case EventHandler.MediaParsedChanged:
                    Log.i(TAG, "MediaParsedChanged");
                    // Only logs; audio-only media keeps playing in this view.
                    if (player.mLibVLC.getVideoTracksCount() < 1) {//没有视频轨道
                        Log.i(TAG, "No video track, open in audio mode");
                    }
                    break;

                case EventHandler.MediaPlayerPositionChanged:
                    //don't spam the logs
                    break;
                case EventHandler.MediaPlayerPlaying:
                    // The playing event is what signals onVideoPrepared to the listener.
                    if (videoPlayerListener != null) videoPlayerListener.onVideoPrepared();
                    Log.i(TAG, "MediaPlayerPlaying");
                    break;
                case EventHandler.MediaPlayerPaused:
                    if (videoPlayerListener != null) videoPlayerListener.onVideoPause();
                    Log.i(TAG, "MediaPlayerPaused");
                    break;
                case EventHandler.MediaPlayerStopped:
                    if (videoPlayerListener != null) videoPlayerListener.onVideoStopped();
                    Log.i(TAG, "MediaPlayerStopped");
                    break;
                case EventHandler.MediaPlayerEndReached:
                    if (videoPlayerListener != null) videoPlayerListener.onVideoCompletion();
                    Log.i(TAG, "MediaPlayerEndReached");
                    break;
                case EventHandler.MediaPlayerVout:
                    break;
                case EventHandler.MediaPlayerBuffering:
                    // The buffering value is posted in a new VideoEvent on the default EventBus
                    // for any subscriber. The listener is then notified without the value.
                    float data = msg.getData().getFloat("data");

                    VideoEvent videoEvent = new VideoEvent();
                    videoEvent.setProgress(data);
                    EventBus.getDefault().post(videoEvent);

                    if (videoPlayerListener != null) videoPlayerListener.onBufferingUpdate();

                    break;
                case EventHandler.HardwareAccelerationError:
                    Log.i(TAG, "HardwareAccelerationError");
                    break;
                case EventHandler.MediaPlayerEncounteredError:
                    Log.i(TAG, "MediaPlayerEncounteredError");
                    break;
                // further events that are ignored silently
                case 12290:
                case 12291:
                    break;
                default:
                    // Unknown event codes are logged in hex.
                    Log.e(TAG, String.format("Event not handled (0x%x)",
                            msg.getData().getInt("event")));
                    break;
            }
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructed the view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_SURFACE_SIZE:
                    changeSurfaceSize();
                    break;

                case AUDIO_SERVICE_CONNECTION_SUCCESS:
                    load();
                    break;
            }
        }
    };

    /**
     * Worked example in portrait: with a 1080x1920 screen, a 1280x720 visible frame and SAR 1:1,
     * ar is about 1.778 and dar is 0.5625. Best fit takes the dar < ar branch, so dh = (int)(1080
     * / 1.778) = 607 and the layout becomes 1080x607.
     */
    private void changeSurfaceSize() {
        // get screen size
        int dw = ScreenUtil.getInstance(DeviceConfig.context).screenWidth;
        int dh = ScreenUtil.getInstance(DeviceConfig.context).screenHeight;

        // the screen size does not always take orientation into
        // account, we have to correct the values
        boolean isPortrait = VLCApplication.getAppResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT;

        // For example, a 1920x1080 screen reported while in portrait is swapped to 1080x1920.
        if (dw > dh && isPortrait || dw < dh && !isPortrait) {
            int d = dw;
            dw = dh;
            dh = d;
        }

        // sanity check
        if (dw * dh == 0 || mVideoWidth * mVideoHeight == 0) {
            // Returns without touching the layout when the screen or the video has zero area.
            return;
        }

        // compute the aspect ratio
        double ar, vw;
        double density = (double) mSarNum / (double) mSarDen;
        if (density == 1.0) {
            /* No indication about the density, assuming 1:1 */
            vw = mVideoVisibleWidth;
            ar = (double) mVideoVisibleWidth
                    / (double) mVideoVisibleHeight;
        } else {
            /* Use the specified aspect ratio */
            vw = mVideoVisibleWidth * density;
            ar = vw / mVideoVisibleHeight;
        }

        // compute the display aspect ratio
        double dar = (double) dw / (double) dh;

        // SURFACE_FILL keeps the full screen size and SURFACE_ORIGINAL uses the raw frame size;
        // the other modes shrink one side to match the aspect ratio.
        switch (mCurrentSize) {
            case SURFACE_BEST_FIT:
                if (dar < ar)
                    dh = (int) (dw / ar);
                else
                    dw = (int) (dh * ar);
                break;
            case SURFACE_FIT_HORIZONTAL:
                dh = (int) (dw / ar);
                break;
            case SURFACE_FIT_VERTICAL:
                dw = (int) (dh * ar);
                break;
            case SURFACE_FILL:
                break;
            case SURFACE_16_9:
                ar = 16.0 / 9.0;
                if (dar < ar)
                    dh = (int) (dw / ar);
                else
                    dw = (int) (dh * ar);
                break;
            case SURFACE_4_3:
                ar = 4.0 / 3.0;
                if (dar < ar)
                    dh = (int) (dw / ar);
                else
                    dw = (int) (dh * ar);
                break;
            case SURFACE_ORIGINAL:
                dh = mVideoHeight;
                dw = mVideoWidth;
                break;
        }

        SurfaceHolder surfaceHolder = getHolder();
        // The buffer stays at the full frame size while the view's layout gets the scaled dw by
        // dh, so the frame is scaled to the view.
        surfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);

        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = (int) Math.floor(dw);
        lp.height = (int) Math.floor(dh);
        setLayoutParams(lp);

        invalidate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-posts the stored dimensions so changeSurfaceSize recomputes the layout for the new
        // orientation.
        setSurfaceSize(mVideoWidth, mVideoHeight, mVideoVisibleWidth, mVideoVisibleHeight, mSarNum, mSarDen);
    }

    public boolean isPlayer() {
        // Reports this view's own flag, whereas isPlaying asks LibVLC directly.
        return isVideoPlay;
    }

    public boolean isPlaying() {
        return mLibVLC.isPlaying();
    }

    /**
     * 是否暂停播放
     **/
    public boolean isPause() {
        return isPaused;
    }

    /**
     * 设置暂停播放状态
     **/
    public void setPaused(boolean isPaus) {
        isPaused = isPaus;
    }

    private long playtime = 0;

    /**
     * Unlike startPlay, this does not check isPlaying itself; load still does before starting
     * anything.
     */
    public void resume(String location, long time) {
        if (mLibVLC != null) {
            isPaused = false;
            mLocation = location;
            playtime = time;
            initAudioService();
        }
    }

    /**
     * 获取LibVLC
     **/
    public LibVLC getLibVLC() {
        return mLibVLC;
    }

    /**
     * 获取视频播放当前时间
     **/
    public long getCurTime() {
        if (mLibVLC != null) return mLibVLC.getTime();
        return 0;
    }

    /**
     * 暂停播放
     **/
    public void pause() {
        if (mLibVLC != null) {
            mLibVLC.pause();
            isPaused = true;
        }
    }

    /**
     * 停止播放
     **/
    public void stopPlay() {
        isVideoPlay = false;
        if (mLibVLC != null) {
            // The DownCenter read is stopped and its task destroyed before LibVLC stops, and only
            // for ppfilm: sources.
            if (isPpfilm) {
                DownCenter.getExistingInstance().StopPlaytaskRead();
                DownCenter.getExistingInstance().DestroyPlaytak();
                isPpfilm = false;
            }
            mLibVLC.stop();
        }
        // Drops any pending resize or audio-success message, so a load queued before the stop
        // cannot restart playback.
        mHandler.removeCallbacksAndMessages(null);

        if (mMediaRouter != null) {
            mediaRouterAddCallback(false);
        }

        Log.i(TAG, "停止播放");
    }

    /**
     * 此方法是在不用或退出本播放器时调用
     */
    public void release() {
        // Undoes what init registered and unbinds the audio service. Once mHandler is null, later
        // startPlay or resume calls bind the service but never reach load.
        mLibVLC.eventVideoPlayerActivityCreated(false);
        EventHandler.getInstance().removeHandler(mEventHandler);
        AudioServiceController.getInstance().unbindAudioService(DeviceConfig.context);

        if (mHandler != null) {
            mHandler = null;
        }

        if (mLibVLC.isPlaying()) {
            mLibVLC.stop();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void mediaRouterAddCallback(boolean add) {
        // Does nothing below API 17 or when no media router is set.
        if (!LibVlcUtil.isJellyBeanMR1OrLater() || mMediaRouter == null)
            return;
        if (add)
            mMediaRouter.addCallback(MediaRouter.ROUTE_TYPE_LIVE_VIDEO, mMediaRouterCallback);
        else
            mMediaRouter.removeCallback(mMediaRouterCallback);
    }

    /**
     * 设置播放器监听器
     */
    private OnVideoPlayerListener videoPlayerListener;

    /**
     * Holds one listener; setting a new one replaces the previous one.
     */
    public void setOnVideoPlayerListener(OnVideoPlayerListener videoPlayerLis) {
        videoPlayerListener = videoPlayerLis;
    }

    /**
     * Once cleared, player events are still logged but no longer forwarded; buffering events still
     * reach EventBus.
     */
    public void unOnVideoPlayerListener() {
        if (videoPlayerListener != null) {
            videoPlayerListener = null;
        }
    }

    public void prepareVideo(String url) {

    }


    private VideoPlayerEventHandler mEventHandler = new VideoPlayerEventHandler(this);
}
