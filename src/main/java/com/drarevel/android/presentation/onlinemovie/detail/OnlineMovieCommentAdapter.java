/*
 * Adapts a list of comments for a RecyclerView with header and footer support, drawing each
 * comment as either an empty-state row or a full comment row. The flag given to the constructor
 * chooses between a short preview and the full list. It decides whether rows are clickable,
 * whether the add-comment link shows, and how many lines the text may take. Row and link taps open
 * the movie's comment screen and log an analytics event. Taps on the approve count go to the
 * public listener field, and nothing happens if that field is null.
 */
package com.drarevel.android.presentation.onlinemovie.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarevel.android.common.view.RoundImageView;
import com.drarevel.android.common.view.recyclerview.adapter.HeaderFooterAdapter;
import com.drarevel.android.common.view.recyclerview.adapter.RecyclerViewHolder;
import com.drarevel.android.domain.repository.onlinemovie.model.CommentModel;
import com.drarevel.android.image.service.ImageLoader;
import com.drarevel.android.presentation.onlinemovie.R;
import com.drarevel.android.router.medium.MediumRouter;
import com.drarevel.android.router.medium.RouterUtils;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.utils.DimenUtils;
import com.drarevel.utils.Formatter;

public final class OnlineMovieCommentAdapter extends HeaderFooterAdapter<CommentModel> {

    private static final int TYPE_EMPTY = 0;
    private static final int TYPE_COMMENT = 1;
    public Listener listener;
    private final MediumRouter mMediumRouter;
    private final ImageLoader mImageLoader;
    private final boolean mIsFromDetailFragment;


    public OnlineMovieCommentAdapter(Context context, boolean isFromDetailFragment) {
        super(context);
        mMediumRouter = MovieServiceLoader.getService(context, MediumRouter.class);
        mImageLoader = MovieServiceLoader.getService(mContext, ImageLoader.class);
        mIsFromDetailFragment = isFromDetailFragment;
    }

    @Override
    protected int getDataViewType(int position) {
        CommentModel commentModel = getItem(position);
        // A comment with id 0 is treated as a placeholder and drawn with the empty layout. Every
        // other id gets the full comment layout.
        return commentModel.id == 0 ? TYPE_EMPTY : TYPE_COMMENT;
    }

