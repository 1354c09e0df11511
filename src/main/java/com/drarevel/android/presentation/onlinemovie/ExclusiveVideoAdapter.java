/*
 * Shows a list of exclusive videos with a name, a view count, a thumbnail, an optional type badge,
 * and either the duration or a playing marker, and it tracks one selected row. Tapping a row that
 * is not selected goes through setSelectedIndex, and so does initialSelectIndex. That method
 * stores the index, redraws the whole list and reports the choice to the listener passed to the
 * constructor. The selected index is a data index, and -1 means nothing is selected. An analytics
 * event is logged only when a tap changes the selection.
 */
package com.drarevel.android.presentation.onlinemovie;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarevel.android.common.view.recyclerview.adapter.HeaderFooterAdapter;
import com.drarevel.android.common.view.recyclerview.adapter.RecyclerViewHolder;
import com.drarevel.android.domain.repository.onlinemovie.model.ExclusiveVideo;
import com.drarevel.android.image.service.quality.ImageQualityUtil;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.utils.Formatter;

public class ExclusiveVideoAdapter extends HeaderFooterAdapter<ExclusiveVideo> {

    /**
     * Size values handed to ImageQualityUtil when it builds the thumbnail address requested for
     * each row.
     */
    private final int[] IMAGE_SIZE_TRAILER_THUMBNAIL = {125, 70, 3};

    private OnItemClickListener listener;
    private IAnalyseClient analyseClient;
    /**
     * Data index of the row marked as playing, where -1 means none. Only setSelectedIndex writes a
     * real index, and it keeps the value inside the data range.
     */
    private int selectedIndex = -1;

    public ExclusiveVideoAdapter(Context context, OnItemClickListener listener) {
        super(context);
        this.listener = listener;
        this.analyseClient = MovieServiceLoader.getService(context, IAnalyseClient.class);
    }

    @Override
    protected View createDataItemView(ViewGroup parent, int viewType) {
        return mInflater.inflate(R.layout.drarevel_online_exclusive_item, parent, false);
    }

    @Override
    protected void bindDataItem(RecyclerViewHolder holder, final int dataIndex) {
        // dataIndex is used both with getItem and in the comparison with selectedIndex, so
        // selection works in data-row positions, not adapter positions; this is why the fragment
        // adds the header count before scrolling.
        ExclusiveVideo data = getItem(dataIndex);
        holder.setText(R.id.text_name, data.videoName);
        holder.setText(R.id.text_name_time, String.format("观看：%1$s", Formatter.covertBigNumberCNWithoutDotZero(data.count)));
        mImageLoader.load((ImageView) holder.getView(R.id.image), ImageQualityUtil.addQualityV2WithWebp(data.img, IMAGE_SIZE_TRAILER_THUMBNAIL));
        TextView testType = (TextView) holder.getView(R.id.text_name_type);
        // Badge style and badge text are chosen separately from the same type, so a type with no
        // text from getVideoType hides the badge whatever style it got.
        if (ExclusiveVideo.isExclusiveType(data.type)) {
            testType.setBackgroundResource(R.drawable.drarevel_online_movie_exclusive_video_type);
            testType.setTextColor(Color.WHITE);
        } else {
            testType.setBackgroundResource(R.drawable.drarevel_online_exclusive_list_special_border);
            testType.setTextColor(0XFFFF9900);
        }
        CharSequence type = ExclusiveVideo.getVideoType(data.type);
        if (!TextUtils.isEmpty(type)) {
            testType.setText(type);
            testType.setVisibility(View.VISIBLE);
        } else {
            testType.setVisibility(View.GONE);
        }
        // The selected row shows a fixed playing label and its border in place of the duration;
        // every other row shows data.time formatted by stringForTime and hides the border.
        if (dataIndex == selectedIndex) {
            holder.setText(R.id.play_current_text, "播放中");
            holder.setVisibility(R.id.play_current_border, View.VISIBLE);
            holder.getView(R.id.text_name).setSelected(true);
        } else {
            holder.setText(R.id.play_current_text, Formatter.stringForTime(data.time, false));
            holder.setVisibility(R.id.play_current_border, View.GONE);
            holder.getView(R.id.text_name).setSelected(false);
        }
        // The click listener is set again on each bind because row views are reused for other
        // items, so each listener captures the dataIndex of the current bind.
        holder.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the row that is already selected does nothing, so neither the listener
                // nor the analytics event fires twice.
                if (dataIndex != selectedIndex) {
                    setSelectedIndex(dataIndex);
                    analyseClient.logMge("b_38ktghbv");
                }
            }
        });
    }

    /**
     * Clearing to -1 first makes the inequality check in setSelectedIndex pass even when index
     * equals the current selection, so the listener is told again after new data arrives. An index
     * outside the data, for example 7 with 5 items, leaves nothing selected.
     */
    public void initialSelectIndex(int index) {
        selectedIndex = -1;
        setSelectedIndex(index);
    }

    /**
     * Ignores a value that is unchanged, negative or past the end, and ignores null data.
     * Otherwise it stores the index, redraws every row so both the old and the new row update, and
     * then passes the item and index to the listener.
     */
    public void setSelectedIndex(int selectedIndex) {
        if (this.selectedIndex != selectedIndex
                && selectedIndex >= 0
                && getData() != null
                && selectedIndex < getDataCount()) {
            this.selectedIndex = selectedIndex;
            notifyDataSetChanged();
            if (listener != null) {
                listener.onItemSelected(getItem(this.selectedIndex), this.selectedIndex);
            }
        }
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * Returns 0 when no data is set, so the range checks here and in the fragment treat a missing
     * list as empty.
     */
    public int getDataCount() {
        return getData() != null ? getData().size() : 0;
    }

    public interface OnItemClickListener {
        void onItemSelected(ExclusiveVideo video, int position);
    }

}
