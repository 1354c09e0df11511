package cn.brimelor.mobile.pipiplayer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import cn.brimelor.mobile.pipiplayer.R;

/**
 * 选集按钮: 每集一个按钮, 正序或逆序显示, 最后播放的一集高亮
 */
public class PlayButtonsAdapter extends BaseAdapter {

    private ArrayList<String> list = new ArrayList<String>();
    private boolean ordered;
    private int positinID = -1;

    public PlayButtonsAdapter(boolean ordered) {
        this.ordered = ordered;
    }

    public void reflash(ArrayList<String> list) {
        this.list = list == null ? new ArrayList<String>() : list;
        notifyDataSetChanged();
    }

    public ArrayList<String> getList() {
        return list;
    }

    public void setOrdered(boolean ordered) {
        this.ordered = ordered;
        notifyDataSetChanged();
    }

    public void setPositinID(int positinID) {
        this.positinID = positinID;
        notifyDataSetChanged();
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
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playbutton, parent, false);
        }
        TextView num = (TextView) convertView.findViewById(R.id.play_num);
        int index = index(position);
        num.setText(String.valueOf(index + 1));
        num.setSelected(index == positinID);
        return convertView;
    }
}
