/*
 * Turns chat entries into RecyclerView rows, each one text view showing the sender name and then
 * the message. The base adapter drives the work: createDataItemView inflates the same row layout
 * for every view type, and bindDataItem builds the row text with createSpannableString, which
 * colors only the name.
 */
package com.drarevel.android.presentation.stream.ui.common;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarevel.android.common.view.recyclerview.adapter.HeaderFooterAdapter;
import com.drarevel.android.common.view.recyclerview.adapter.RecyclerViewHolder;
import com.drarevel.android.presentation.liveroom.R;
import com.drarevel.android.presentation.stream.bean.LiveRoomChatBean;
import com.drarevel.android.presentation.stream.utils.LiveConstants;

/**
 * 直播间聊天文本内容展示
 */
public class MYLiveRoomChatAdapter extends HeaderFooterAdapter<LiveRoomChatBean> {

    public MYLiveRoomChatAdapter(Context context) {
        super(context);
    }


    @Override
    protected View createDataItemView(ViewGroup parent, int viewType) {
        return mInflater.inflate(R.layout.drarevel_liveroom_chat_item, parent, false);
    }

    @Override
    protected void bindDataItem(RecyclerViewHolder holder, int position) {
        LiveRoomChatBean bean = getItem(position);
        //message
        TextView infoView = (TextView) holder.getView(R.id.info);
        infoView.setText(createSpannableString(bean));
    }

    private SpannableString createSpannableString(LiveRoomChatBean bean) {
        // Two spaces separate name and content, and the name must come first, because the span
        // below is measured from index 0.
        SpannableString spannableString = new SpannableString(bean.getSenderName() + "  " + bean.getContent());
        // Member-enter entries get the first color and every other type gets the second.
        int color = Color.parseColor(bean.getType() == LiveConstants.MEMBER_ENTER ? "#FFA22D" : "#FFDB53");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        // The span covers indices 0 up to the name length, so for sender "abc" only characters 0
        // to 2 are colored. EXCLUSIVE_EXCLUSIVE keeps the span from growing over text inserted at
        // either edge.
        spannableString.setSpan(colorSpan, 0, bean.getSenderName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
