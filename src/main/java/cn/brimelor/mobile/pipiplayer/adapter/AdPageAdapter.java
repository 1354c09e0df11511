package cn.brimelor.mobile.pipiplayer.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 首页轮播图: 页数为 Integer.MAX_VALUE, 第 position 页显示第 position % size 张图, 循环翻页
 */
public class AdPageAdapter extends PagerAdapter {

    private List<View> mList;

    public AdPageAdapter(List<View> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mList.get(position % mList.size());
        // 图片少时同一张图会在相邻的页出现, 先从原来的位置取下
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 图片不多于 3 张时同一张图可能正被相邻的页显示, 不取下
        if (mList.size() > 3) {
            container.removeView((View) object);
        }
    }
}
