package cn.brimelor.mobile.pipiplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 帐号管理的固定行: 个人资料、手机绑定(显示已绑定的手机号)、修改密码、登录记录
 */
public class MemberAccountAdapter extends BaseAdapter {

    private final String[] items = {"个人资料", "手机绑定", "修改密码", "登录记录"};
    private final LayoutInflater inflater;
    private String bindMobile = "未绑定";

    public MemberAccountAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setBindMobile(String bindMobile) {
        this.bindMobile = bindMobile;
        notifyDataSetChanged();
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
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(items[position]);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(position == 1 ? bindMobile : "");
        return convertView;
    }
}
