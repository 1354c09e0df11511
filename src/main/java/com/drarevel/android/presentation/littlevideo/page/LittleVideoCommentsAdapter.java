/*
 * Adapter for the comment list inside the short-video comment sheet. One LoadState value, set from
 * outside through setViewState, decides how every data row looks: empty, loading or error
 * placeholders, or a full comment row. In the NORMAL state each VideoComment is bound to a row
 * with author, level badge, relative date, city, like count and an optional quoted reply. User
 * actions are not handled here but passed to an OnViewClickListener: refresh, reply, like and the
 * overflow/delete action.
 */
package com.drarevel.android.presentation.littlevideo.page;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarevel.android.common.view.author.AvatarView;
import com.drarevel.android.common.view.recyclerview.adapter.HeaderFooterAdapter;
import com.drarevel.android.common.view.recyclerview.adapter.RecyclerViewHolder;
import com.drarevel.android.common.view.refview.RefEllipsisTextView;
import com.drarevel.android.presentation.base.state.LoadState;
import com.drarevel.android.presentation.littlevideo.R;
import com.drarevel.android.presentation.littlevideo.modle.VideoComment;
import com.drarevel.android.presentation.littlevideo.utils.UtilsTool;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.utils.Formatter;
import com.drarevel.utils.SnackbarUtils;

import java.util.ArrayList;
import java.util.List;

public class LittleVideoCommentsAdapter extends HeaderFooterAdapter<VideoComment> {
    /**
     * Current display state; getDataViewType and createDataItemView read it without a null check,
     * so it must be set before the list asks for rows.
     */
    private LoadState mState;
    private IAnalyseClient iAnalyseClient;
    private final OnViewClickListener listener;
    /**
     * One-element list built in the constructor, holding a placeholder VideoComment with id -1.
     */
    public final List<VideoComment> LOAD_STATE = new ArrayList<>(1);

    public LittleVideoCommentsAdapter(Context context, OnViewClickListener listener) {
        super(context);
        iAnalyseClient = MovieServiceLoader.getService(context, IAnalyseClient.class);
        this.listener = listener;

        VideoComment videoComment = new VideoComment();
        videoComment.setId(-1l);
        LOAD_STATE.add(videoComment);
    }

    public void setViewState(LoadState state) {
        this.mState = state;
    }

    public LoadState getViewStage() {
        return mState;
    }

    @Override
    protected int getDataViewType(final int position) {
        // Every data row reports the current state's viewIndex, so the row type depends only on
        // mState, and createDataItemView inflates the layout for that same state.
        return mState.viewIndex;
    }

