package cn.brimelor.mobile.pipiplayer.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 横向排成一行的列表
 */
public class HorizontalListView extends GridView {

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            setNumColumns(Math.max(1, getAdapter().getCount()));
        }
    };

    public HorizontalListView(Context context) {
        super(context);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (getAdapter() != null) {
            getAdapter().unregisterDataSetObserver(observer);
        }
        super.setAdapter(adapter);
        adapter.registerDataSetObserver(observer);
        setNumColumns(Math.max(1, adapter.getCount()));
    }
}
