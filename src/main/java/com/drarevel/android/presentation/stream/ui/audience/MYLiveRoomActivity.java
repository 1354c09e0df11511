/*
 * Full-screen activity that reads a room id from the launching intent's data URI and shows a
 * dispatch fragment for that room in live_container. The same fragment instance is created once
 * and shown again when a countdown finishes, so the room is loaded and routed again.
 */
package com.drarevel.android.presentation.stream.ui.audience;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.drarevel.android.presentation.base.compat.MovieCompatActivity;
import com.drarevel.android.presentation.liveroom.R;

import java.util.HashMap;
import java.util.Map;

public class MYLiveRoomActivity extends MovieCompatActivity implements CountDownFinishedListener{


    public static final String CID_LIVE_ROOM = "c_movie_euw33dkw";
    /**
     * Stays empty when the URI has no roomId or the lookup fails, and the empty value is passed on
     * to the fragment.
     */
    String mRoomId = "";

    MYLiveRoomDispatchFragment fragment;

    @Override
    public String getCid() {
        return CID_LIVE_ROOM;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configFullscreen();
        setContentView(R.layout.drarevel_liveroom_audience_room);
        // Only the "roomId" query parameter is read; for example, "?roomId=" yields an empty
        // string, so mRoomId keeps "".
        if(getIntent() != null && getIntent().getData() != null){
            Uri uri = getIntent().getData();
            try{
                // getQueryParameter throws on non-hierarchical URIs; the empty catch keeps the
                // default id in that case.
                String roomId = uri.getQueryParameter("roomId");
                if(!TextUtils.isEmpty(roomId)){
                    mRoomId = roomId;
                }
            }catch(Exception e){}
        }

        // Built once; onCountDownFinished reuses this instance.
        fragment = MYLiveRoomDispatchFragment.newInstance(mRoomId);

        showFragment();

    }

    @Override
    public Map<String, Object> getValLab() {
        // Holds the single "roomId" entry with the current id, possibly empty.
        Map<String, Object> map = new HashMap<>();
        map.put("roomId", mRoomId);
        return map;
    }

    @Override
    public void onCountDownFinished(String liveId) {
        showFragment();
    }

    private void configFullscreen() {

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void showFragment(){
        // Plain commit, unlike the fragment's own transactions, which allow state loss.
        getSupportFragmentManager().beginTransaction().replace(R.id.live_container, fragment).commit();
    }
}
