/*
 * Binds trailer entries into list rows and keeps track of one selected row. Each row shows the
 * title, the formatted duration and a rounded thumbnail. The selected row shows play_current_text
 * instead of play_icon and marks its title as selected. Tapping an unselected row goes through
 * setSelectedIndex, which redraws the old and new rows and reports the choice to the listener
 * given at construction. selectedIndex starts at -1, so no row is selected until setSelectedIndex
 * gets an index inside the data.
 */
package com.drarevel.android.presentation.trailer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.drarevel.android.common.view.RoundImageView;
import com.drarevel.android.common.view.recyclerview.HeaderFooterRcview;
import com.drarevel.android.common.view.recyclerview.adapter.HeaderFooterAdapter;
import com.drarevel.android.common.view.recyclerview.adapter.RecyclerViewHolder;
import com.drarevel.android.domain.trailer.models.TrailerBean;
import com.drarevel.android.image.service.quality.ImageQualityUtil;
import com.drarevel.utils.DimenUtils;
import com.drarevel.utils.Formatter;

public class TrailerListAdapter extends HeaderFooterAdapter<TrailerBean> {

    /**
     * Size and quality values handed to ImageQualityUtil when it builds each thumbnail address.
     */
    private final int[] IMAGE_SIZE_TRAILER_THUMBNAIL = new int[]{125, 70, 3};
    private OnItemClickListener listener;
    /**
     * Holds -1 until a valid index is set, because setSelectedIndex only accepts indices from 0 to
     * getDataCount() - 1.
     */
    private int selectedIndex;

    public TrailerListAdapter(Context context, HeaderFooterRcview recyclerView, OnItemClickListener listener) {
        super(context);
        this.listener = listener;
        selectedIndex = -1;
    }

    @Override
    protected View createDataItemView(ViewGroup parent, int viewType) {
        return mInflater.inflate(R.layout.drarevel_trailer_list_item, parent, false);
    }

    @Override
    protected void bindDataItem(RecyclerViewHolder holder, final int dataIndex) {
        final TrailerBean item = getItem(dataIndex);
        //左右补边距
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.getView().getLayoutParams();
        // Rows at the two ends get 15dp on their outer side, and inner rows get 7dp on the left
        // and nothing on the right. With three items, row 0 gets left 15, row 1 gets left 7, and
        // row 2 gets left 7 and right 15. A single item gets 15 on both sides.
        layoutParams.leftMargin = (dataIndex == 0) ? DimenUtils.dp2px(15f) : DimenUtils.dp2px(7f);
        layoutParams.rightMargin = dataIndex == getDataCount() - 1 ? DimenUtils.dp2px(15f) : 0;

        holder.setText(R.id.text_name, item.tl);
        holder.setText(R.id.text_time, Formatter.stringForTime(item.tm, false));
        RoundImageView imageView = (RoundImageView) holder.getView(R.id.image);
        imageView.setRadius(2);
        mImageLoader.load(imageView, ImageQualityUtil.addQualityV2WithWebp(item.img, IMAGE_SIZE_TRAILER_THUMBNAIL));
        // A new listener is set on every bind and captures that bind's dataIndex. Tapping the row
        // that is already selected does nothing, so the listener is not told again.
        holder.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataIndex != selectedIndex)
                    setSelectedIndex(dataIndex);
            }
        });
        // Both branches are needed because a recycled view keeps the visibility and selected state
        // of the row it last showed.
        if (dataIndex == selectedIndex) {
            holder.setVisibility(R.id.play_current_text, View.VISIBLE);
            holder.setVisibility(R.id.play_icon, View.GONE);
            holder.getView(R.id.text_name).setSelected(true);
        } else {
            holder.setVisibility(R.id.play_current_text, View.GONE);
            holder.setVisibility(R.id.play_icon, View.VISIBLE);
            holder.getView(R.id.text_name).setSelected(false);
        }
    }

    /**
     * Out-of-range indices, including -1, are ignored and the listener is not called. A new index
     * redraws the old row, if that index was valid, and the new one. Passing the current index
     * again skips the redraws but still calls onItemSelected.
     */
    public void setSelectedIndex(int selectedIndex) {
        if (!validatePosition(selectedIndex)) {
            return;
        }
        if (this.selectedIndex != selectedIndex) {
            int oldPosition = this.selectedIndex;
            this.selectedIndex = selectedIndex;
            if (validatePosition(oldPosition)) {
                notifyItemChanged(oldPosition);
            }
            notifyItemChanged(this.selectedIndex);
        }
        if (null != listener) {
            listener.onItemSelected(getItem(selectedIndex), selectedIndex);
        }

    }

    private boolean validatePosition(int selectedPosition) {
        return (selectedPosition >= 0) && (selectedPosition < getDataCount());
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int getDataCount() {
        // Null data counts as zero rows, so validatePosition rejects every index in that case.
        return null != getData() ? getData().size() : 0;
    }

    public interface OnItemClickListener {
        void onItemSelected(TrailerBean v, int pos);
    }
}
