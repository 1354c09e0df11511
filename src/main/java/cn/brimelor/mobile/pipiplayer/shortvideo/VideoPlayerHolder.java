/*
 * Drives one full-screen short-video item in a RecyclerView feed: it binds the item's text, images
 * and like state, and it routes taps, seek-bar drags and swipe gestures to a shared LibVLC player
 * and to the device volume and window brightness. update() must run before any touch or click,
 * because it sets the item bean, the position and the Activity that the handlers read; it also
 * attaches the click, touch and seek listeners. visMasked() and goneMasked() switch between a
 * masked preview and the detailed player. playerWifi() decides whether to ask before using mobile
 * data. Feed-level actions such as like, share, replay and back go through an optional
 * OnHolderVideoFeedListener, and each call is skipped while no listener is registered.
 */
package cn.brimelor.mobile.pipiplayer.shortvideo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.VLCApplication;
import cn.brimelor.mobile.pipiplayer.local.libvlc.LibVLC;
import cn.brimelor.mobile.pipiplayer.local.libvlc.LibVlcException;
import cn.brimelor.mobile.pipiplayer.local.vlc.Util;
import cn.brimelor.mobile.pipiplayer.util.CircleTransform;
import cn.brimelor.mobile.pipiplayer.util.ScreenUtil;
import cn.brimelor.mobile.pipiplayer.util.StringUtils;

import com.bumptech.glide.Glide;
import com.jakewharton.rxbinding.view.RxView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

class VideoPlayerHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener {
    // player controller related
    private FrameLayout ll_video;
    /**
     * Fades in for the preview state and fades out when the detailed player is shown.
     */
    private View video_masked;
    private TextView usedataplay;
    private LinearLayout ll_not_wifi;
    private ImageView share;
    private TextView like;
    private FrameLayout frame_control;
    private ImageView playbtn;
    private TextView description;
    private TextView title;
    private ImageView usericon;
    private TextView username;
    /**
     * Kept visible while loading; hideCover() also hides it.
     */
    private ProgressBar progerssBar;
    private ImageView cover;
    private LinearLayout play_controller;
    private TextView cur_time;
    private TextView total_time;
    private SeekBar seekbar;
    private ImageView small_playbtn;
    private TextView overlay_info;
    private TextView repeatbtn;
    private TextView backbtn;
    private RelativeLayout repeatlayout;

    // audio or light controller
    private int mSurfaceYDisplayRange, mVol,mAudioMax;
    /**
     * Raw touch-down coordinates and the window brightness sampled at touch-down; every
     * ACTION_MOVE measures its change from these values, not from the previous event.
     */
    private float mTouchX, mTouchY, mBrightness;
    private AudioManager mAudioManager;
    /**
     * Set by the seek-bar listener.
     */
    private boolean mDragging;

    private Context context;
    private Activity activity;
    private SharedPreferences preferences;
    //vlcLib
    private LibVLC mLibVLC = null;
    private HitsBean.SourceBean itemBean;
    //hold customerPosition
    private int position;

    /**
     * Message code for the delayed hiding of play_controller.
     */
    private final int HIDE_PLAYER_CONTROLLER = 0;

    //call back interface for holder
    private OnHolderVideoFeedListener listener;

