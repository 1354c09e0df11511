package cn.brimelor.mobile.pipiplayer.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.beans.MovieInfo;
import cn.brimelor.mobile.pipiplayer.parser.JsonUtil;
import cn.brimelor.mobile.pipiplayer.util.DataUtil;
import cn.brimelor.mobile.pipiplayer.util.HandlerUtil;
import cn.brimelor.mobile.pipiplayer.view.MovieTypesDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面首页: 首页数据(取不到时用上次的数据)的影片列表, 点击打开影片详情; 分类按钮打开分类对话框
 */
public class HomeFragment extends Fragment {

    private ArrayAdapter<String> adapter;
    private final List<MovieInfo> movies = new ArrayList<MovieInfo>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_fragment, container, false);
        view.findViewById(R.id.types).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MovieTypesDialog(getActivity()).show();
            }
        });
        ListView listView = (ListView) view.findViewById(R.id.home_list);
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(getActivity(), Activity_MovieInfo.class);
                intent.putExtra("movieInfo", movies.get(position));
                startActivity(intent);
            }
        });
        new HomeDataTask().execute();
        return view;
    }

    private class HomeDataTask extends AsyncTask<Void, Void, List<MovieInfo>> {
        @Override
        protected List<MovieInfo> doInBackground(Void... params) {
            List<MovieInfo> list = HandlerUtil.isConnect() ? JsonUtil.getHomeData(null) : null;
            return list != null ? list : JsonUtil.getCachesHomeData();
        }

        @Override
        protected void onPostExecute(List<MovieInfo> result) {
            if (result == null) {
                DataUtil.getToast(R.string.NO_DATA_RETURN);
                return;
            }
            movies.clear();
            adapter.clear();
            for (MovieInfo info : result) {
                if (!info.isAd()) {
                    movies.add(info);
                    adapter.add(info.getHeader() + " · " + info.getName());
                }
            }
        }
    }
}
