/*
 * Adapts trailer comments for a header/footer list and swaps between two modes. In loading, error
 * or empty states it shows one full placeholder row; in the normal state it shows comment rows
 * plus an ad slot. updatePageState sets mState and, for placeholder states, replaces the data with
 * a one-element null list. View type, view creation and binding all branch on mState, so it must
 * be set before the list lays out rows. The ad row is the AD_HOLDER instance, found by identity
 * and filled by the banner helper. Row actions go to OnViewClickListener, and taps on error or
 * empty views go out through getPageStateViewClick.
 */
package com.drarevel.android.presentation.trailer;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.drarevel.android.common.view.UserProfileRouter;
import com.drarevel.android.common.view.author.AvatarView;
import com.drarevel.android.common.view.recyclerview.adapter.HeaderFooterAdapter;
import com.drarevel.android.common.view.recyclerview.adapter.RecyclerViewHolder;
import com.drarevel.android.common.view.refview.RefEllipsisTextView;
import com.drarevel.android.common.view.refview.RefViewLayoutStatus;
import com.drarevel.android.domain.trailer.models.TrailerComment;
import com.drarevel.android.presentation.base.guide.CompactViewUtils;
import com.drarevel.android.presentation.base.state.LoadState;
import com.drarevel.android.presentation.base.utils.RxViewUtils;
import com.drarevel.android.service.login.ILoginSession;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.utils.DimenUtils;
import com.drarevel.utils.Formatter;
import com.drarevel.utils.NetworkUtils;
import com.drarevel.utils.SnackbarUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;

public class TrailCommentsAdapter extends HeaderFooterAdapter<TrailerComment> {
    private ILoginSession iLoginSession;
    private final OnViewClickListener listener;

    /**
     * Parses comment time strings in this pattern in the default time zone.
     */
    private static final SimpleDateFormat FORMATER = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm");
    /**
     * Indexed by userLevel - 1, so levels 1 to 5 map to these five badges.
     */
    private final int[] mLevelResIds = new int[]{R.drawable.drarevel_common_view_user_level_one,
            R.drawable.drarevel_common_view_user_level_two,
            R.drawable.drarevel_common_view_user_level_three,
            R.drawable.drarevel_common_view_user_level_four,
            R.drawable.drarevel_common_view_user_level_five};

    private PublishSubject<Void> clickSubject = PublishSubject.create();

    private LoadState mState;
    /**
     * One null element, so each placeholder state produces exactly one data row.
     */
    private final List<TrailerComment> LOAD_STATE = new ArrayList<>(1);
    /**
     * Sentinel item marking the ad slot; rows are matched by reference, not equals.
     */
    public final TrailerComment AD_HOLDER = new TrailerComment();

    private final MiddleBannerHelper middleBannerHelper;

    public final int VIEW_TYPE_AD = -1;

    public TrailCommentsAdapter(Context context, OnViewClickListener listener, MiddleBannerHelper helper) {
        super(context);
        this.listener = listener;
        iLoginSession = MovieServiceLoader.getService(context, ILoginSession.class);
        LOAD_STATE.add(null);
        middleBannerHelper = helper;
    }

    @Override
    protected int getDataViewType(int position) {
        // Other rows take their type from mState.viewIndex, which throws if updatePageState has
        // not been called yet.
        if (getItem(position) == AD_HOLDER) {
            return VIEW_TYPE_AD;
        } else {
            return mState.viewIndex;
        }
    }

