/*
 * Renders a user's short movie comments as recycler rows. Each row shows the score, text, date,
 * reply count, an approve control and the related movie, and its taps open the comment detail or
 * the movie detail. createDataItemView inflates each row once and gives its approve view a
 * ShortCommentApproveProvider. bindDataItem then refills the reused row for every item and points
 * that provider at the item's id. Approve, row and reply taps log an analytics event with the
 * comment id and bind position. Deletion passes through a list dialog and a confirm dialog, then
 * goes to onDeleteCommentListener.
 */
package com.drarevel.android.presentation.mc;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.drarevel.android.business.viewinject.IApprove;
import com.drarevel.android.business.viewinject.IApproveView;
import com.drarevel.android.business.viewinject.LifeCycleProvider;
import com.drarevel.android.common.view.ListViewDialog;
import com.drarevel.android.common.view.recyclerview.adapter.HeaderFooterAdapter;
import com.drarevel.android.common.view.recyclerview.adapter.RecyclerViewHolder;
import com.drarevel.android.domain.mc.bean.UserShortComment;
import com.drarevel.android.domain.mc.bean.UserShortCommentRelativeMovie;
import com.drarevel.android.image.service.ImageLoader;
import com.drarevel.android.image.service.quality.ImageQualityUtil;
import com.drarevel.android.presentation.mc.impl.ShortCommentApproveProvider;
import com.drarevel.android.router.medium.MediumRouter;
import com.drarevel.android.router.medium.RouterUtils;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.utils.Formatter;

import java.util.HashMap;
import java.util.Map;

public class UserShortCommentsAdapter extends HeaderFooterAdapter<UserShortComment> {

    private MediumRouter mRouter;

    private final LifeCycleProvider lifeCycleProvider;

    /**
     * The adapter's owner sets this; while it is null, confirming a delete does nothing.
     */
    public OnDeleteCommentListener onDeleteCommentListener;

    public interface OnDeleteCommentListener {
        void deleteComment(UserShortComment comment);
    }

    public UserShortCommentsAdapter(Context context, LifeCycleProvider lifeCycleProvider) {
        super(context);
        // Resolved once per adapter and used only by the movie click.
        mRouter = MovieServiceLoader.getService(context, MediumRouter.class);
        this.lifeCycleProvider = lifeCycleProvider;
    }

    @Override
    protected View createDataItemView(ViewGroup parent, int viewType) {
        // The approve provider is created per inflated row, not per item, and bindDataItem casts
        // getApproveProvider back to ShortCommentApproveProvider, so any other provider type would
        // fail there.
        View view = mInflater.inflate(R.layout.drarevel_mc_user_movie_comment_item, parent, false);
        IApproveView approveView = ((IApproveView) view.findViewById(R.id.approve));
        approveView.setApproveProvider(new ShortCommentApproveProvider(mContext, lifeCycleProvider));
        return view;
    }