    @Override
    protected View createDataItemView(final ViewGroup viewGroup, final int position) {
        View view = null;
        switch (mState) {
            case EMPTY:
                view = mInflater.inflate(R.layout.drarevel_littlevideo_empty_view, viewGroup, false);
                view.setVisibility(View.VISIBLE);
                break;
            case LOADING:
                view = mInflater.inflate(R.layout.drarevel_littlevideo_progress_layout, viewGroup, false);
                view.setVisibility(View.VISIBLE);
                break;
            // NORMAL and any state not listed both use the comment row layout.
            case NORMAL:
            default:
                view = mInflater.inflate(R.layout.drarevel_littlevideo_comment_item, viewGroup, false);
                break;
            case ERROR:
                view = mInflater.inflate(R.layout.drarevel_littlevideo_compat_error_view, viewGroup, false);
                // The error view's retry button is wired here, at creation, and goes straight to
                // the listener.
                view.findViewById(R.id.btn_click_refresh).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        listener.onRefreshClicked();
                    }
                });
                view.setVisibility(View.VISIBLE);
                break;
        }
        return view;
    }

    /**
     * Level badges in order: user level 1 maps to index 0 and level 5 to index 4.
     */
    private final int[] mLevelResIds = {
            R.drawable.drarevel_littlevideo_user_level_one,
            R.drawable.drarevel_littlevideo_user_level_two,
            R.drawable.drarevel_littlevideo_user_level_three,
            R.drawable.drarevel_littlevideo_user_level_four,
            R.drawable.drarevel_littlevideo_user_level_five,
    };

    @Override
    protected void bindDataItem(final RecyclerViewHolder holder, final int position) {
        // Placeholder states have nothing to bind, so only NORMAL rows are filled.
        if (mState != LoadState.NORMAL) {
            return;
        }
        final VideoComment bean = getItem(position);
        AvatarView.Model m = new AvatarView.Model();

        // Author fields are copied only when an author exists; otherwise the model keeps its
        // defaults and the badge and name follow them.
        if (bean.getAuthor() != null) {
            m.id = bean.getAuthor().getId();
            m.userLevel = bean.getAuthor().getUserLevel();
            m.avatarurl = bean.getAuthor().getAvatarurl();
            m.nickName = bean.getAuthor().getNickName();
            ((AvatarView) holder.getView(R.id.pic)).setData(m);

            holder.getView(R.id.pic).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        // A level from 1 to 5 picks a badge, e.g. level 3 uses mLevelResIds[2]; 0, a negative
        // value or 6 hides the badge.
        if (m.userLevel > 0 && m.userLevel <= mLevelResIds.length) {
            holder.setImageResource(R.id.user_level, mLevelResIds[m.userLevel - 1]);
            holder.setVisibility(R.id.user_level, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.user_level, View.GONE);
        }
        holder.setText(R.id.user, TextUtils.isEmpty(m.nickName) ? "" : m.nickName);
        // A created time of 0 leaves the date empty; any other value goes through formatTopicDate.
        holder.setText(R.id.date, bean.getCreated() == 0 ? "" : formatTopicDate(bean.getCreated()));
        if (bean.getCity() != null && !TextUtils.isEmpty(bean.getCity().getNm())) {
            holder.setText(R.id.city, bean.getCity().getNm());
        } else {
            holder.setText(R.id.city, "");
        }
        //点赞数设置
        holder.setText(R.id.tv_post_like_num, String.valueOf(bean.getUpCount()));
        holder.setText(R.id.comment_content, !TextUtils.isEmpty(bean.getText()) ? bean.getText() : "");
        //设置点赞事件
        holder.setOnClickListener(R.id.layout_post_like, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLikeClicked(bean, holder);
            }
        });
        //设置点赞数和评论数状态
        showUpAndCommentCount(bean, holder);
        // The quoted block appears only for replies, and must be hidden in the else branch because
        // recycled rows may still show an earlier reply.
        if (bean.getRefComment() != null) {
            holder.setVisibility(R.id.replay_content_ll, View.VISIBLE);
            RefEllipsisTextView replyContentView = (RefEllipsisTextView) holder.getView(R.id.reply_content);
            TextView tv = (TextView) replyContentView.findViewById(R.id.content);
            tv.setText(bean.getRefComment().getText());
            replyContentView.setOnAfterUnfoldedClickListener(new RefEllipsisTextView.AfterUnfoldedClickListener() {
                @Override
                public void onclick(View v) {
                    // A deleted quoted comment, or a missing listener, shows the "comment deleted"
                    // message instead of starting a reply.
                    if (listener != null && !bean.getRefComment().isDeleted()) {
                        listener.onReplyClicked(bean.getRefComment());
                    } else {
                        SnackbarUtils.showMessage(mContext, R.string.drarevel_littlevideo_comment_has_delete);
                    }
                }
            });

            holder.setOnClickListener(R.id.replay_content_ll, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && !bean.getRefComment().isDeleted()) {
                        listener.onReplyClicked(bean.getRefComment());
                    } else {
                        SnackbarUtils.showMessage(mContext, R.string.drarevel_littlevideo_comment_has_delete);
                    }

                }
            });
            // Without an author the label reads only "回复" and no name.
            if (bean.getRefComment().getAuthor() != null) {
                holder.setText(R.id.reply_name, "回复 " + bean.getRefComment().getAuthor().getNickName());
            } else {
                holder.setText(R.id.reply_name, "回复");
            }

        } else {
            holder.setVisibility(R.id.replay_content_ll, View.GONE);
        }


        // Tapping anywhere on the row starts a reply to that comment, the same as the reply
        // button.
        holder.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onReplyClicked(bean);
                }
            }
        });

        //-----------------底部操作布局-----------

        holder.setOnClickListener(R.id.comment_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other callbacks this one does not check listener for null.
                listener.onOverflowClicked(bean);
            }
        });

        holder.setOnClickListener(R.id.tv_post_reply, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onReplyClicked(bean);
                }
            }
        });
    }

    /**
     * 设置点赞数和评论数状态
     */
    public void showUpAndCommentCount(VideoComment bean, RecyclerViewHolder holder) {
        // A count of 0 shows the word "赞" in place of the number; other counts go through
        // UtilsTool.formatCommentNum.
        if (bean.getUpCount() == 0) {
            holder.setText(R.id.tv_post_like_num, "赞");
        } else {
            holder.setText(R.id.tv_post_like_num, UtilsTool.formatCommentNum(bean.getUpCount()));
        }
        // Liked and not-liked rows each set both icon and color, so a recycled row never keeps the
        // other state's look.
        if (bean.likedByCurrentUser) {
            holder.setImageResource(R.id.tv_post_like_icon_big, R.drawable.drarevel_littlevideo_new_icon_approve_on);
            holder.setTextColor(R.id.tv_post_like_num, mContext.getResources().getColor(R.color.drarevel_littlevideo_f03d37));

        } else {
            holder.setImageResource(R.id.tv_post_like_icon_big, R.drawable.drarevel_littlevideo_new_icon_approve_off);
            holder.setTextColor(R.id.tv_post_like_num, mContext.getResources().getColor(R.color.drarevel_littlevideo_999999));
        }
    }

    /**
     * Relative time from the absolute difference, so future timestamps read like past ones.
     * Examples: 90,000 ms gives "1分钟前", 5,400,000 ms gives "1小时前", and 3 days gives "3天前". At 7
     * days (604,800,000 ms) and beyond, a month-day format is used when Formatter.yearsFromThisYear
     * returns 0; otherwise the Formatter.showBeijingDay format is used.
     */
    public static String formatTopicDate(long createdAt) {
        // Each step below uses integer division, so values round down: 119,999 ms gives "1分钟前" and
        // 86,399,999 ms gives "23小时前".
        long delta = Math.abs(System.currentTimeMillis() - createdAt);
        // Under 60,000 ms, i.e. less than one minute, gives "刚刚".
        if ((delta >= 0L) && (delta < 60000L))
            return "刚刚";
        if ((delta >= 60000L) && (delta < 3600000L))
            return delta / 60000L + "分钟前";
        if ((delta >= 3600000L) && (delta < 86400000L))
            return delta / 3600000L + "小时前";
        if ((delta >= 86400000L) && (delta < 604800000L))
            return delta / 86400000L + "天前";
        // Reached only from seven days on; the year check picks between the two Formatter date
        // styles.
        if (Formatter.yearsFromThisYear(createdAt) == 0)
            return Formatter.showMonthDay(createdAt);
        return Formatter.showBeijingDay(createdAt);
    }


    public interface OnViewClickListener {

        /**
         * Raised by the retry button of the error view.
         */
        void onRefreshClicked();

        /**
         * Raised by a row tap and the reply button with that comment, and by the quoted block with
         * the quoted comment when it is not deleted.
         */
        void onReplyClicked(VideoComment bean);

        /**
         * The holder is passed along with the comment so the receiver can reach that row's views.
         */
        void onLikeClicked(VideoComment bean, RecyclerViewHolder holder);

        /**
         * Raised by the row's delete button.
         */
        void onOverflowClicked(VideoComment bean);

    }

}
