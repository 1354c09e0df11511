/*
 * Supplies the main pager with one fragment per channel title, kept in an internal copy of the
 * list. getItem builds a web fragment for channelStyle 3 and a feed fragment otherwise.
 * setPrimaryItem tracks the shown fragment so that refreshAll can reload it.
 */
package cn.brimelor.mobile.pipiplayer;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import cn.brimelor.mobile.pipiplayer.model.TabTitle;
import cn.brimelor.mobile.pipiplayer.privacy.PrivacyWebFragment;

import com.drarevel.android.presentation.feed.fragment.MainMediaPageFragment;

import java.util.ArrayList;
import java.util.List;

public class MovieMainPagerAdapter extends FragmentPagerAdapter {

    private final List<TabTitle> tabTitles = new ArrayList<>();
    private int currentPosition;
    private Fragment currentFragment;

    public MovieMainPagerAdapter(FragmentManager fm) {
        super(fm);
    }


    /**
     * Copies the list, so later changes to the caller's list do not reach the pager; null leaves
     * it empty.
     */
    public void setTabTitles(final List<TabTitle> tabTitles) {
        this.tabTitles.clear();
        if (null != tabTitles) {
            this.tabTitles.addAll(tabTitles);
        }
        this.notifyDataSetChanged();
    }

    public List<TabTitle> getTabTitles() {
        return tabTitles;
    }

    @Override
    public Fragment getItem(int position) {
        TabTitle tabTitle = tabTitles.get(position);
        if(tabTitle.channelStyle != 3) {
            return MainMediaPageFragment.getInstance(tabTitle.columnId, tabTitle.name);
        }
        return PrivacyWebFragment.newInstance(tabTitles.get(position).uri, tabTitles.get(position).name);
    }

    @Override
    public int getCount() {
        return tabTitles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles.get(position).name == null ? "" : tabTitles.get(position).name;
    }

    /**
     * FragmentPagerAdapter tags its fragments by this id, so a title with the same hashCode reuses
     * its existing fragment after the list is replaced.
     */
    @Override
    public long getItemId(int position) {
        return tabTitles.get(position).hashCode();
    }

    /**
     * POSITION_NONE makes the pager drop and re-add every page on notifyDataSetChanged.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void refreshCinemaPage(){
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        currentPosition = position;
        currentFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }

    public void refreshAll() {
        ((MainMediaPageFragment) currentFragment).refreshData();
    }

    /**
     * Falls back to the first title when the remembered position lies outside the current list.
     */
    public TabTitle getCurrentTabTitle() {
        if (currentPosition < 0 || currentPosition >= getCount()) {
            return tabTitles.get(0);
        }
        return tabTitles.get(currentPosition);
    }
}
