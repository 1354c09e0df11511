/*
 * Binds each Feed to a cell with thumbnail, author avatar and name, title and like control, and
 * forwards taps to an external Listener. Like state lives on the Feed objects: updateApprove and
 * onLogout change them and then request a partial rebind tagged "approve". onBindViewHolder
 * handles that rebind by redrawing only the like icon and count. Attach, detach and fragment-level
 * events are passed to each feed's time reporter together with an index.
 */
package com.drarevel.android.presentation.littlevideo.home;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarevel.android.common.view.author.AvatarView;
import com.drarevel.android.common.view.recyclerview.adapter.HeaderFooterAdapter;
import com.drarevel.android.common.view.recyclerview.adapter.RecyclerViewHolder;
import com.drarevel.android.image.service.ImageLoader;
import com.drarevel.android.presentation.littlevideo.R;
import com.drarevel.android.presentation.littlevideo.modle.Feed;
import com.drarevel.android.presentation.littlevideo.modle.LittleVideoListTimeReport;
import com.drarevel.android.presentation.littlevideo.utils.UtilsTool;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.utils.DimenUtils;

import java.util.List;

public class MYVideoListAdapter extends HeaderFooterAdapter<Feed> {
    /**
     * May stay null, in which case taps are ignored; it receives data indexes, not adapter
     * positions.
     */
    public Listener listener;
    private ImageLoader imageLoader;

    public MYVideoListAdapter(Context context) {
        super(context);
        imageLoader = MovieServiceLoader.getService(context, ImageLoader.class);
    }

