package com.drarevel.android.common.view.recyclerview.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * An adapter whose items fall into sections; the header of the section at the top stays pinned
 * (PinnedSectionHeaderHelper, PinnedSectionedListView).
 */
public interface PinnedSectionedHeaderAdapter {
    boolean isSectionHeader(int position);

    int getSectionForPosition(int position);

    View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    int getSectionHeaderViewType(int section);

    int getCount();
}