    @Override
    protected View createDataItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(mContext).inflate(viewType == TYPE_EMPTY ? R.layout.drarevel_online_comment_empty
                : R.layout.drarevel_online_movie_detail_comment_item, parent, false);
    }

    @Override
    protected void bindDataItem(RecyclerViewHolder holder, int position) {
        final CommentModel commentModel = getItem(position);
        // This uses the same id test as getDataViewType, so the branch matches the layout inflated
        // for this row.
        int itemViewType = getDataViewType(position);
        if (itemViewType == TYPE_EMPTY) {
            TextView tvAddComment = (TextView) holder.getView(R.id.tv_add_comment);
            tvAddComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MediumRouter.OnlineMovieCommentExtP p = new MediumRouter.OnlineMovieCommentExtP();
                    p.movieId = commentModel.movieId;
                    Intent intent = mMediumRouter.onlineMovieComment(p);
                    RouterUtils.safeStartActivity(mContext, intent);
                    IAnalyseClient service = MovieServiceLoader.getService(mContext, IAnalyseClient.class);
                    service.logMge("b_us13103o");
                }
            });
            // The add link shows only in the preview. In the full list the empty row is shown
            // without it.
            tvAddComment.setVisibility(mIsFromDetailFragment ? View.VISIBLE : View.GONE);
        } else {
            // Only preview rows get a click handler, which opens the full comment screen for the
            // comment's movie. The flag is fixed for each adapter, so every row bound here is
            // treated the same way.
            if (mIsFromDetailFragment) {
                holder.getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MediumRouter.OnlineMovieCommentExtP p = new MediumRouter.OnlineMovieCommentExtP();
                        p.movieId = commentModel.movieId;
                        Intent intent = mMediumRouter.onlineMovieComment(p);
                        RouterUtils.safeStartActivity(mContext, intent);
                        IAnalyseClient service = MovieServiceLoader.getService(mContext, IAnalyseClient.class);
                        service.logMge("b_hgrndb3b");
                    }
                });
            }

            RoundImageView ivAvatar = (RoundImageView) holder.getView(R.id.iv_avatar);
            // An empty avatar URL falls back to the bundled default avatar drawable.
            if (!TextUtils.isEmpty(commentModel.avatarUrl)) {
                mImageLoader.load(ivAvatar, commentModel.avatarUrl);
            } else {
                mImageLoader.load(ivAvatar, R.drawable.drarevel_common_view_user_default_avator);
            }
            holder.setText(R.id.tv_nick, commentModel.nick);
            holder.setVisibility(R.id.tv_major, commentModel.major ? View.VISIBLE : View.GONE);

            TextView tvTag = (TextView) holder.getView(R.id.tv_tag);
            // The tag label shows only when the first tag exists and has id 4. A null or empty
            // list, a null first entry or any other id hides it, and later tags are never checked.
            if (commentModel.tagList == null || commentModel.tagList.isEmpty() || commentModel.tagList.get(0) == null || commentModel.tagList.get(0).id != 4L) {
                tvTag.setVisibility(View.GONE);
            } else {
                tvTag.setVisibility(View.VISIBLE);
                tvTag.setText("在线视频购票");
            }
            holder.setText(R.id.tv_content, commentModel.content);
            TextView tvContent = (TextView) holder.getView(R.id.tv_content);
            // Preview rows clip the comment to 2 lines; the full list allows up to 100.
            tvContent.setMaxLines(mIsFromDetailFragment ? 2 : 100);

            View refContainer = holder.getView(R.id.ref_container);
            // The quoted block is hidden when there is no referenced comment. Otherwise it shows
            // the quoted nick, tag and content, using the same first-tag rule, and clips the
            // content to 1 line in the preview.
            if (commentModel.refCmt == null) {
                refContainer.setVisibility(View.GONE);
            } else {
                refContainer.setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_ref_nick, commentModel.refCmt.nick);

                TextView tvRefTag = (TextView) holder.getView(R.id.tv_ref_tag);
                if (commentModel.refCmt.tagList == null || commentModel.refCmt.tagList.isEmpty() || commentModel.refCmt.tagList.get(0) == null || commentModel.refCmt.tagList.get(0).id != 4L) {
                    tvRefTag.setVisibility(View.GONE);
                } else {
                    tvRefTag.setVisibility(View.VISIBLE);
                    tvRefTag.setText("在线视频购票");
                }
                holder.setText(R.id.tv_ref_content, commentModel.refCmt.content);
                TextView tvRefContent = (TextView) holder.getView(R.id.tv_ref_content);
                tvRefContent.setMaxLines(mIsFromDetailFragment ? 1 : 100);
            }

            holder.setText(R.id.tv_time, Formatter.showDayWithDescribeMills(commentModel.time));
            TextView tvApprove = (TextView) holder.getView(R.id.tv_approve);
            // upCount is turned into a String first, because setText(int) would take the number as
            // a string resource id.
            tvApprove.setText(commentModel.upCount + "");
            // Selected marks a comment the current user already approved. The listener receives
            // the comment itself and decides what the tap does.
            tvApprove.setSelected(commentModel.likedByCurrentUser);
            tvApprove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onApprove(commentModel);
                    }
                }
            });
            View divider = holder.getView(R.id.divider);
            RelativeLayout.LayoutParams dividerLayoutParams = (RelativeLayout.LayoutParams) divider.getLayoutParams();
            // position counts data rows only, so the last comment sits at the item count minus
            // headers, footers and one. For example, with one header, one footer and three
            // comments, 5 - 1 - 1 - 1 = 2 matches the last comment.
            if (position == getItemCount() - getHeaderCount() - getFooterCount() - 1) {
                // last item
                if (Build.VERSION.SDK_INT >= 17) {
                    // removeRule exists only from API 17. On older versions the ALIGN_LEFT rule
                    // stays and only the margin changes.
                    dividerLayoutParams.removeRule(RelativeLayout.ALIGN_LEFT);
                }
                dividerLayoutParams.leftMargin = DimenUtils.dp2px(15);
            } else {
                // Both branches set the rule and the margin, because a recycled view may still
                // carry the layout params of a row in the other position.
                dividerLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.tv_nick);
                dividerLayoutParams.leftMargin = 0;
            }
            divider.setLayoutParams(dividerLayoutParams);
        }

    }
    /**
     * Receives approve taps. Assign an implementation to the public listener field, or those taps
     * are ignored.
     */
    public interface Listener {
        void onApprove(CommentModel comment);
    }
}
