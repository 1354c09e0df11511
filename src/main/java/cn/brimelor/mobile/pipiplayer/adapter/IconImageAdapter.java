package cn.brimelor.mobile.pipiplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.util.StringUtils;

/**
 * 播放源(线路)选择: 图标与名称
 */
public class IconImageAdapter extends BaseAdapter {

    private Context context;
    private List<String> list = new ArrayList<String>();

    public IconImageAdapter(Context context) {
        this.context = context;
    }

    public void reflash(List<String> list) {
        this.list = list == null ? new ArrayList<String>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_iconimage, parent, false);
        }
        String tag = getItem(position);
        ((TextView) convertView.findViewById(R.id.icon_name)).setText(tag);
        ImageView icon = (ImageView) convertView.findViewById(R.id.icon_img);
        String source = PipiPlayerConstant.getInstance().sourcesList.get(tag);
        if (StringUtils.isNumber(source)) {
            Glide.with(context).load(Integer.parseInt(source)).into(icon);
        } else {
            Glide.with(context).load(source).into(icon);
        }
        return convertView;
    }
}
