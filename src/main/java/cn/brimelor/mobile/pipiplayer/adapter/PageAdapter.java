package cn.brimelor.mobile.pipiplayer.adapter;

import android.view.View;

import java.util.List;

/**
 * 以给定的 View 为页面的 ViewPager 适配器
 */
public class PageAdapter extends ScrollPageAdapter {

    public PageAdapter(List<View> viewList) {
        setViewlist(viewList);
    }
}
