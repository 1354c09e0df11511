package cn.brimelor.mobile.pipiplayer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.shortvideo.HitsBean;
import cn.brimelor.mobile.pipiplayer.shortvideo.HitsInfo;
import cn.brimelor.mobile.pipiplayer.shortvideo.IShortVideoView;
import cn.brimelor.mobile.pipiplayer.shortvideo.ShortVideoPlayerActivity;
import cn.brimelor.mobile.pipiplayer.shortvideo.ShortVideoPresenter;
import cn.brimelor.mobile.pipiplayer.util.DataUtil;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面热点栏: 第一页热点短视频的列表, 点击从该条起在短视频播放页播放("data" 为列表的 JSON, "distance" 为位置)
 */
public class VideoFragment extends BaseMvpFragment<IShortVideoView, ShortVideoPresenter> implements IShortVideoView {

    private ArrayAdapter<String> adapter;
    private List<HitsBean> videos = new ArrayList<HitsBean>();

    @Override
    public ShortVideoPresenter createPresenter() {
        return new ShortVideoPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(getActivity(), ShortVideoPlayerActivity.class);
                intent.putExtra("data", new Gson().toJson(videos));
                intent.putExtra("distance", position);
                startActivity(intent);
            }
        });
        mPresenter.loadData(0);
        return listView;
    }

    @Override
    public void onLoadVideoSuccess(HitsInfo hitsInfo) {
        videos = hitsInfo.getHits().getHitsList();
        adapter.clear();
        for (HitsBean video : videos) {
            adapter.add(video.get_source().getName());
        }
    }

    @Override
    public void onLoadAllVideos() {
    }

    @Override
    public void onFailed() {
        DataUtil.getToast(R.string.NO_DATA_RETURN);
    }

    @Override
    public void onUnLogin() {
    }

    @Override
    public void onClickLikeSuccess(int state) {
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }
}
