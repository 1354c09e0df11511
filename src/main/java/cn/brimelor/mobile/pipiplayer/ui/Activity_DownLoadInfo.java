package cn.brimelor.mobile.pipiplayer.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.brimelor.mobile.pipiplayer.DownCenter;
import cn.brimelor.mobile.pipiplayer.DownTask;
import cn.brimelor.mobile.pipiplayer.adapter.GridViewAdapter;
import cn.brimelor.mobile.pipiplayer.local.libvlc.LibVlcException;

import java.util.ArrayList;
import java.util.List;

/**
 * 一部影片的下载剧集(参数 movId, movie_name); 长按删除一集
 */
public class Activity_DownLoadInfo extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String movId = getIntent().getStringExtra("movId");
        setTitle(getIntent().getStringExtra("movie_name"));
        List<DownTask> tasks = new ArrayList<>();
        try {
            for (DownTask task : DownCenter.getInstance().getDownTaskList()) {
                if (task.getDownLoadInfo().getDownID().equals(movId)) {
                    tasks.add(task);
                }
            }
        } catch (LibVlcException e) {
            e.printStackTrace();
        }
        GridView grid = new GridView(this);
        grid.setNumColumns(4);
        final GridViewAdapter adapter = new GridViewAdapter(this, movId, tasks);
        grid.setAdapter(adapter);
        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.delete(position);
                return true;
            }
        });
        setContentView(grid);
    }
}
