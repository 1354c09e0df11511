package cn.brimelor.mobile.pipiplayer.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.adapter.Shouye_Adapter;
import cn.brimelor.mobile.pipiplayer.beans.MovieInfo;
import cn.brimelor.mobile.pipiplayer.parser.JsonUtil;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类页: 首页数据中参数 "type" 这一类的影片, 按组显示
 */
public class Fragment_Dianying extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String type = getArguments().getString("type");
        List<MovieInfo> items = new ArrayList<MovieInfo>();
        List<MovieInfo> home = JsonUtil.getCachesHomeData();
        if (home != null) {
            for (MovieInfo info : home) {
                if (type.equals(info.getType())) {
                    items.add(info);
                }
            }
        }
        StickyGridHeadersGridView grid = new StickyGridHeadersGridView(getActivity());
        grid.setNumColumns(3);
        grid.setAdapter(new Shouye_Adapter(getActivity(), items, R.layout.item_shouye_header,
                R.layout.item_shouye_grid, getFragmentManager()));
        return grid;
    }
}
