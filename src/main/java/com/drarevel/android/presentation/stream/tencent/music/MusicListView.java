/*
 * A single-choice list of audio entries whose adapter is built from the list passed to setupList.
 * getAdapter and getCount answer from the fields kept here, not from the list view's own state.
 */
package com.drarevel.android.presentation.stream.tencent.music;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

public class MusicListView extends ListView {

    private BaseAdapter mAdapter;
    private List<TCAudioControl.MediaEntity> mData;

    @Override
    public BaseAdapter getAdapter() {
        return mAdapter;
    }

    public MusicListView(Context context) {
        super(context);
        setChoiceMode(CHOICE_MODE_SINGLE);
    }

    public MusicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_SINGLE);
    }

    /**
     * Stores the list and wraps the same list in a new adapter, replacing any earlier adapter.
     */
    public void setupList(LayoutInflater inflater, List<TCAudioControl.MediaEntity> data) {
        mData = data;
        mAdapter = new MusicListAdapter(inflater, data);
        setAdapter(mAdapter);
    }

    /**
     * Only swaps the list that getCount reads; the adapter keeps the list it was given in
     * setupList.
     */
    public void setData(List<TCAudioControl.MediaEntity> data) {
        mData = data;
    }


    @Override
    public int getCount() {
        return mData.size();
    }
}
