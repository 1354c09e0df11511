package cn.brimelor.mobile.pipiplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 设置页的固定行, 顺序与 Activity_MemberSetting.onItemClick 的位置一致
 */
public class MemberSettingAdapter extends BaseAdapter {

    private final String[] items = {"帐号管理", "播放与网络", "消息设置", "清除缓存", "存储位置", "帮助与反馈",
            "关于皮皮", "检查更新", "QQ联系", "微信公众号", "微博", "给皮皮打分"};
    private final LayoutInflater inflater;

    public MemberSettingAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(items[position]);
        return convertView;
    }
}
