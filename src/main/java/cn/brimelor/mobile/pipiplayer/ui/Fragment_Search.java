package cn.brimelor.mobile.pipiplayer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.asyctask.Search_HotKey_AsyncTask;
import cn.brimelor.mobile.pipiplayer.asyctask.Search_Key_AsyncTask;
import cn.brimelor.mobile.pipiplayer.asyctask.Search_Result_AsyncTask;
import cn.brimelor.mobile.pipiplayer.beans.MovieInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页: 热门搜索词, 输入联想词, 搜索结果; 参数 hide 为 true 时不显示标题栏
 */
public class Fragment_Search extends Fragment {

    private EditText searchEdit;
    private TextView searchTip;
    private ArrayAdapter<String> adapter;
    private List<MovieInfo> results = new ArrayList<MovieInfo>();
    private boolean showResults;

    // 热门搜索词(270)与联想词(257)
    private Handler keyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if ((msg.what == 270 || msg.what == 257) && !showResults) {
                showList((List<String>) msg.obj);
            }
        }
    };

    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showResults = true;
            results.clear();
            List<String> names = new ArrayList<String>();
            if (msg.what == 257) {
                results.addAll((List<MovieInfo>) msg.obj);
                for (MovieInfo info : results) {
                    names.add(info.getName());
                }
                searchTip.setText(R.string.search_result);
            } else if (msg.what == 262) {
                searchTip.setText(R.string.search_empty);
            } else {
                searchTip.setText(R.string.search_failed);
            }
            showList(names);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        if (getArguments() != null && getArguments().getBoolean("hide")) {
            view.findViewById(R.id.search_title).setVisibility(View.GONE);
        }
        searchEdit = (EditText) view.findViewById(R.id.search_edit);
        searchTip = (TextView) view.findViewById(R.id.search_tip);
        ListView listView = (ListView) view.findViewById(R.id.search_list);
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (showResults) {
                    Intent intent = new Intent(getActivity(), Activity_MovieInfo.class);
                    intent.putExtra("movieInfo", results.get(position));
                    startActivity(intent);
                } else {
                    search(adapter.getItem(position));
                }
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0 && searchEdit.hasFocus()) {
                    showResults = false;
                    new Search_Key_AsyncTask(keyHandler).execute(s.toString());
                }
            }
        });
        view.findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchEdit.length() > 0) {
                    search(searchEdit.getText().toString());
                }
            }
        });
        new Search_HotKey_AsyncTask(keyHandler).execute();
        return view;
    }

    private void search(String key) {
        searchEdit.clearFocus();
        searchEdit.setText(key);
        new Search_Result_AsyncTask(resultHandler).execute(key);
    }

    private void showList(List<String> list) {
        adapter.clear();
        adapter.addAll(list);
    }
}
