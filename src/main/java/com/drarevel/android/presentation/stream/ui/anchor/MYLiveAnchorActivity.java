/*
 * Full-screen host for the anchor's live fragment. On creation it turns the screen on and keeps it
 * awake, reads an optional roomId query parameter from the launching URI, and installs an anchor
 * fragment for that room in the live container. Back presses go to the fragment's exit
 * confirmation, and each touch event is passed to the fragment's audio control before normal
 * dispatch.
 */
package com.drarevel.android.presentation.stream.ui.anchor;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.drarevel.android.presentation.base.compat.MovieCompatActivity;
import com.drarevel.android.presentation.liveroom.R;

public class MYLiveAnchorActivity extends MovieCompatActivity {
    MYLiveAnchorFragment fragment;
    /**
     * Stays empty unless the URI has a non-empty roomId; the fragment is created with this value
     * either way.
     */
    String mRoomId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // 保持屏幕亮起
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.drarevel_liveroom_audience_room);

        if (getIntent() != null && getIntent().getData() != null) {
            Uri data = getIntent().getData();
            // Any exception while reading the query is swallowed, so the room id stays empty.
            try {
                String roomId = data.getQueryParameter("roomId");
                if (!TextUtils.isEmpty(roomId)) {
                    mRoomId = roomId;
                }
            } catch (Exception ignored) {
            }
        }
        fragment = MYLiveAnchorFragment.newInstance(mRoomId);
        getSupportFragmentManager().beginTransaction().replace(R.id.live_container, fragment)
                .commit();
    }

    @Override
    public void onBackPressed() {
        if (fragment != null) {
            // The default back handling is not called here, so leaving depends on the dialog.
            fragment.showExitInfoDialog("当前正在直播，是否退出直播？", false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (fragment != null) {
            fragment.dispatchAudioControl(ev);
        }
        // The fragment only observes the event; normal dispatch still decides whether it is
        // consumed.
        return super.dispatchTouchEvent(ev);
    }
}
