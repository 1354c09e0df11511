package com.drarevel.android.presentation.stream.tencent.music;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One single-choice row per song: "title - singer", or the title alone.
 */
public class MusicListAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final List<TCAudioControl.MediaEntity> mData;

    public MusicListAdapter(LayoutInflater inflater, List<TCAudioControl.MediaEntity> data) {
        mInflater = inflater;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public TCAudioControl.MediaEntity getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : mInflater.inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        TCAudioControl.MediaEntity entity = getItem(position);
        view.setText(TextUtils.isEmpty(entity.singer) ? entity.title : entity.title + " - " + entity.singer);
        return view;
    }
}