    /**
     * The seek bar's maximum is the media length in milliseconds (see setOverlayProgress), so a
     * progress value is used directly as a seek time.
     */
    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mDragging = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mDragging = false;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags seek; the setProgress calls in setOverlayProgress also trigger this
            // callback, but with fromUser false.
            if (fromUser) {
                mDragging = false;
                mLibVLC.setTime((long) progress);
                setOverlayProgress();
                cur_time.setText(Util.millisToString((long) progress));

            }
        }

    };


    /**
     * interface
     */
    public interface OnHolderVideoFeedListener {
         /**
          * position is the adapter position bound in update().
          */
         void like(HitsBean.SourceBean itemBean,int position);
         void playWithoutWifi();
         void rePlay();
         void nightMode(boolean isChecked);
         void back();
         void share(HitsBean.SourceBean itemBean);
         void thurmVideoPlayer();
    }

    /**
     * If creating the player throws, the exception is only printed and mLibVLC keeps its null
     * value.
     */
    VideoPlayerHolder(View inflate,Context context) {
        super(inflate);
        try {
            mLibVLC = Util.getLibVlcInstance();
        } catch (LibVlcException e) {
            e.printStackTrace();
        }
        ll_video = (FrameLayout) inflate.findViewById(R.id.ll_video);
        video_masked = inflate.findViewById(R.id.video_masked);
        usedataplay = (TextView) inflate.findViewById(R.id.usedataplay);
        ll_not_wifi = (LinearLayout) inflate.findViewById(R.id.ll_not_wifi);
        share = (ImageView) inflate.findViewById(R.id.share);
        like = (TextView) inflate.findViewById(R.id.like);
        frame_control = (FrameLayout) inflate.findViewById(R.id.frame_control);
        playbtn = (ImageView) inflate.findViewById(R.id.playbtn);
        description = (TextView) inflate.findViewById(R.id.description);
        title = (TextView) inflate.findViewById(R.id.title);
        usericon = (ImageView) inflate.findViewById(R.id.usericon);
        username = (TextView) inflate.findViewById(R.id.username);
        progerssBar = (ProgressBar) inflate.findViewById(R.id.progerssBar);
        cover = (ImageView) inflate.findViewById(R.id.cover);
        play_controller = (LinearLayout) inflate.findViewById(R.id.play_controller);
        cur_time = (TextView) inflate.findViewById(R.id.cur_time);
        total_time = (TextView) inflate.findViewById(R.id.total_time);
        seekbar = (SeekBar) inflate.findViewById(R.id.seekbar);
        small_playbtn = (ImageView) inflate.findViewById(R.id.small_playbtn);
        overlay_info = (TextView) inflate.findViewById(R.id.overlay_info);
        repeatbtn = (TextView) inflate.findViewById(R.id.repeatbtn);
        backbtn = (TextView) inflate.findViewById(R.id.backbtn);
        repeatlayout = (RelativeLayout) inflate.findViewById(R.id.repeatlayout);

        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Read once here; doVolumeTouch scales drag distance by it and clamps to it.
        mAudioMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mSurfaceYDisplayRange = Math.min(ScreenUtil.getInstance(context).screenWidth,
                ScreenUtil.getInstance(context).screenHeight);
    }

    /**
     * Called from every update(), so the View listeners are set again on each bind.
     */
    private void bindListener() {
        share.setOnClickListener(this);
        usedataplay.setOnClickListener(this);
        playbtn.setOnClickListener(this);
        small_playbtn.setOnClickListener(this);
        seekbar.setOnSeekBarChangeListener(mSeekListener);
        ll_video.setOnTouchListener(this);
        repeatbtn.setOnClickListener(this);
        backbtn.setOnClickListener(this);
        play_controller.setOnClickListener(this);
        // throttleLast emits only the last click in each 500 ms window, so a burst of taps gives
        // one like request, delivered up to 500 ms late.
        RxView.clicks(like)
                .throttleLast(500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Once updateLikeState() marks the bean liked, later clicks send nothing.
                        if (!itemBean.isLiked() && listener!=null) {
                            listener.like(itemBean,position);
                        }
                    }
                });
    }
    /**
     * list.get(position) must exist and its source must have a user, because the user's image and
     * name are read without checks.
     */
    public void update(int position, List<HitsBean> list, Activity activity) {
        bindListener();
        this.activity = activity;
        this.itemBean = list.get(position).get_source();
        this.position = position;
        title.setText(itemBean.getName());
        Glide.with(context).load(itemBean.getImg()).into(cover);
        description.setText(itemBean.getDesc());
        Glide.with(context).load(itemBean.getUser().getImg()).transform(new CircleTransform(context)).into(usericon);
        username.setText(itemBean.getUser().getName());
        like.setText(StringUtils.showLikeNum(itemBean.getLikes()));
        // Icons come from resources without bounds, so setBounds sizes them to their intrinsic
        // size; setCompoundDrawables does not do this by itself.
        if (!itemBean.isLiked()) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.likeicon1);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            like.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable2 = context.getResources().getDrawable(R.drawable.likeicon2);
            drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
            like.setCompoundDrawables(drawable2, null, null, null);
        }
    }



    /**
     * 设置播放器控制器时间
     */
    public void setOverlayProgress() {
        // Both values are truncated to int, which is the unit the SeekBar uses.
        int time = (int) mLibVLC.getTime();
        int length = (int) mLibVLC.getLength();
        // The max is set before the progress so the progress is not clamped to an older, shorter
        // maximum.
        seekbar.setMax(length);
        seekbar.setProgress(time);
        // A negative time keeps the previous text; a length of zero or less keeps the previous
        // total.
        if (time >= 0)
            cur_time.setText(Util.millisToString(time));
        if (length > 0)
            total_time.setText(Util.millisToString(length));
    }

    public void playerWifi() {
        // With no network the controls stay visible and the mobile-data prompt is hidden.
        if (!NetChangeManager.getInstance().hasNet()) {
            frame_control.setVisibility(View.VISIBLE);
            ll_not_wifi.setVisibility(View.GONE);
            usedataplay.setEnabled(false);
        } else {
            // 1. playing on mobile data has already been allowed
            if (Constants.VIDEO_FEED_WIFI) {
                ll_not_wifi.setVisibility(View.GONE);
                usedataplay.setEnabled(false);
            } else {// 2. not on wifi: ask before using mobile data
                if (NetChangeManager.getInstance().getNetType() != 1) {
                    // The mask is removed so the mobile-data prompt can be seen.
                    video_masked.setVisibility(View.GONE);
                    ll_not_wifi.setVisibility(View.VISIBLE);
                    usedataplay.setEnabled(true);
                } else {// 3. on wifi: nothing to ask
                    ll_not_wifi.setVisibility(View.GONE);
                    usedataplay.setEnabled(false);
                }
            }
        }
    }


    /**
     * 播放器预览状态
     */
    public void visMasked() {
        // Preview state: the whole item and the big play button are enabled, while share and like
        // are disabled until goneMasked().
        ll_not_wifi.setVisibility(View.GONE);
        itemView.setEnabled(true);
        share.setEnabled(false);
        like.setEnabled(false);
        playbtn.setClickable(true);
        playbtn.setEnabled(true);
        video_masked.setVisibility(View.VISIBLE);
        Animation img_vis = AnimationUtils.loadAnimation(VLCApplication.getAppContext(), android.R.anim.fade_in);
        // When the fade-in ends, hideOverlay(false) shows the title, cover and play button again
        // over the mask.
        img_vis.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                video_masked.setVisibility(View.VISIBLE);
                frame_control.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hideOverlay(false);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        video_masked.setAnimation(img_vis);
    }

    /**
     * 显示详细播放器
     */
    public void goneMasked() {
        // The mask fades out first, then the big play button is removed and share and like are
        // enabled again.
        missMaskAnimation();
        playbtn.setVisibility(View.GONE);
        itemView.setEnabled(false);
        ll_not_wifi.setVisibility(View.GONE);
        share.setEnabled(true);
        like.setEnabled(true);
        playbtn.setClickable(false);
        playbtn.setEnabled(false);
    }

    public  void missMaskAnimation(){
        // Skipped when the mask is not visible; the mask is set INVISIBLE, not GONE, so the layout
        // keeps its space.
        if(video_masked.getVisibility() == View.VISIBLE){
            Animation img_dis = AnimationUtils.loadAnimation(VLCApplication.getAppContext(), android.R.anim.fade_out);
            img_dis.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            video_masked.setAnimation(img_dis);
            video_masked.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * true hides the title, cover and play button; false shows them.
     */
    public void hideOverlay(boolean b) {
        int i = b ? View.GONE : View.VISIBLE;
        title.setVisibility(i);
        cover.setVisibility(i);
        playbtn.setVisibility(i);
    }

    /**
     * true hides the controller; false shows it and restarts a 5000 ms countdown that the handler
     * uses to hide it.
     */
    private void hidePlayController(boolean b) {
        int state = b ? View.GONE : View.VISIBLE;
        play_controller.setVisibility(state);
        //设置5秒钟后隐藏控制器
        if (play_controller.getVisibility() == View.VISIBLE) {
            // Any pending hide message is removed first, so each new show gets a full 5 seconds
            // instead of an earlier timer cutting it short.
            handler.removeMessages(HIDE_PLAYER_CONTROLLER);
            handler.sendEmptyMessageDelayed(HIDE_PLAYER_CONTROLLER, 5000);
        }
    }




    /**
     * Its only message hides play_controller, whatever is visible at the time it runs.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HIDE_PLAYER_CONTROLLER:
                    play_controller.setVisibility(View.GONE);
                    break;
            }
        }
    };


    public void showReplayView() {
        repeatlayout.setVisibility(View.VISIBLE);
    }

    public void showProgress() {
        progerssBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progerssBar.setVisibility(View.GONE);
    }

    /**
     * Used when playback starts: the overlay and the loading spinner are both hidden.
     */
    public void hideCover() {
        hideOverlay(true);
        if(progerssBar.getVisibility() == View.VISIBLE)
            progerssBar.setVisibility(View.GONE);
    }

    /**
     * Only the bean is updated; the like icon changes on the next update(), and the like click
     * handler now ignores taps.
     */
    public void updateLikeState() {
        itemBean.setLiked(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Shows the controller when it is GONE and hides it otherwise, matching the ACTION_UP
            // branch of onTouch.
            case R.id.ll_video:
                if (play_controller.getVisibility() == View.GONE){
                    hidePlayController(false);
                }else{
                    hidePlayController(true);
                }
                break;
            case R.id.usedataplay:
                ll_not_wifi.setVisibility(View.GONE);
                usedataplay.setEnabled(false);
                // Setting the static flag makes playerWifi() skip the prompt for every later item.
                Constants.VIDEO_FEED_WIFI = true;
                if (listener != null) {
                    listener.playWithoutWifi();
                }
                break;
            case R.id.share:
                if (listener != null) {
                    listener.share(itemBean);
                }
                break;
            case R.id.small_playbtn:
                changePlayState();
                break;
            case R.id.playbtn:
                // Resumes the same player without changing the small button's icon.
                reStart();
                break;
            case R.id.backbtn:
                if(listener!=null)
                    listener.back();
                break;
            case R.id.repeatbtn:
                repeatlayout.setVisibility(View.GONE);
                if (listener != null) {
                    listener.rePlay();
                }
                break;
        }
    }

    private void reStart() {
        mLibVLC.play();
    }

    /**
     * 改变播放状态
     */
    private void changePlayState() {
        // Pausing also brings back the big play button so the user can resume from the centre;
        // resuming only swaps the small icon.
        if (mLibVLC.isPlaying()) {
            mLibVLC.pause();
            small_playbtn.setImageResource(R.drawable.play_icon);
            playbtn.setClickable(true);
            playbtn.setEnabled(true);
            playbtn.setVisibility(View.VISIBLE);
        } else {
            mLibVLC.play();
            small_playbtn.setImageResource(R.drawable.pause_icon);
        }

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Offsets from the touch-down point; on ACTION_DOWN itself they use the previous gesture's
        // values, but that branch does not read them.
        final float y_changed = event.getRawY() - mTouchY;
        float x_changed = event.getRawX() - mTouchX;
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        d.getMetrics(metrics);
        // coef is the gradient's move to determine a neutral zone
        float coef = Math.abs (y_changed / x_changed);
        // Horizontal distance in centimetres: pixels divided by dots per inch gives inches, and
        // 2.54 converts to cm. For example, 320 px at xdpi 320 is 2.54 cm.
        float xgesturesize = ((x_changed / metrics.xdpi) * 2.54f);
        switch (event.getAction()) {
            // user first touch
            case MotionEvent.ACTION_DOWN:
                mTouchY = event.getRawY();
                mVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                mTouchX = event.getRawX();
                // Sampled at touch-down so that brightness changes during the drag stay relative
                // to this value.
                mBrightness = Math.max(activity.getWindow().getAttributes().screenBrightness, 0.01f);
                break;
            // user action
            case MotionEvent.ACTION_MOVE:
                // no volume & brightness action if coef < 2
                if (coef > 2) {
                    // Volume (Up or Down - Right side)
                    if (mTouchX > (view.getMeasuredWidth() / 2)) {
                        doVolumeTouch(y_changed);
                    }
                    // Brightness (Up or Down - Left side)
                    else {
                        doBrightnessTouch(y_changed);
                    }
                }
                // Seek (Right or Left move)
                doSeekTouch(coef, xgesturesize, false);
                break;
            // finger released
            case MotionEvent.ACTION_UP:
                // While the cover is shown, lifting the finger neither toggles the controller nor
                // seeks.
                if(cover.getVisibility() != View.VISIBLE) {
                    if (play_controller.getVisibility() == View.GONE){
                        hidePlayController(false);
                    }else{
                        hidePlayController(true);
                    }
                    doSeekTouch(coef, xgesturesize, true);
                }
                break;
        }
        // Returning true consumes every event, so this view receives the whole gesture from
        // ACTION_DOWN to ACTION_UP.
        return true;
    }

    private  void doVolumeTouch(float y_changed) {
        // An upward drag gives a negative y_changed, so the sign is flipped to raise the volume.
        // Example: range 1080, max 15, dragging up 360 px gives -(int)(-5.0) = 5.
        int delta = -(int) ((y_changed / mSurfaceYDisplayRange) * mAudioMax);
        // The new volume is clamped to 0..mAudioMax; with mVol 12 and delta 5 it becomes 15.
        int vol = Math.min(Math.max(mVol + delta, 0), mAudioMax);
        // Drags too short to change one volume step do nothing and show nothing.
        if (delta != 0) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);
            showInfo(VLCApplication.getAppResources().getString(R.string.volume) + "\u00A0" + Integer.toString(vol), 1000);
        }
    }

    private void doBrightnessTouch(float y_changed) {
        // A full-range upward drag changes brightness by 0.2. Example: 540 px up on a 1080 range
        // adds 0.1, so 0.5 becomes 0.6.
        float delta = - y_changed / mSurfaceYDisplayRange * 0.2f;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Like volume, the delta from touch-down is added to the window brightness sampled at
        // touch-down. A window still at the default negative value starts from the 0.01
        // floor.
        lp.screenBrightness = Math.min(Math.max(mBrightness + delta, 0.01f), 1f);
        // The chosen level is also stored under "screenBrightness" in the default preferences.
        preferences.edit().putFloat("screenBrightness", lp.screenBrightness).commit();
        activity.getWindow().setAttributes(lp);
        // The shown level is on a 0 to 15 scale: 0.6 * 15 rounds to 9.
        showInfo(context.getString(R.string.brightness) + "\u00A0" + Math.round(lp.screenBrightness * 15), 1000);
    }

    /**
     * seek false only shows the jump; seek true also applies it. gesturesize is in centimetres and
     * signed, positive to the right.
     */
    private void doSeekTouch(float coef, float gesturesize, boolean seek) {
        // No seek action if coef > 0.5 or gesturesize < 1cm
        if (coef > 0.5 || Math.abs(gesturesize) < 1)
            return;
        long length = mLibVLC.getLength();
        long time = mLibVLC.getTime();
        // Size of the jump grows with the fourth power of the gesture, 10 minutes (600000) for a 8cm gesture
        int jump = (int) (Math.signum(gesturesize) * ((600000 * Math.pow((gesturesize / 8), 4)) + 3000));
        // Adjust the jump
        if ((jump > 0) && ((time + jump) > length))
            jump = (int) (length - time);
        if ((jump < 0) && ((time + jump) < 0))
            jump = (int) -time;
        // A length of zero or less means no length is known, so nothing is sought or shown.
        if (seek && length > 0)
            mLibVLC.setTime(time + jump);
        if (length > 0)
            //Show the jump's size
            showInfo(String.format("%s%s (%s)", (jump >= 0 ? "+" : ""),
                            Util.millisToString(jump),
                            Util.millisToString(time + jump)),
                    1000);
        return;
    }

    /**
     * duration is not read; the text always hides after one second through an Rx timer that runs
     * on the main thread.
     */
    private void showInfo(String text, int duration) {
        overlay_info.setVisibility(View.VISIBLE);
        overlay_info.setText(text);
        Observable.timer(1, TimeUnit.SECONDS)
                .last()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        overlay_info.setVisibility(View.GONE);
                    }
                });
    }


    /**
     * 监听器
     */
    public void registerVideoPlayerListener(OnHolderVideoFeedListener listener) {
        // Only one listener is kept; a new registration replaces the previous one.
        this.listener = listener;
    }

    public void unRegisterVideoPlayerListener() {
        if (listener != null) {
            listener = null;
        }
    }
}
