/*
 * Flattens country categories into one list of rows: each category that has countries gives a
 * header row showing its letter, followed by one row per country. getCount walks the data once,
 * records where every header sits in index and caches the total. getItemId maps a row back to its
 * category slot, and getView uses that slot plus the offset from the header to build a header row
 * or a country row. setData must come before getCount or getIndex, since it creates the index
 * list.
 */
package com.meituan.passport.country;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.passport.R;
import com.meituan.passport.pojo.CountryCodeCategory;

import java.util.ArrayList;
import java.util.List;

public class SelectCountryCodeAdapter extends BaseAdapter {
    private List<CountryCodeCategory> data;
    private LayoutInflater mInflater;
    /**
     * Cached row total; zero means it has not been computed yet.
     */
    private int count = 0;
    private List<Integer> index;

    public SelectCountryCodeAdapter(Context context) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setData(List<CountryCodeCategory> data) {
        this.data = data;
        this.index = new ArrayList<>();
    }

    public List<Integer> getIndex() {
        if(index.size()==0)
            getCount();
        return index;
    }

    @Override
    public int getCount() {
        // Example: categories A with 2 countries, B with none and C with 3 give index [0, 3] and
        // count 3 + 4 = 7.
        if(count!=0)
            return count;
        if (data == null)
            return count;
        for (CountryCodeCategory countryCode : data) {
            if (countryCode.countries == null || countryCode.countries.size() == 0) {
                continue;
            }
            index.add(count);
            // One header row plus one row per country.
            count += 1 + countryCode.countries.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Returns the slot of the last header at or before the position: with index [0, 3], position 2
     * stops at 3 and gives 0, and position 4 passes every entry and gives 1.
     */
    @Override
    public long getItemId(int position) {
        for (int i = 0; i < index.size(); i++) {
            if (index.get(i) > position) {
                return i - 1;
            }
        }
        return index.size() - 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        int id = (int) getItemId(position);
        // An offset of zero from its category's header marks a header row; keeping the two types
        // apart lets the list recycle views only within the same kind.
        if (position - index.get(id) == 0)
            return 0;
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int id = (int) getItemId(position);
        int pos = position - index.get(id);
        boolean flag = pos==0;
        if (convertView == null) {
            if (flag) {
                convertView = mInflater.inflate(R.layout.passport_select_country_textview, parent, false);
            } else {
                convertView = mInflater.inflate(R.layout.passport_select_country_item, parent, false);
            }
        }
        // The tag set on country rows here is what the fragments' click handlers read.
        if (flag && convertView instanceof TextView) {
            TextView textView = (TextView) convertView;
            textView.setText(categoryAt(id).letter);
        } else if (convertView instanceof LinearLayout) {
            // The offset is reduced by one because offset zero is the header: with index [0, 3],
            // position 4 is offset 1, the first country of slot 1.
            CountryCodeCategory.CountryAndCode countryAndCode = categoryAt(id).countries.get(pos - 1);
            TextView textView = convertView.findViewById(R.id.passport_country);
            textView.setText(countryAndCode.country);
            textView = convertView.findViewById(R.id.passport_code);
            textView.setText(countryAndCode.code);
            convertView.setTag(countryAndCode);
        }
        return convertView;
    }

    /**
     * Returns the category at the given slot, counting only categories with countries.
     */
    private CountryCodeCategory categoryAt(int slot) {
        // Slots skip empty categories just as getCount does, so slot 1 in the example above is C,
        // not B.
        for (CountryCodeCategory countryCode : data) {
            if (countryCode.countries == null || countryCode.countries.size() == 0) {
                continue;
            }
            if (slot-- == 0) {
                return countryCode;
            }
        }
        return null;
    }
}
