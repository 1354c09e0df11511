package com.drarevel.android.common.view.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarevel.android.image.service.ImageLoader;
import com.drarevel.android.serviceloader.MovieServiceLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter of data items between header views and footer views. Subclasses create and bind the
 * data rows by data index.
 */
public abstract class HeaderFooterAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER_BASE = Integer.MIN_VALUE / 2;

    protected final Context mContext;
    protected final LayoutInflater mInflater;
    protected final ImageLoader mImageLoader;
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private final Map<View, Integer> headerTypes = new HashMap<>();
    private int nextHeaderType = TYPE_HEADER_BASE;
    private List<T> data = new ArrayList<>();

    public HeaderFooterAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mImageLoader = MovieServiceLoader.getService(context, ImageLoader.class);
    }

    protected abstract View createDataItemView(ViewGroup parent, int viewType);

    protected abstract void bindDataItem(RecyclerViewHolder holder, int dataIndex);

    protected int getDataViewType(int dataIndex) {
        return 0;
    }

    public void onDestory() {
    }

    public void addHeaderView(View view) {
        if (!headers.contains(view)) {
            headers.add(view);
            notifyDataSetChanged();
        }
    }

    public void addFooterView(View view) {
        if (!footers.contains(view)) {
            footers.add(view);
            notifyDataSetChanged();
        }
    }

    public void removeHeaderView(View view) {
        if (headers.remove(view)) {
            headerTypes.remove(view);
            notifyDataSetChanged();
        }
    }

    public void removeFooterView(View view) {
        if (footers.remove(view)) {
            notifyDataSetChanged();
        }
    }

    public List<View> getHeaders() {
        return headers;
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public int getFooterCount() {
        return footers.size();
    }

    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    public int getDataCount() {
        return data.size();
    }

    /** Whether the adapter position shows a data item (not a header or footer). */
    public boolean isDataItem(int position) {
        return position >= headers.size() && position < headers.size() + getDataCount();
    }

    /** The item at the data index, or null outside the data. */
    public T getItem(int dataIndex) {
        return dataIndex >= 0 && dataIndex < data.size() ? data.get(dataIndex) : null;
    }

    /** The item shown at the adapter position (which counts the headers), or null for another row. */
    public T getItemFromViewIndex(int position) {
        return getItem(position - headers.size());
    }

    /** Adds the items after the current data. */
    public void appendData(List<T> items) {
        int start = headers.size() + data.size();
        data.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    /** Removes all data items; headers and footers stay. */
    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return headers.size() + getDataCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return headerViewType(headers.get(position));
        }
        int index = position - headers.size();
        if (index < getDataCount()) {
            return getDataViewType(index);
        }
        return TYPE_FOOTER_BASE + index - getDataCount();
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_FOOTER_BASE) {
            for (View header : headers) {
                if (headerViewType(header) == viewType) {
                    return new RecyclerViewHolder(detach(header));
                }
            }
        }
        if (viewType >= TYPE_FOOTER_BASE && viewType < TYPE_FOOTER_BASE + footers.size()) {
            return new RecyclerViewHolder(detach(footers.get(viewType - TYPE_FOOTER_BASE)));
        }
        return new RecyclerViewHolder(createDataItemView(parent, viewType));
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        int index = position - headers.size();
        if (index >= 0 && index < getDataCount()) {
            bindDataItem(holder, index);
        }
    }

    private int headerViewType(View view) {
        Integer type = headerTypes.get(view);
        if (type == null) {
            type = nextHeaderType++;
            headerTypes.put(view, type);
        }
        return type;
    }

    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return view;
    }
}
