package com.dianping.picasso.view.list;

import android.support.v7.widget.RecyclerView;

/**
 * A list view of Picasso: its items are shown by a RecyclerView inside it, filled by the given adapter.
 */
public interface ListComponentView {

    RecyclerView getInnerView();

    void setAdapter(RecyclerView.Adapter adapter);

    RecyclerView.Adapter getAdapter();
}
