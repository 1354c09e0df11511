package com.drarevel.android.common.view.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarevel.android.common.view.recyclerview.adapter.PinnedSectionedHeaderAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PinnedSectionHeaderHelperTest {

    /** Sections "A" and "B" of 30 rows each, each opened by a header row; both headers share one view type. */
    private static class Sections extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PinnedSectionedHeaderAdapter {
        TextView pinned;

        @Override
        public int getItemCount() {
            return 60;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(row(parent)) {};
        }

        private static TextView row(ViewGroup parent) {
            TextView row = new TextView(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
            return row;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(position < 30 ? "A" : "B");
        }

        @Override
        public boolean isSectionHeader(int position) {
            return position % 30 == 0;
        }

        @Override
        public int getSectionForPosition(int position) {
            return position - position % 30;
        }

        @Override
        public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
            pinned = convertView != null ? (TextView) convertView : row(parent);
            pinned.setText(section < 30 ? "A" : "B");
            return pinned;
        }

        @Override
        public int getSectionHeaderViewType(int section) {
            return 0;
        }

        @Override
        public int getCount() {
            return getItemCount();
        }
    }

    @Test
    public void thePinnedHeaderShowsTheSectionScrolledInto() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HeaderFooterRcview list = new HeaderFooterRcview(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        Sections sections = new Sections();
        list.setAdapter(sections);
        PinnedSectionHeaderHelper.enablePinnedSectionHeader(list, sections);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        list.scrollBy(0, 500);
        assertEquals("A", sections.pinned.getText().toString());
        list.scrollBy(0, 1500);
        assertEquals("B", sections.pinned.getText().toString());
    }
}