    @Override
    protected View createDataItemView(ViewGroup parent, int viewType) {

        View view = null;

        // In placeholder states the view type is ignored and the layout comes from mState alone.
        switch (mState) {
            case LOADING:
                view = CompactViewUtils.inflateViewStubCompactView(mInflater,
                        parent, R.layout.drarevel_component_loading_view);
                break;

            case ERROR:
                view = CompactViewUtils.inflateViewStubCompactView(mInflater,
                        parent, R.layout.drarevel_component_error_view);
                // Taps on the error or empty view feed clickSubject so callers can retry.
                RxViewUtils.getNullableViewClickStream(view).subscribe(clickSubject);
                break;

            case EMPTY:
                view = CompactViewUtils.inflateViewStubCompactView(mInflater,
                        parent, R.layout.drarevel_component_empty_view);
                RxViewUtils.getNullableViewClickStream(view).subscribe(clickSubject);
                break;

            default:
                switch (viewType) {
                    case VIEW_TYPE_AD:
                        view = new FrameLayout(mContext);
                        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        break;
                    default:
                        view = mInflater.inflate(R.layout.drarevel_trailer_comments_item, parent, false);
                }
                break;
        }

        // When the inflated placeholder already has a parent, it is detached, sized to a third of
        // the screen height (640 px on a 1920 px screen) and made visible.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
            view.getLayoutParams().height = DimenUtils.getScreenHeight() / 3;
            view.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    protected void bindDataItem(RecyclerViewHolder holder, final int position) {

        // Placeholder rows have a null item and nothing to bind.
        if (mState != LoadState.NORMAL) {
            return;
        }

        final TrailerComment bean = getItem(position);

        if (bean == AD_HOLDER) {
            middleBannerHelper.resetContainer((ViewGroup) holder.getView());
            return;
        }

        // Hides the divider on the first comment beside a loaded ad, either a comment at 0
        // followed by the ad or the row at 1, such as one right after an ad at 0.
        if (((position == 0 && getItem(position + 1) == AD_HOLDER) || position == 1) && middleBannerHelper.isAdSuccess()) {
            holder.setVisibility(R.id.divider, View.GONE);
        } else {
            holder.setVisibility(R.id.divider, View.VISIBLE);
        }

        AvatarView.Model avatarModel = new AvatarView.Model();
        avatarModel.id = bean.userId;
        avatarModel.userLevel = bean.userLevel;
        avatarModel.avatarurl = bean.avatarUrl;

        ((AvatarView) holder.getView(R.id.pic)).setData(avatarModel);

        ((AvatarView) holder.getView(R.id.pic)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any error from starting the profile screen is ignored; onMessageClicked still
                // fires whenever the router service exists.
                UserProfileRouter service = MovieServiceLoader.getService(v.getContext(), UserProfileRouter.class);
                if (service != null) {
                    try {
                        v.getContext().startActivity(service.goToUserProfile(bean.userId, bean.avatarUrl));
                    } catch (Throwable t) {
                    }

                    if (listener != null) {
                        listener.onMessageClicked();
                    }
                }

            }
        });

        // Level 3 shows badge index 2; levels 0, negative or above 5 hide the badge.
        if (bean.userLevel > 0 && bean.userLevel <= mLevelResIds.length) {
            holder.setImageResource(R.id.user_level,
                    mLevelResIds[bean.userLevel - 1]);
            holder.setVisibility(R.id.user_level,
                    View.VISIBLE);
        } else {
            holder.setVisibility(R.id.user_level,
                    View.GONE);
        }

        //昵称
        holder.setText(R.id.user, bean.nickName);
        //时间
        holder.setText(R.id.date, formatTime(bean.time));
        //评论内容
        holder.setText(R.id.comment, bean.content);


