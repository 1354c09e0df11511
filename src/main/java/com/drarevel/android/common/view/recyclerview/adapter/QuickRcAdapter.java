package com.drarevel.android.common.view.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarevel.android.image.service.ImageLoader;
import com.drarevel.android.serviceloader.MovieServiceLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list whose subclasses inflate and bind the rows (images through the ImageLoader
 * service).
 */
public abstract class QuickRcAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    protected final Context mContext;
    protected final LayoutInflater mInflater;
    protected final ImageLoader mImageLoader;
    private List<T> data;

    public QuickRcAdapter(Context context, List<T> data) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mImageLoader = MovieServiceLoader.getService(context, ImageLoader.class);
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public abstract View inflaterItemView(ViewGroup parent, int type);

    protected abstract void bindData(RecyclerViewHolder holder, int position);

    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    /** The item at the position, or null outside the data. */
    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(inflaterItemView(parent, viewType));
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        bindData(holder, position);
    }
}
