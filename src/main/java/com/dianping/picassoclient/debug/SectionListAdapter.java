package com.dianping.picassoclient.debug;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A list of sections, each a title row followed by the rows of that section's adapter.
 */
public class SectionListAdapter extends BaseAdapter {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    public final Map<String, Adapter> sections = new LinkedHashMap<>();

    private final Context context;

    public SectionListAdapter(Context context) {
        this.context = context;
    }

    public void addSection(String title, Adapter adapter) {
        sections.put(title, adapter);
    }

    @Override
    public int getCount() {
        int count = 0;
        for (Adapter adapter : sections.values()) {
            count += adapter.getCount() + 1;
        }
        return count;
    }

    /** The section title for a title row, otherwise the item of the section's adapter. */
    @Override
    public Object getItem(int position) {
        for (Map.Entry<String, Adapter> section : sections.entrySet()) {
            int size = section.getValue().getCount() + 1;
            if (position == 0) {
                return section.getKey();
            }
            if (position < size) {
                return section.getValue().getItem(position - 1);
            }
            position -= size;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        for (Adapter adapter : sections.values()) {
            int size = adapter.getCount() + 1;
            if (position == 0) {
                return TYPE_HEADER;
            }
            if (position < size) {
                return TYPE_ITEM;
            }
            position -= size;
        }
        return TYPE_ITEM;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int sectionPosition = position;
        for (Map.Entry<String, Adapter> section : sections.entrySet()) {
            int size = section.getValue().getCount() + 1;
            if (sectionPosition == 0) {
                TextView header = convertView instanceof TextView && getItemViewType(position) == TYPE_HEADER
                        ? (TextView) convertView : new TextView(context);
                header.setText(section.getKey());
                header.setTypeface(Typeface.DEFAULT_BOLD);
                header.setBackgroundColor(0xffeeeeee);
                header.setPadding(24, 12, 24, 12);
                return header;
            }
            if (sectionPosition < size) {
                return section.getValue().getView(sectionPosition - 1, convertView, parent);
            }
            sectionPosition -= size;
        }
        return convertView;
    }
}
