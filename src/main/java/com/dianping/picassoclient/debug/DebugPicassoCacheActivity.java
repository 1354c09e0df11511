/*
 * Lists the JS names and group names held by PicassoCache in one two-section list, lets the user
 * narrow both sections by substring, and opens a detail screen for a tapped name. The master name
 * lists are read once in onCreate. Each section's ArrayAdapter holds its own copy, which the text
 * filter, the delete broadcast and the clear dialog empty and refill from the masters. A receiver
 * registered in onCreate for the "delete_js" action keeps the masters in step with deletions made
 * on the detail screen, and onDestroy unregisters it.
 */
package com.dianping.picassoclient.debug;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.dianping.picassocache.PicassoCache;
import com.dianping.picassoclient.R;

import java.util.ArrayList;

public class DebugPicassoCacheActivity extends Activity implements View.OnClickListener {

    /**
     * Section keys passed to addSection; every later sections.get lookup must use the same strings
     * to reach the adapters added here, including the "JS" and "Group" literals in the receiver.
     */
    private static final String JS_ADAPTER_KEY = "JS";
    private static final String GROUP_ADAPTER_KEY = "Group";

    EditText inputView;
    ListView listView;
    /**
     * Master lists of cached names as read in onCreate; they are pruned on deletion and emptied on
     * clear, but never re-read from the cache while this screen lives.
     */
    ArrayList<String> cacheJSNames;
    ArrayList<String> cacheGroupNames;
    private BroadcastReceiver broadcast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picasso_cache_debug);

        // 初始化 listview
        // PicassoCache 获取 js 列表和 group 列表
        cacheJSNames = PicassoCache.INSTANCE.getAllJSNames();
        cacheGroupNames = PicassoCache.INSTANCE.getAllGroupNames();
        SectionListAdapter adapter = new SectionListAdapter(this);
        // Each section gets a copy of its master list because ArrayAdapter.clear() empties the
        // list it was built on; sharing the master list would wipe it on the first filter pass.
        adapter.addSection(JS_ADAPTER_KEY, new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, new ArrayList<String>(cacheJSNames)));
        adapter.addSection(GROUP_ADAPTER_KEY, new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, new ArrayList<String>(cacheGroupNames)));


        inputView = (EditText) findViewById(R.id.picassocache_js_file_et);
        // input filter
        inputView.addTextChangedListener(inputWatcher);
        listView = (ListView) findViewById(R.id.picassocache_js_list_view);
        // set cache info adapter
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // jump to detail page
                // query the cache
                // show the detail
                SectionListAdapter sectionAdapter = (SectionListAdapter) listView.getAdapter();
                // The tapped entry is routed by membership: a name found in the JS master opens
                // the file view and anything else opens the group view, so a name present in both
                // lists opens as a file.
                String item = (String) sectionAdapter.getItem(i);
                if (cacheJSNames.contains(item)) {
                    DebugPicassoJSDetailActivity.searchJsFileInfo(adapterView.getContext(), item);
                } else {
                    DebugPicassoJSDetailActivity.searchJsGroupInfo(adapterView.getContext(), item);
                }

            }
        });

        findViewById(R.id.picassocache_clear_bt).setOnClickListener(this);

        // Handles deletions sent from the detail screen: the name is removed from the matching
        // master, and that section is refilled with the whole remaining master, so any filter
        // typed in the input box is not reapplied to it. Any type other than "js" is treated as a
        // group.
        broadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i("notify", "onReceive: " + intent.getStringExtra("name"));
                String name = intent.getStringExtra("name");
                String type = intent.getStringExtra("type");
                SectionListAdapter sectionAdapter = (SectionListAdapter) listView.getAdapter();
                if (type.equals("js")) {
                    ArrayAdapter adapter = (ArrayAdapter) sectionAdapter.sections.get("JS");
                    cacheJSNames.remove(name);
                    adapter.clear();
                    adapter.addAll(new ArrayList<String>(cacheJSNames));
                } else {
                    ArrayAdapter adapter = (ArrayAdapter) sectionAdapter.sections.get("Group");
                    cacheGroupNames.remove(name);
                    adapter.clear();
                    adapter.addAll(new ArrayList<String>(cacheGroupNames));
                }
                sectionAdapter.notifyDataSetChanged();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("delete_js");
        // Registered here and unregistered in onDestroy; the pair must stay together so the
        // receiver does not outlive the activity.
        registerReceiver(broadcast, filter);

    }

    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // charSequence  改变前字符串 不为 null
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // charSequence 改变后的字符串 不为 null
            // i  改变字符串开始的位置
            // i1 改变前的长度
            // i2 改变后的长度
            String s = inputView.getText().toString();

            SectionListAdapter sectionAdapter = (SectionListAdapter) listView.getAdapter();

            ArrayAdapter<String> jsAdapter = (ArrayAdapter<String>) sectionAdapter.sections.get(JS_ADAPTER_KEY);
            ArrayAdapter<String> groupAdapter = (ArrayAdapter<String>) sectionAdapter.sections.get(GROUP_ADAPTER_KEY);
            Log.i("textChange", "onTextChanged: " + filterNames(cacheJSNames, s));
            jsAdapter.clear();
            // filter cache
            jsAdapter.addAll(filterNames(cacheJSNames, s));

            groupAdapter.clear();
            groupAdapter.addAll(filterNames(cacheGroupNames, s));

            sectionAdapter.notifyDataSetChanged();
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // editable 内容改变后的字符串 不为 null
        }
    };

    /**
     * Returns a new list of the names that contain s, in master order. A null list or null s
     * yields an empty list, and an empty s matches every name, so clearing the input restores the
     * full sections. Example: names [home, homeList, detail] with s "home" gives [home, homeList].
     */
    private ArrayList<String> filterNames(ArrayList<String> names, String s) {
        ArrayList<String> filterNames = new ArrayList<>();
        if (names != null && s != null) {
            for (int n = 0, max = names.size(); n < max; n++) {
                String name = names.get(n);
                if (name.contains(s)) {
                    filterNames.add(name);
                }
            }
        }
        return filterNames;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.picassocache_clear_bt) {
            final AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("清空？");
            alert.setMessage("清空所有 Picasso Cache");
            alert.setPositiveButton("清空", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The cache is cleared first, then both masters and both section adapters, so
                    // the list shows nothing and later filtering has nothing to restore.
                    PicassoCache.INSTANCE.clearCache();
                    Toast.makeText(alert.getContext(), "清除成功", Toast.LENGTH_SHORT).show();

                    cacheJSNames.clear();
                    cacheGroupNames.clear();

                    SectionListAdapter sectionAdapter = (SectionListAdapter) listView.getAdapter();

                    ArrayAdapter<String> jsAdapter = (ArrayAdapter<String>) sectionAdapter.sections.get(JS_ADAPTER_KEY);
                    ArrayAdapter<String> groupAdapter = (ArrayAdapter<String>) sectionAdapter.sections.get(GROUP_ADAPTER_KEY);
                    jsAdapter.clear();
                    groupAdapter.clear();

                    sectionAdapter.notifyDataSetChanged();
                }
            });
            alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    Log.i("dialog", "onClick: cancel");
                }
            });
            alert.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcast);
    }
}
