/*
 * Renders one group row: avatar, name, how many members are still missing with the number
 * highlighted, and a live countdown. setData logs a view event, fills the views and, when a button
 * is wanted, starts a CountTimer that refreshes the row's own label and an optional bound TextView
 * every 100 ms. Tapping the join text opens the group's web page for a logged-in user or asks for
 * login otherwise. onDestory must be called to stop the timer.
 */
package com.drarevel.android.presentation.onlinemovie.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarevel.android.common.view.author.AvatarView;
import com.drarevel.android.domain.repository.onlinemovie.model.OpenGroupItem;
import com.drarevel.android.presentation.onlinemovie.R;
import com.drarevel.android.router.medium.MediumRouter;
import com.drarevel.android.service.login.ILoginSession;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.utils.ContextUtils;
import com.drarevel.utils.SnackbarUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * 拼团item
 */
public class OpenGroupItemView extends LinearLayout {
    /**
     * Milliseconds left, updated on every tick; stays 0 until the first tick.
     */
    public long remainderTime;

    private AvatarView ivAvatar;
    private TextView tvName;
    private TextView tvSurplus;
    private TextView tvReminderTime;
    private TextView tvToPingtuan;
    private View divider;
    private ILoginSession loginSession;
    private MediumRouter mMediumRouter;
    /**
     * Template with two placeholders, filled in order with the movie id and the group id.
     */
    private static final String PINGTUAN_I_BAN = "http://m.movieapp.example/vod/activity?movieId=%s&groupId=%s";

    /**
     * Exposes the countdown label so callers can read or place its text.
     */
    public TextView getTextView (){
        return tvReminderTime;
    }
    private JumpCallback jumpCallback;

    public void setJumpCallback(JumpCallback jumpCallback) {
        this.jumpCallback = jumpCallback;
    }

    private TextView textView;

    /**
     * Copies the current countdown text at once, then onTick and onFinish keep it in sync; passing
     * null stops the mirroring.
     */
    public void bindTextView(TextView textView) {
        this.textView = textView;
        if(textView != null && tvReminderTime != null){
            textView.setText(tvReminderTime.getText());
        }
    }

    /**
     * Only created when setData is called with hasButton true.
     */
    private CountTimer countTimer;

    public OpenGroupItemView(Context context) {
        this(context, null);
    }

    public OpenGroupItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OpenGroupItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.drarevel_online_opengroup_item, this);
        ivAvatar = (AvatarView) findViewById(R.id.iv_avatar);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvSurplus = (TextView) findViewById(R.id.tv_surplus);
        tvReminderTime = (TextView) findViewById(R.id.tv_reminder_time);
        tvToPingtuan = (TextView) findViewById(R.id.tv_to_pingtuan);
        divider = findViewById(R.id.divider);
        // Formats the remaining milliseconds as hours, minutes, seconds and a fraction field for
        // the countdown text.
        formatter = new SimpleDateFormat("HH:mm:ss:S");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT +8:00"));
        loginSession = MovieServiceLoader.getService(context, ILoginSession.class);
        mMediumRouter = MovieServiceLoader.getService(context, MediumRouter.class);
        analyseClient = MovieServiceLoader.getService(context, IAnalyseClient.class);
    }

    private Map<String, Object> hashMap;
    private IAnalyseClient analyseClient;
    private SimpleDateFormat formatter;
    /**
     * Shortcut that always shows the countdown.
     */
    public void setData(OpenGroupItem item, long movieId, int instanceId) {
        setData(item, movieId, true,instanceId);
    }

    public void setData(final OpenGroupItem openGroupItem, final long movieId, boolean hasButton, int instanceId) {

        hashMap = new HashMap<>();
        // The index is one-based, e.g. instanceId 0 logs "1"; the same map is reused for the click
        // event.
        hashMap.put("index", String.valueOf(instanceId + 1));
        IAnalyseClient.MgeBuilder builder = new IAnalyseClient.MgeBuilder();
        builder.setBid("b_p4y9jifz")
                .setCid("c_m40snia4")
                .setEventType("view")
                .setVal(hashMap);
        analyseClient.advancedLogMge(builder.build());
        ivAvatar.setAvatarUrl(openGroupItem.user_pic);
        tvName.setText(openGroupItem.username);
        String surplus = String.valueOf(openGroupItem.group_surplus_user);
        SpannableString spanString = new SpannableString(String.format("还差%s人拼成", surplus));
        ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.drarevel_online_hex_000019));
        // Highlights the number and the character after it: with surplus "12" the text is 还差12人拼成
        // and the span covers indices 2 to 5, i.e. "12人".
        spanString.setSpan(span, 2, 3 + surplus.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvSurplus.setText(spanString);
        // Without a button neither the countdown text nor the timer is set up.
        if (hasButton) {
            tvReminderTime.setText(String.format("剩余 %s", formatter.format(1000L * openGroupItem.group_surplus_time)));
            // 剩余秒数换算为毫秒，每 100 毫秒刷新一次
            countTimer = new CountTimer(1000L * openGroupItem.group_surplus_time, 100);
            countTimer.start();
        }
        tvToPingtuan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page opens only for a logged-in user; otherwise a login is offered.
                if (loginSession.isLogin()) {
                    analyseClient.logMge("b_2nqvc9zs", hashMap);
                    MediumRouter.WebIntentExtP ext = new MediumRouter.WebIntentExtP();
                    ext.httpUrl = String.format(PINGTUAN_I_BAN, movieId, openGroupItem.group_id);
                    Intent intent = mMediumRouter.web(ext);
                    // Limits the web intent to this app's own package.
                    intent.setPackage(getContext().getPackageName());
                    Activity activity = ContextUtils.getActivityContext(getContext());
                    if (activity != null) {
                        // Started for a result with OPENGROUP_REQUEST_CODE so the detail activity
                        // can react when the page closes; nothing starts if no Activity is found.
                        activity.startActivityForResult(intent, OnlineMovieDetailActivity.OPENGROUP_REQUEST_CODE);
                    }
                    // Runs after the start attempt, even when no Activity was found.
                    if (jumpCallback != null) {
                        jumpCallback.afterJump();
                    }
                } else {
                    SnackbarUtils.showMessage(getContext(), "使用拼团功能请先进行登录");
                    loginSession.login(getContext(), new ILoginSession.LoginCallBack() {
                        @Override
                        public void loginSucess() {
                        }

                        @Override
                        public void loginFail() {
                            SnackbarUtils.showMessage(getContext(), "登录失败");
                        }

                    });
                }
            }
        });
    }

    public void setDivider(int visibility) {
        this.divider.setVisibility(visibility);
    }

    /**
     * Stops the countdown so no ticks keep writing to the labels; safe when no timer was created.
     */
    public void onDestory() {
        if (countTimer != null) {
            countTimer.cancel();
        }
    }

    public interface JumpCallback {
        void afterJump();
    }

    public class CountTimer extends CountDownTimer {

        public CountTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            // Shows an all-zero time instead of formatting the final tick, and mirrors it to the
            // bound TextView.
            tvReminderTime.setText("剩余 00:00:00:0");
            if(OpenGroupItemView.this.textView != null){
                OpenGroupItemView.this.textView.setText(tvReminderTime.getText());
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick stores the remaining time and updates both labels with the same text.
            String currentTime = formatter.format(millisUntilFinished);
            remainderTime = millisUntilFinished;
            tvReminderTime.setText(String.format("剩余 %s", currentTime));
            if(OpenGroupItemView.this.textView != null){
                OpenGroupItemView.this.textView.setText(tvReminderTime.getText());
            }

        }
    }
}
