package cn.brimelor.mobile.pipiplayer.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import cn.brimelor.mobile.pipiplayer.DownCenter;
import cn.brimelor.mobile.pipiplayer.adapter.DownloadListAdapter;
import cn.brimelor.mobile.pipiplayer.local.libvlc.LibVlcException;

/**
 * 下载列表: 按影片列出下载任务
 */
public class Activity_DownLoad extends AppCompatActivity {

    private DownloadListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        adapter = new DownloadListAdapter(this, new Handler());
        try {
            adapter.setList(DownCenter.getInstance().getDownTaskList());
        } catch (LibVlcException e) {
            e.printStackTrace();
        }
        list.setAdapter(adapter);
        setContentView(list);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.unregisterReceiver(this);
    }
}
