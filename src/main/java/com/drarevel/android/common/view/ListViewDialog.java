/*
 * Wraps an AlertDialog whose custom view is a list with one row per string in the given array. The
 * constructor builds the dialog and the list at once, so the click-listener setters and show work
 * right after construction. The two setter overloads replace each other's handler, since both set
 * the list's single item-click listener.
 */
package com.drarevel.android.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class ListViewDialog {

    private Context context;
    private String[] data;
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private ListView listView;
    private ListViewAdapter adapter;
    private OnListViewItemDialogListener listener;

    public ListViewDialog(Context context, String[] data) {
        this.context = context;
        this.data = data;
        init();
    }

    private void init() {
        builder = new AlertDialog.Builder(context);
        builder.setTitle(null);
        builder.setCancelable(true);
        dialog = builder.create();
        // getContentView also assigns listView and adapter, and the setters below depend on them.
        dialog.setView(getContentView());
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setItemOnClickListener(AdapterView.OnItemClickListener l) {
        if (listView != null) {
            listView.setOnItemClickListener(l);
        }
    }

    /**
     * The listener is kept in a field and read at click time, and it gets the clicked row's view,
     * that row's string from data and its position.
     */
    public void setItemOnClickListener(OnListViewItemDialogListener l) {
        listener = l;
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (listener != null) {
                        listener.onItemClick(view, data[position], position);
                    }
                }
            });
        }
    }

    private View getContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.drarevel_common_view_popupwindow_listview, null);
        listView = (ListView) view.findViewById(R.id.listview);
        adapter = new ListViewAdapter(context, data);
        listView.setAdapter(adapter);
        return view;
    }

    private static class ListViewAdapter extends BaseAdapter {

        private Context mContext;
        private String[] mData;

        public ListViewAdapter(Context context, String[] data) {
            mContext = context;
            mData = data;
        }

        @Override
        public int getCount() {
            // A null array gives an empty list rather than a failure.
            return mData != null ? mData.length : 0;
        }

        @Override
        public String getItem(int position) {
            // A null array or a position past the end gives an empty string.
            return mData != null && position < mData.length ? mData[position] : "";
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder;
            View view;
            // Rows are recycled: a row is inflated only when no old view is passed in, and its
            // TextView is cached in the tag so reused rows skip findViewById.
            if (convertView == null) {
                holder = new ItemHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.drarevel_common_view_popupwindow_listview_item, parent, false);
                holder.textView = (TextView) view.findViewById(R.id.text);
                view.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
                view = convertView;
            }

            String text = getItem(position);
            holder.textView.setText(text);
            return view;
        }
    }

    private static class ItemHolder {
        TextView textView;

    }

    /**
     * Gets the clicked row's view, the string shown in it and its index in the array.
     */
    public interface OnListViewItemDialogListener {
        void onItemClick(View view, String value, int position);
    }
}
