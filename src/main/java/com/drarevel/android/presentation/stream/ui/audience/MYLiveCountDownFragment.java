/*
 * Countdown screen shown before a live room starts. It reuses the wait fragment's layout but hides
 * the wait panel and shows a day/hour/minute/second clock. Room id, title, cover and start time
 * come from the room-info arguments. While resumed, one timer redraws the clock every second from
 * the stored start time, and another timer refetches the start time from the repository every five
 * minutes. Both timers run off the main thread, deliver on it, and are dropped on pause. Once SNTP
 * time reaches the start time, the host activity is told through CountDownFinishedListener.
 */
package com.drarevel.android.presentation.stream.ui.audience;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarevel.android.data.liveroom.LiveRoomDataRepository;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.liveroom.repository.LiveRoomRepository;
import com.drarevel.android.domain.liveroom.repository.model.LiveRoomInfoBean;
import com.drarevel.android.image.service.builder.CornerType;
import com.drarevel.android.image.service.quality.ImageQualityUtil;
import com.drarevel.android.presentation.base.utils.ObserverUtils;
import com.drarevel.android.presentation.liveroom.R;
import com.drarevel.utils.DimenUtils;
import com.meituan.android.time.SntpClock;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class MYLiveCountDownFragment extends MYLivePlayBackWaitFragment {
    /**
     * Uses the parent's argument key, so the base handleArguments reads the room info.
     */
    public static MYLiveCountDownFragment getInstance(LiveRoomInfoBean liveRoomInfo) {

        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_ROOM_INFO, liveRoomInfo);
        MYLiveCountDownFragment fragment = new MYLiveCountDownFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private SimpleDateFormat dateFormat = new SimpleDateFormat("M月d日 HH:mm");
    private Typeface digitalTypeface;
    private String title;
    private long playStartTimeMills;

    /**
     * Ids for the day, hour, minute and second views, in that order; updateTimeClock walks this
     * order from the seconds end.
     */
    private final int[] digitalClockResId = new int[]{R.id.count_down_time_d, R.id.count_down_time_h, R.id.count_down_time_m, R.id.count_down_time_s};
    private final TextView[] digitalClock = new TextView[digitalClockResId.length];
    /**
     * Both intervals are in seconds.
     */
    private final long INTERVAL_CLOCK_REFRESH = 1; // 1次/s
    private final long INTERVAL_PLAYTIME_REFRESH = 5 * 60; // 5min/次
    /**
     * mExtP carries the room id, both for the start-time request and for the finish callback.
     */
    private Params<String> params = new Params<>(null);
    private LiveRoomRepository repository;
    private CompositeSubscription subscriptions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        repository = LiveRoomDataRepository.getInstance(getContext());
        try {
            // If the font asset fails to load, the clock keeps its default typeface.
            digitalTypeface = Typeface.createFromAsset(getContext().getAssets(), "Wish_Score.TTF");
        } catch (Exception ignored) {
            digitalTypeface = null;
        }
    }

    @Override
    protected void handleArguments(Bundle arguments) {
        // The parent sets roomInfo and img first. These fields are filled only when room info is
        // present; otherwise playStartTimeMills stays 0.
        super.handleArguments(arguments);
        if (roomInfo != null) {
            img = roomInfo.roomBackgroundImgUrl;
            params.mExtP = roomInfo.roomId;
            title = roomInfo.roomTitle;
            playStartTimeMills = roomInfo.playStartTime;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new composite is made on each resume because onPause unsubscribes the old one, and an
        // unsubscribed composite drops anything added later.
        subscriptions = new CompositeSubscription();
        // 刷新倒计时时钟
        subscriptions.add(Observable.interval(INTERVAL_CLOCK_REFRESH, TimeUnit.SECONDS, Schedulers.io())
                .startWith(0L)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ObserverUtils.onNextActionToObserver(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // A negative value keeps the stored start time and only recomputes the
                        // remaining time.
                        MYLiveCountDownFragment.this.updateTimeClock(-1L);
                    }
                })));

        // 刷新开播时间
        subscriptions.add(Observable.interval(INTERVAL_PLAYTIME_REFRESH, TimeUnit.SECONDS, Schedulers.io())
                .startWith(0L)
                .flatMap(new Func1<Long, Observable<Long>>() {
                    @Override
                    public Observable<Long> call(Long aLong) {
                        // A failed fetch becomes -1, so the interval stream keeps running and the
                        // clock keeps its previous start time.
                        return repository.getRoomCountDownTime(params)
                                .onErrorReturn(new Func1<Throwable, Long>() {
                                    @Override
                                    public Long call(Throwable throwable) {
                                        return -1L;
                                    }
                                });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ObserverUtils.onNextActionToObserver(new Action1<Long>() {
                    @Override
                    public void call(Long result) {
                        updateTimeClock(result);
                    }
                }))
        );
    }

    @Override
    public void onPause() {
        super.onPause();
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
    }

    /**
     * A non-negative argument replaces the start time. The remaining seconds are then split into
     * units from the seconds view upward. For example, a gap of 90061 s gives 1 s (gap 1501), then
     * 1 min (gap 25), then 1 h (gap 1), which leaves 1 day.
     */
    private void updateTimeClock(long playStartTime) {
        if (playStartTime >= 0) {
            this.playStartTimeMills = playStartTime;
        }
        long currentTimeMills = SntpClock.currentTimeMillis();

        // At or past the start time the listener is notified, and this happens again on each later
        // tick while the timers run.
        if (currentTimeMills >= playStartTimeMills) {
            onCountDownFinished();
            return;
        }

        // Integer division drops the part below one second.
        long gap = (this.playStartTimeMills - currentTimeMills) / 1000;
        // update h,m,s clock
        int unit = 60;
        for (int i = digitalClockResId.length - 1; i > 0; i--) {
            if (digitalClock[i] != null) {
                // Index 1 is the hour view, so it wraps at 24; the minute and second views wrap at
                // 60.
                unit = i <= 1 ? 24 : 60;
                long remainder = gap % unit;
                digitalClock[i].setText(String.format("%02d", remainder));
                gap /= unit;
            }
        }
        // update day clock
        if (gap > 0) {
            // Day counts of ten or more use smaller text: a 22sp suffix and 32sp digits instead of
            // 26sp and 39sp.
            int dpSize = (gap / 10) > 0 ? 22 : 26;
            TextAppearanceSpan span = new TextAppearanceSpan(null, 0, DimenUtils.sp2px(dpSize), ColorStateList.valueOf(0xFFA82011), null);
            SpannableString dayInterval = new SpannableString(gap + "天");
            // The span covers only the suffix after the digits, so only the suffix is resized and
            // recoloured.
            dayInterval.setSpan(span, String.valueOf(gap).length(), dayInterval.length(), Spanned
                    .SPAN_INCLUSIVE_EXCLUSIVE);
            int sp = (gap / 10) > 0 ? 32 : 39;
            digitalClock[0].setTextSize(sp);
            digitalClock[0].setText(dayInterval);
            digitalClock[0].setVisibility(View.VISIBLE);
        } else {
            digitalClock[0].setVisibility(View.GONE);
        }
    }

    private void onCountDownFinished() {
        // Nothing happens if the fragment has no activity or the activity does not implement the
        // listener.
        if (getActivity() instanceof CountDownFinishedListener) {
            ((CountDownFinishedListener) getActivity()).onCountDownFinished(params.mExtP);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent inflates the shared layout; this subclass only changes which of the two
        // panels is visible.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.findViewById(R.id.panel_wait).setVisibility(View.GONE);
        view.findViewById(R.id.panel_count_down).setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Image width in dp is the screen width minus 30, and the height keeps a 345:185 ratio.
        // For example, a 360dp screen gives 330 × 176.
        int imgW = DimenUtils.px2dp(DimenUtils.getScreenWidth()) - 30;
        ImageView ivCountDown = (ImageView) view.findViewById(R.id.count_down_img);
        imageLoader.loadWithRadius(ivCountDown,
                ImageQualityUtil.addQualityV2WithWebp(img, new int[]{imgW, imgW * 185 / 345}),
                DimenUtils.dp2px(6.0F), CornerType.TOP);
        ((TextView) view.findViewById(R.id.count_down_title)).setText(title);

        final TextView desc = (TextView) view.findViewById(R.id.count_down_desc);
        // Caches the four clock views so updateTimeClock can write to them. This must happen
        // before the first updateTimeClock call.
        for (int i = 0; i < digitalClockResId.length; i++) {
            final TextView clock = (TextView) view.findViewById(digitalClockResId[i]);
            if (digitalTypeface != null) {
                clock.setTypeface(digitalTypeface);
            }
            digitalClock[i] = clock;
        }

        desc.setText(String.format("预计 %s 开始直播", dateFormat.format(new Date(playStartTimeMills))));

        // Draws the clock at once instead of waiting for the first tick after resume.
        updateTimeClock(-1L);
    }
}