    @Override
    protected View createDataItemView(ViewGroup parent, int viewType) {
        return mInflater.inflate(R.layout.drarevel_littlevideo_list_adapter_item, parent, false);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position, List<Object> payloads) {
        // Only the first payload is checked. An "approve" payload redraws the like icon and count
        // without reloading the thumbnail; any other payload, or none, goes through the base
        // adapter's full bind.
        if (payloads != null && !payloads.isEmpty() && "approve".equals(payloads.get(0))) {
            if (isDataItem(position)) {
                // Adapter positions count header rows, so the header count is subtracted; with one
                // header, position 3 maps to feed 2.
                final int dataIndex = position - getHeaderCount();
                final Feed feed = getItem(dataIndex);
                ImageView likeIv = (ImageView) holder.getView(R.id.video_item_like);
                TextView num = (TextView) holder.getView(R.id.video_item_like_num);
                likeIv.setSelected(feed.isAlreadyUp());
                if (feed.getUpCount() == 0) {
                    // A zero count shows a label instead of the number 0.
                    num.setText("点赞");
                } else {
                    num.setText(UtilsTool.formatNum(feed.getUpCount()));
                }
            }
        } else {
            super.onBindViewHolder(holder, position);
        }

        // Runs after either bind path, so recycled cells always get the fixed height.
        if (isDataItem(position)) {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            // Height is half the screen width scaled by 300/180; on a 1080 px wide screen that is
            // 540 / 180 * 300 = 900 px.
            layoutParams.height = (int) (DimenUtils.getScreenWidth() / 2f / 180f * 300f);
            holder.itemView.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void bindDataItem(RecyclerViewHolder holder, int position) {
        // Here position is used unchanged as the data index, so the base adapter must pass an
        // index with headers already removed.
        final int dataIndex = position;
        final Feed feed = getItem(dataIndex);
        TextView contentTv = (TextView) holder.getView(R.id.video_item_content);
        AvatarView avatarIv = (AvatarView) holder.getView(R.id.video_item_avatar);
        TextView nickNameTv = (TextView) holder.getView(R.id.video_item_nick_name);
        ImageView likeIv = (ImageView) holder.getView(R.id.video_item_like);
        TextView likeNumTv = (TextView) holder.getView(R.id.video_item_like_num);
        LinearLayout likeLl = (LinearLayout) holder.getView(R.id.video_item_like_ll);
        ImageView thumbIv = (ImageView) holder.getView(R.id.video_item_thumb);

        // A feed without a user gets an empty avatar URL and nickname.
        avatarIv.setAvatarUrl(feed.getUser() == null ? "" : feed.getUser().getAvatarurl());
        nickNameTv.setText(feed.getUser() != null ? feed.getUser().getNickName() : "");
        contentTv.setText(feed.getTitle());
        likeIv.setSelected(feed.isAlreadyUp());

        if (feed.getUpCount() == 0) {
            likeNumTv.setText("点赞");
        } else {
            likeNumTv.setText(UtilsTool.formatNum(feed.getUpCount()));
        }

        if (feed.getVideo() != null && !TextUtils.isEmpty(feed.getVideo().imgUrl)) {
            imageLoader.load(thumbIv, feed.getVideo().imgUrl);
        } else {
            // Clearing the image keeps a recycled cell from showing the previous feed's thumbnail.
            thumbIv.setImageDrawable(null);
        }

        // Both handlers capture the index and feed from this bind and are replaced on each rebind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(dataIndex, feed);
                }
            }
        });
        likeLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (listener != null) {
                    listener.onApproveClick(dataIndex, feed);
                }
            }
        });
    }

    /**
     * Changes one feed's like state and count locally and redraws only its like area. Out-of-range
     * indexes, null feeds and a state equal to the current one are ignored, so repeating a call
     * never counts twice. For example, liking a feed with 4 likes gives 5, and liking it again
     * stays at 5.
     */
    public void updateApprove(final int dataIndex, boolean alreadyUp) {
        final List<Feed> data = getData();
        if (data == null || data.size() <= dataIndex) {
            return;
        }
        final Feed feed = data.get(dataIndex);
        if (feed == null) {
            return;
        }
        if (feed.isAlreadyUp() == alreadyUp) {
            return;
        }
        feed.setAlreadyUp(alreadyUp);
        if (alreadyUp) {
            feed.setUpCount(feed.getUpCount() + 1);
        } else {
            // Unliking never goes below zero: a count of 0 stays 0.
            feed.setUpCount(Math.max(0, feed.getUpCount() - 1));
        }
        // The data index is shifted back by the header count to get the adapter position.
        notifyItemChanged(dataIndex + getHeaderCount(), "approve");
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only grid layouts are changed. The previous lookup is captured before it is replaced, so
        // the new one can delegate to it without calling itself.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = layoutManager.getSpanSizeLookup();
            final int spanCount = layoutManager.getSpanCount();
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isDataItem(position)) {
                        // Data cells keep the previous lookup's span, or one column when there was
                        // none.
                        if (spanSizeLookup != null) {
                            return spanSizeLookup.getSpanSize(position);
                        }
                        return 1;
                    } else {
                        // header/footer rows take the full width
                        return spanCount;
                    }
                }
            });
        }
    }

    public interface Listener {
        void onApproveClick(int dataIndex, Feed feed);

        void onItemClick(int dataIndex, Feed feed);
    }

    /**
     * Turns off every liked feed, lowering its count by one (not below zero) and redrawing just
     * its like area with the header offset applied.
     */
    public void onLogout() {
        if (getData() == null) {
            return;
        }
        for (int i = 0; i < getData().size(); i++) {
            Feed feed = getData().get(i);
            if (feed.isAlreadyUp()) {
                feed.setAlreadyUp(false);
                feed.setUpCount(Math.max(0, feed.getUpCount() - 1));
                notifyItemChanged(getHeaderCount() + i, "approve");
            }

        }

    }

    @Override
    public void onViewAttachedToWindow(RecyclerViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        List<Feed> data = getData();

        // The holder's layout position is used directly as the index into the feed list and is
        // passed to the reporter along with the attach event.
        if (data != null && data.size() > holder.getLayoutPosition()) {
            Feed feed = data.get(holder.getLayoutPosition());
            feed.littleVideoListTimeReport.report(
                    mContext,
                    LittleVideoListTimeReport.ReportType.VIEW_ATTACH,
                    holder.getLayoutPosition()
            );
        }

    }

    @Override
    public void onViewDetachedFromWindow(RecyclerViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        List<Feed> data = getData();

        // Mirrors the attach case with a detach event, using the same position lookup.
        if (data != null && data.size() > holder.getLayoutPosition()) {
            Feed feed = data.get(holder.getLayoutPosition());
            feed.littleVideoListTimeReport.report(
                    mContext,
                    LittleVideoListTimeReport.ReportType.VIEW_DETACH,
                    holder.getLayoutPosition()
            );
        }

    }

    /**
     * Sends the given event to every loaded feed's reporter, whether or not its cell is on screen,
     * tagged with the feed's index in the list.
     */
    public void reportFromFragment(LittleVideoListTimeReport.ReportType reportType) {

        List<Feed> data = getData();

        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                Feed feed = data.get(i);
                feed.littleVideoListTimeReport.report(
                        mContext,
                        reportType,
                        i
                );
            }
        }

    }

}
