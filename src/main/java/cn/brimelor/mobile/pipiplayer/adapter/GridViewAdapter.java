package cn.brimelor.mobile.pipiplayer.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.brimelor.mobile.pipiplayer.DownCenter;
import cn.brimelor.mobile.pipiplayer.DownTask;
import cn.brimelor.mobile.pipiplayer.beans.DownLoadInfo;

import java.util.List;

/**
 * 一部影片已下载/下载中的剧集; 删除到没有剧集时广播 UPDATE_BROAD(movieId), 下载列表据此去掉该影片
 */
public class GridViewAdapter extends BaseAdapter {

    public static final String UPDATE_BROAD = "cn.brimelor.mobile.pipiplayer.download.UPDATE";
    // 最近一次选择的播放源
    public static String lastSourceTag;

    private final Context context;
    private final String movieId;
    private final List<DownTask> tasks;

    public GridViewAdapter(Context context, String movieId, List<DownTask> tasks) {
        this.context = context;
        this.movieId = movieId;
        this.tasks = tasks;
    }

    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public DownTask getItem(int position) {
        return tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        DownLoadInfo info = tasks.get(position).getDownLoadInfo();
        ((TextView) convertView.findViewById(android.R.id.text1)).setText("第" + (info.getDownPosition() + 1) + "集");
        return convertView;
    }

    public void delete(int position) {
        DownCenter.getExistingInstance().delDownTask(tasks.remove(position));
        notifyDataSetChanged();
        if (tasks.isEmpty()) {
            Intent intent = new Intent(UPDATE_BROAD);
            intent.putExtra("movieId", movieId);
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }
}
