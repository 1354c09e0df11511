package cn.brimelor.mobile.pipiplayer.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

/**
 * 主页面底部各栏的页面; 每栏的图标由 getTabView 给出
 */
public class BottomBarAdapter extends FragmentPagerAdapter {
    private final Context context;
    private final List<Fragment> list;

    public BottomBarAdapter(Context context, FragmentManager manager, List<Fragment> list) {
        super(manager);
        this.context = context;
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    public View getTabView() {
        return new ImageView(context);
    }
}