        if (bean.ref != null) {
            holder.setVisibility(R.id.ref_layout, View.VISIBLE);

            final RefEllipsisTextView refView = (RefEllipsisTextView) holder.getView(R.id.ref_layout);

            // The fold status lives on the view's tag, so it is created once per view and reused
            // when that view is rebound.
            RefViewLayoutStatus status = (RefViewLayoutStatus) refView.getTag();

            if (status == null) {
                refView.setTag(status = new MyRefViewStatus());
            }

            if (bean.ref.deleted) {
                refView.setContentDelete(status);
            } else {
                String user = bean.ref.nickName;

                // Uses a fallback name for anonymous authors, then colours the name and colon
                // prefix blue ahead of the quoted text.
                if (TextUtils.isEmpty(user)) {
                    user = "匿名用户";
                }
                user += "：";

                SpannableString spannableString = new SpannableString(user + bean.ref.content);
                spannableString.setSpan(new ForegroundColorSpan(0xFF4E759E), 0, user.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                refView.setDesc(spannableString, status);
            }
            // Deleted quotes get a null listener, which also clears one left by an earlier binding
            // of a recycled view.
            refView.setOnAfterUnfoldedClickListener(!bean.ref.deleted ? new RefEllipsisTextView.AfterUnfoldedClickListener() {
                @Override
                public void onclick(View v) {
                    if (listener != null) {
                        listener.onRefClicked(bean.ref);
                    }
                }
            } : null);
        } else {
            holder.setVisibility(R.id.ref_layout, View.GONE);
        }

        CommentApproveView approveView = (CommentApproveView) holder.getView(R.id.layout_approve);
        updateApprove(approveView, bean);

        approveView.setOnApproveClickListener(new CommentApproveView.OnApproveClickListener() {
            @Override
            public void onApproveClick(CommentApproveView approveView, boolean isApproved) {
                // The login check comes first: a logged-out user is sent to log in, and only a
                // logged-in user who is offline sees the network message.
                if (!NetworkUtils.isNetworkReachable(mContext) || !iLoginSession.isLogin()) {
                    if (!iLoginSession.isLogin()) {
                        iLoginSession.login(mContext, null);
                    } else {
                        SnackbarUtils.showMessage(mContext, "网络不给力，请稍后重试");
                    }
                    return;
                }
                // Updates the count at once from the bound bean, plus or minus one with animation;
                // the bean itself is not changed here.
                approveView.updateApprove(isApproved, bean.approve + (isApproved ? 1 : -1), true);
                if (listener != null) {
                    listener.onApproveClicked(bean, isApproved);
                }
            }
        });

        holder.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReplyClicked(bean);
                }
            }
        });

        holder.getView(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOverflowClicked(bean);
                }
            }
        });
    }

    /**
     * Redraws the approve state from the bean without animation; null arguments are ignored.
     */
    public void updateApprove(CommentApproveView approveView, TrailerComment bean) {
        if (approveView == null || bean == null) return;
        approveView.updateApprove(bean.isApproved, bean.approve, false);
    }

    /**
     * Turns a time string into relative text: a string that fails to parse counts as now and gives
     * the "just now" text, and the absolute value treats future times like past ones. For example,
     * 90 minutes gives 1 hour. Anything 7 days or older shows a month and day in the current year,
     * or Formatter.showBeijingDay otherwise.
     */
    private static String formatTime(String str) {

        long ts;
        try {
            ts = FORMATER.parse(str).getTime();
        } catch (Exception e) {
            ts = System.currentTimeMillis();
        }


        long time = Math.abs(System.currentTimeMillis() - ts);
        if (time >= 0 && time < 60 * 1000) {
            return "刚刚";
        }

        if (time >= 60 * 1000 && time < 60 * 60 * 1000) {
            return (time / 60 / 1000) + "分钟前";
        }

        if (time >= 60 * 60 * 1000 && time < 24 * 60 * 60 * 1000) {
            return (time / 60 / 60 / 1000) + "小时前";
        }

        if (time >= 24 * 60 * 60 * 1000 && time < 7 * 24 * 60 * 60 * 1000) {
            return (time / 60 / 60 / 24 / 1000) + "天前";
        }

        if (Formatter.yearsFromThisYear(ts) == 0)
            return Formatter.showMonthDay(ts);
        else
            return Formatter.showBeijingDay(ts);
    }

    /**
     * Returns the adapter position, counting headers, or -1 when the comment is null or not in the
     * data.
     */
    public int findViewIndex(TrailerComment comment) {
        int index = -1;
        if (comment != null && getData() != null) {
            index = getData().indexOf(comment);

            if (index >= 0) {
                return index + getHeaderCount();
            }
        }
        return index;
    }

    /**
     * Does nothing when the state is unchanged. Entering NORMAL removes the ad container but
     * leaves the data untouched, so the caller must supply the comments.
     */
    public void updatePageState(LoadState state) {
        if (state != mState) {
            mState = state;
            if (mState != LoadState.NORMAL) {
                setData(LOAD_STATE);
                if (state == LoadState.EMPTY || state == LoadState.ERROR) {
                    middleBannerHelper.resetContainer(null);
                }
            } else {
                middleBannerHelper.removeAdContainer();
            }
        }
    }

    public Observable<Void> getPageStateViewClick() {
        // share() lets several subscribers use one subscription to the subject.
        return clickSubject.share();
    }

    /**
     * Keeps a RefEllipsisTextView's fold status as a plain int that starts at 0.
     */
    private static class MyRefViewStatus implements RefViewLayoutStatus {
        private int status = 0;

        @Override
        public void setStatus(int status) {
            this.status = status;
        }

        @Override
        public int getStatus() {
            return status;
        }
    }

    public interface OnViewClickListener {
        void onApproveClicked(TrailerComment comment, boolean approve);

        void onMessageClicked();

        void onOverflowClicked(TrailerComment comment);

        void onRefClicked(TrailerComment refComment);

        void onReplyClicked(TrailerComment comment);
    }
}
