/*
 * Hosts a video list fragment in a full-screen activity, taking the channel and start position
 * either from intent extras or from a link URI's query parameters. It finishes when the intent is
 * null or the link is incomplete or non-numeric. A back button finishes the activity. A second
 * button adds a small panel window beside itself, which is removed two seconds later or when
 * tapped; a tap also calls spamVideo on the fragment. The popup view is inflated once and reused,
 * and onStop calls pauseMeg on the fragment.
 */
package com.drarevel.android.presentation.littlevideo.page;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.drarevel.android.common.view.WindowManagerHelper;
import com.drarevel.android.presentation.base.compat.MovieCompatActivity;
import com.drarevel.android.presentation.littlevideo.R;
import com.drarevel.utils.DimenUtils;

public class LittleVideoActivity extends MovieCompatActivity {

    public static final String KEY_CLICKED_VIDEO_INDEX = "clicked_video_index";
    public static final String VIDEO_SHOULD_TOAST = "video_should_toast";
    public static final String CHANNEL_ID = "channel_id";
    public static final String LITTLE_VIDEO = "little_video";
    private int channelId;
    private long videoId;
    private LittleVideoFragment listFragment;
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public String getCid() {
        return "c_movie_kpxsdonc";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drarevel_littlevideo_activity);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        spam = (ImageView) findViewById(R.id.spam);
        spam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup();
            }
        });
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else if (intent.getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            // Bundle.getInt returns 0 when a key is absent, so a missing channel or index becomes
            // 0.
            channelId = bundle.getInt(CHANNEL_ID);
            int index = bundle.getInt(KEY_CLICKED_VIDEO_INDEX);
            listFragment = LittleVideoFragment.getInstance(channelId, index);
            // commitAllowingStateLoss does not throw when the activity state has already been
            // saved.
            getSupportFragmentManager().beginTransaction().
                    replace(R.id.video_list_container, listFragment).commitAllowingStateLoss();

        } else if (intent.getData() != null) {
            Uri link = intent.getData();
            String params = link.getQueryParameter("feedchannelid");
            // This local shadows the videoId field, so the parsed value is stored through
            // this.videoId.
            String videoId = link.getQueryParameter("id");
            String videoUrl = link.getQueryParameter("videourl");
            // All three query parameters are required; any null or empty one ends the activity.
            if (TextUtils.isEmpty(videoId) || TextUtils.isEmpty(params) || TextUtils.isEmpty(videoUrl)) {
                finish();
                return;
            }
            try {
                // A non-numeric channel or id throws NumberFormatException, which finishes the
                // activity.
                channelId = Integer.valueOf(params);
                this.videoId = Long.valueOf(videoId);
            } catch (NumberFormatException e) {
                finish();
                return;
            }
            // A linked video always starts at index 0, with the id and URL handed over by
            // setVideoInfo.
            listFragment = LittleVideoFragment.getInstance(channelId, 0);
            listFragment.setVideoInfo(this.videoId, videoUrl);
            getSupportFragmentManager().beginTransaction().
                    replace(R.id.video_list_container, listFragment).commitAllowingStateLoss();
        }
    }

    private View popView;
    private ImageView spam;

    private void showPopup() {
        if (popView == null) {
            popView = LayoutInflater.from(this).inflate(R.layout.drarevel_littlevideo_spam_tips, null);
        }
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Attached to the spam button's window token as a panel; FLAG_NOT_FOCUSABLE leaves key
        // input with the activity.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.packageName = getPackageName();
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        layoutParams.format = PixelFormat.RGBA_8888;
        int[] loc = new int[2];
        spam.getLocationOnScreen(loc);
        layoutParams.token = spam.getWindowToken();
        // With RIGHT gravity, x counts from the screen's right edge: screen 1080, button at 900
        // with width 60 gives 120, then reduced by dp2px(8).
        layoutParams.x = DimenUtils.getScreenWidth() - loc[0] - spam.getWidth() - DimenUtils.dp2px(8);
        // Places the popup's top dp2px(8) below the button's vertical middle.
        layoutParams.y = loc[1] + spam.getHeight() / 2 + DimenUtils.dp2px(8);
        WindowManagerHelper.addView(this.getWindowManager(), popView, layoutParams);
        // After 2000 ms, all pending callbacks on the handler are cleared before the popup is
        // hidden.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacksAndMessages(null);
                hidePopup();
            }
        }, 2000);
        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listFragment.spamVideo();
                hidePopup();
            }
        });
    }

    /**
     * Only removes the view when both it and the window manager exist.
     */
    public void hidePopup() {
        if ((popView != null) && (this.getWindowManager() != null)) {
            WindowManagerHelper.removeView(this.getWindowManager(), popView);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // listFragment stays null when the intent had neither extras nor data, or the link was
        // rejected.
        if (listFragment != null) {
            listFragment.pauseMeg();
        }
    }
}