    @Override
    protected void bindDataItem(RecyclerViewHolder holder, final int dataIndex) {
        final UserShortComment item = getItem(dataIndex);
        // The typeface is read from assets again on every bind.
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "Wish_Score.TTF");
        TextView tv_score_value = holder.getView(R.id.tv_score_value);
        tv_score_value.setTypeface(typeface);
        // A score of zero or below hides the whole score block instead of showing an empty rating.
        if (item.score > 0) {
            holder.setVisibility(R.id.ll_score, View.VISIBLE);
            // The rating bar shows half the score, so a score of 8 gives 4 stars.
            holder.<RatingBar>getView(R.id.rb_score).setRating((float) item.score / 2);
            holder.setText(R.id.tv_score_value, Formatter.subZeroAndDot(String.valueOf(item.score)));
            // The label pairs the unit with CommentUtils' rating text for this score.
            holder.setText(R.id.tv_score_name, String.format("分 , %1$s", CommentUtils.getRatingTextByRate(mContext, item.score)));
        } else {
            holder.setVisibility(R.id.ll_score, View.GONE);
        }
        if (TextUtils.isEmpty(item.content)) {
            holder.setVisibility(R.id.tv_content, View.GONE);
        } else {
            holder.setVisibility(R.id.tv_content, View.VISIBLE);
            holder.setText(R.id.tv_content, item.content);
        }
        // Appending an empty string never gives an empty string, so this check always passes and
        // the date is always set.
        if (!TextUtils.isEmpty(item.time + "")) {
            holder.setText(R.id.tv_date, Formatter.showDayWithDescribeMills(item.time));
        }
        CommentUtils.setReplyNum(holder.getView(R.id.tv_post_reply), item.replyCount);
        // This tap opens the detail without logging, unlike the whole-row and reply taps below.
        holder.setOnClickListener(R.id.ll_content, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MYShortCommentDetailActivity.launch(mContext, item.movieId, item.id, true);
            }
        });
        IApproveView approveView = holder.getView(R.id.approve);
        // The listener only logs the tap; the approve state itself is handled by the provider.
        approveView.setApproveListener(new IApprove.ApproveListener() {
            @Override
            public void onApproveClicked(boolean isApprove) {
                Map<String, Object> params = new HashMap<>();
                params.put("type", "movie");
                params.put("commentId", item.id + "");
                // The index is captured at bind time, so it reflects the row's position when it
                // was last bound.
                params.put("index", dataIndex + "");
                MovieServiceLoader.getService(mContext, IAnalyseClient.class).logMge("b_sawcif50", params);
            }
        });
        // Rows are recycled, so the shared provider gets this item's id on every bind; otherwise
        // approving would use the previous item's comment.
        ShortCommentApproveProvider shortCommentApproveProvider = (ShortCommentApproveProvider) approveView.getApproveProvider();
        shortCommentApproveProvider.setCommentId(item.id);
        approveView.setData(item);
        final UserShortCommentRelativeMovie movie = item.movie;
        // Poster, movie names and the movie click come from the related movie and are cleared
        // without one. Reply visibility is set only when the comment has a related movie.
        if (movie != null) {
            ImageLoader il = MovieServiceLoader.getService(mContext, ImageLoader.class);
            ImageView movieView = holder.getView(R.id.iv_movie_image);
            if (!TextUtils.isEmpty(movie.img)) {
                // The poster URL is passed through ImageQualityUtil.addWebpSuffix before sizeLoad;
                // with no URL the loader's placeholder is shown.
                FitImageViewLoader.sizeLoad(il, movieView, ImageQualityUtil.addWebpSuffix(movie.img));
            } else {
                movieView.setImageDrawable(il.getLoadingPlaceHolder());
            }
            holder.setText(R.id.tv_movie_name, movie.name);
            // Commas in the category and source become spaces, e.g. "A,B" shows as "A B"; both
            // fields must be non-null here.
            holder.setText(R.id.tv_movie_category, movie.cat.replace(",", " "));
            // For src "A,B" and dur 120 this shows "A B / 120分钟".
            holder.setText(R.id.tv_movie_source_dur, String.format("%1$s / %2$d分钟", movie.src.replace(",", " "), movie.dur));
            holder.setOnClickListener(R.id.rl_movie, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MediumRouter.MovieDetailIntentExtP pm = new MediumRouter.MovieDetailIntentExtP();
                    pm.movieName = movie.name;
                    pm.movieId = movie.id;
                    RouterUtils.safeStartActivity(mContext, mRouter.movieDetail(pm));
                }
            });
            if (item.supportComment) {
                holder.setVisibility(R.id.tv_post_reply, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.tv_post_reply, View.GONE);
            }
        } else {
            ImageLoader il = MovieServiceLoader.getService(mContext, ImageLoader.class);
            holder.<ImageView>getView(R.id.iv_movie_image).setImageDrawable(il.getLoadingPlaceHolder());
            holder.setText(R.id.tv_movie_name, "");
            holder.setText(R.id.tv_movie_category, "");
            holder.setText(R.id.tv_movie_source_dur, "");
            // The listener is removed and clicks are disabled so a recycled row cannot open the
            // movie from its previous item.
            holder.getView(R.id.rl_movie).setOnClickListener(null);
            holder.getView(R.id.rl_movie).setClickable(false);
        }
        // A tap on the row root logs its own event and then opens the same detail screen as the
        // content tap.
        holder.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> params = new HashMap<>();
                params.put("type", "movie");
                params.put("commentId", item.id + "");
                params.put("index", dataIndex + "");
                MovieServiceLoader.getService(mContext, IAnalyseClient.class).logMge("b_ft6bxfgg", params);
                MYShortCommentDetailActivity.launch(mContext, item.movieId, item.id, true);
            }
        });
        holder.getView(R.id.tv_post_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> params = new HashMap<>();
                params.put("type", "movie");
                params.put("commentId", item.id + "");
                params.put("index", dataIndex + "");
                MovieServiceLoader.getService(mContext, IAnalyseClient.class).logMge("b_rpfsr3fd", params);
                MYShortCommentDetailActivity.launch(mContext, item.movieId, item.id, true);
            }
        });

        // The spam icon is hidden on every bind, although its click listener is still attached
        // below.
        holder.getView(R.id.iv_spam).setVisibility(View.GONE);
        holder.getView(R.id.iv_spam).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog has one entry, so any item tap closes it and moves on to the delete
                // confirmation.
                final String[] items = new String[]{"删除"};
                final ListViewDialog dialog = new ListViewDialog(mContext, items);
                dialog.setItemOnClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog.dismiss();
                        showDeleteDialog(item);
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Only the positive button reaches the listener; cancel closes the dialog with no callback.
     */
    private void showDeleteDialog(final UserShortComment comment){
        new AlertDialog.Builder(mContext).setTitle("是否确认删除？").setMessage("你的评分和评论都将被删除").setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(null != onDeleteCommentListener){
                    onDeleteCommentListener.deleteComment(comment);
                }
            }
        }).setNegativeButton("取消", null).show();
    }
}
