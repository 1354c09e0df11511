package cn.brimelor.mobile.pipiplayer.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.brimelor.mobile.pipiplayer.beans.DownLoadInfo;
import cn.brimelor.mobile.pipiplayer.shortvideo.LVideoView;

/**
 * 播放一集影片(参数 downInfo 的播放地址)
 */
public class Fragment_VideoPlayer extends Fragment {

    private LVideoView player;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        player = new LVideoView(getContext());
        DownLoadInfo downInfo = (DownLoadInfo) getArguments().getSerializable("downInfo");
        if (downInfo != null && downInfo.getDownUrl() != null) {
            player.startPlay(downInfo.getDownUrl());
        }
        return player;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        player.stopPlay();
    }
}
