package cn.brimelor.mobile.pipiplayer.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 以现成的 View 为页面的 ViewPager 适配器(引导页)
 */
public class ScrollPageAdapter extends PagerAdapter {

    private List<View> viewlist = new ArrayList<>();

    public void setViewlist(List<View> viewlist) {
        this.viewlist = viewlist;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return viewlist.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = viewlist.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
