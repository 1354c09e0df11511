package cn.brimelor.mobile.pipiplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import cn.brimelor.mobile.pipiplayer.DownCenter;
import cn.brimelor.mobile.pipiplayer.DownTask;
import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.beans.DownLoadInfo;
import cn.brimelor.mobile.pipiplayer.beans.MovieInfo;
import cn.brimelor.mobile.pipiplayer.local.libvlc.LibVlcException;

/**
 * 下载选集: 影片当前播放源的每集一个按钮, 正序或逆序显示; 点一集加入下载中心, 已加入的集高亮
 */
public class DownButtonsAdapter extends BaseAdapter {

    // 下载状态 2 暂停: 加入后由下载中心按同时下载数开始
    private static final int STATE_PAUSE = 2;

    private Context context;
    private MovieInfo movieInfo;
    private ArrayList<String> list = new ArrayList<String>();
    private boolean ordered;

    public DownButtonsAdapter(Context context, MovieInfo movieInfo) {
        this.context = context;
        this.movieInfo = movieInfo;
        reflash();
    }

    /**
     * 按影片当前的播放源重建按钮
     */
    public void reflash() {
        ArrayList<String> urls = movieInfo.getPlayList() == null ? null : movieInfo.getPlayList().get(movieInfo.getTag());
        list = urls == null ? new ArrayList<String>() : urls;
        notifyDataSetChanged();
    }

    public void setOrdered(boolean ordered) {
        this.ordered = ordered;
    }

    // 逆序时第 position 个按钮对应列表中的 count - 1 - position
    private int index(int position) {
        return ordered ? position : list.size() - 1 - position;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(index(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_playbutton, parent, false);
        }
        TextView num = (TextView) convertView.findViewById(R.id.play_num);
        final int index = index(position);
        num.setText(String.valueOf(index + 1));
        DownCenter center = DownCenter.getExistingInstance();
        num.setSelected(center != null && findTask(center, index) != null);
        num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download(index);
            }
        });
        return convertView;
    }

    private DownTask findTask(DownCenter center, int index) {
        for (DownTask task : center.getDownTaskList()) {
            DownLoadInfo info = task.getDownLoadInfo();
            if (info.getDownPosition() == index && movieInfo.getId() != null && movieInfo.getId().equals(info.getDownID())) {
                return task;
            }
        }
        return null;
    }

    /**
     * 第 index 集还没有下载任务时加入下载中心
     */
    private void download(int index) {
        try {
            DownCenter center = DownCenter.getInstance();
            if (findTask(center, index) != null) {
                return;
            }
            DownLoadInfo info = new DownLoadInfo(movieInfo.getId(), movieInfo.getName(), movieInfo.getImg(),
                    list.get(index), index, list);
            info.setDownTag(movieInfo.getTag());
            info.setDownState(STATE_PAUSE);
            center.getDownTaskList().add(new DownTask(info));
            center.ResumeAllTask();
            notifyDataSetChanged();
        } catch (LibVlcException e) {
            e.printStackTrace();
        }
    }
}
