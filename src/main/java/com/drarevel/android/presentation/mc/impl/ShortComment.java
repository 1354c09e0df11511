/*
 * Binds a short-comment row: avatar, nickname, score line, date, reply count, like control, level
 * badge, certification tag, ticket label, verification icon and an optional related-movie block.
 * createContentView must run first, because it looks up the ImageLoader and caches every child
 * view; setData does nothing while the root is unset. The like control keeps one
 * ShortCommentApproveProvider for the life of the object, and each bind updates its comment id.
 * Binding resets the state of each view it touches in both the shown and hidden branches, so a
 * recycled row does not keep the previous comment's values. Taps are forwarded to the Listener
 * declared at the end, together with the Model.
 */
package com.drarevel.android.presentation.mc.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarevel.android.business.viewinject.IApprove;
import com.drarevel.android.business.viewinject.IApproveView;
import com.drarevel.android.business.viewinject.LifeCycleProvider;
import com.drarevel.android.common.model.Movie;
import com.drarevel.android.common.view.UserProfileRouter;
import com.drarevel.android.common.view.author.AuthorNameView;
import com.drarevel.android.common.view.author.AvatarView;
import com.drarevel.android.data.mc.bean.Comment;
import com.drarevel.android.image.service.ImageLoader;
import com.drarevel.android.image.service.quality.ImageQualityUtil;
import com.drarevel.android.presentation.mc.CommentUtils;
import com.drarevel.android.presentation.mc.IView;
import com.drarevel.android.presentation.mc.R;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.utils.DimenUtils;

import java.util.HashMap;

public class ShortComment implements IView<ShortComment.Model, ShortComment.Listener>, View.OnClickListener, View.OnLongClickListener, IApprove.ApproveListener {

    /**
     * Fixed-tag ids passed to comment.hasFixTag. The on-demand tag is checked first, so it wins
     * when a comment carries both tags.
     */
    public final int TAG_ID_BUY = 4;
    public final int TAG_ID_BUY_ON_DEMAND = 3;
    private ImageLoader imageLoader;
    private Model mData;
    private Listener listener;
    private View root;

    private View ll_movie_info;
    private ImageView iv_movie_image;
    private TextView tv_movie_name;
    private TextView tv_movie_category;
    private TextView tv_movie_source_dur;
    private TextView vComment;

    private AvatarView pic;
    private AuthorNameView user;
    private ImageView vipinfoImg;
    private TextView score;
    private TextView buyLogo;
    private ImageView spam;
    private TextView date;
    private IApproveView approveView;
    private TextView replynum;
    private View item_line;
    /**
     * Experience levels 1 to 5 map to indexes 0 to 4. For example, level 3 picks the third
     * drawable, and any value outside 1 to 5 hides the badge.
     */
    private final int[] mLevelResIds = new int[]{
            R.drawable.drarevel_common_view_user_level_one,
            R.drawable.drarevel_common_view_user_level_two,
            R.drawable.drarevel_common_view_user_level_three,
            R.drawable.drarevel_common_view_user_level_four,
            R.drawable.drarevel_common_view_user_level_five
    };
    /**
     * Created once in the constructor and shared by every bind. Only its comment id changes, in
     * bindComment.
     */
    private final ShortCommentApproveProvider approveProvider;

    private ImageView userLevel;

    private RelativeLayout trueLoveLayout;

    private ImageView certificationIcon;
    private TextView certificationTitle;

    public ShortComment(Context context, LifeCycleProvider lifeCycleProvider) {
        approveProvider = new ShortCommentApproveProvider(context, lifeCycleProvider);
    }

    @Override
    public View createContentView(Context context, ViewGroup parent, boolean attachToRoot) {
        // The image loader is looked up here, so bindComment and bindMovieInfo depend on this
        // method having run first.
        imageLoader = MovieServiceLoader.getService(context, ImageLoader.class);
        root = LayoutInflater.from(context).inflate(R.layout.drarevel_mc_short_comment_item, parent, attachToRoot);
        ll_movie_info = root.findViewById(R.id.ll_movie_info);
        vComment = (TextView) root.findViewById(R.id.comment);
        replynum = (TextView) root.findViewById(R.id.tv_post_reply);
        date = (TextView) root.findViewById(R.id.date);
        pic = (AvatarView) root.findViewById(R.id.pic);
        user = (AuthorNameView) root.findViewById(R.id.user);
        vipinfoImg = (ImageView) root.findViewById(R.id.vipinfo);
        spam = (ImageView) root.findViewById(R.id.iv_spam);
        buyLogo = (TextView) root.findViewById(R.id.buy_logo);
        item_line = root.findViewById(R.id.item_line);
        date = (TextView) root.findViewById(R.id.date);
        score = (TextView) root.findViewById(R.id.score);
        ll_movie_info = root.findViewById(R.id.ll_movie_info);
        tv_movie_category = (TextView) root.findViewById(R.id.tv_movie_category);
        tv_movie_source_dur = (TextView) root.findViewById(R.id.tv_movie_source_dur);
        tv_movie_name = (TextView) root.findViewById(R.id.tv_movie_name);
        iv_movie_image = (ImageView) root.findViewById(R.id.iv_movie_image);
        approveView = (IApproveView) root.findViewById(R.id.approve);
        approveView.setSyncApproveProvider(approveProvider);
        approveView.setApproveListener(this);
        userLevel = (ImageView) root.findViewById(R.id.iv_user_level);
        trueLoveLayout = (RelativeLayout) root.findViewById(R.id.rl_true_love_tag);
        certificationIcon = (ImageView) root.findViewById(R.id.iv_true_love_tag);
        certificationTitle = (TextView) root.findViewById(R.id.tv_true_love_title);
        root.setOnClickListener(this);
        root.setOnLongClickListener(this);
        return root;
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void setData(Model model) {
        // Returns before any view is touched if there is no model, the views are not created yet,
        // or the model lacks a comment.
        if (model == null || root == null || model.comment == null)
            return;

        // INVISIBLE keeps the divider's space in the layout, while GONE would collapse it.
        if (model.showItemLine) {
            item_line.setVisibility(View.VISIBLE);
        } else {
            item_line.setVisibility(View.INVISIBLE);
        }
        bindComment(model);

    }

    private void bindComment(final Model data) {
        mData = data;
        final Comment comment = data.comment;
        if (null == comment) {
            return;
        }
        // A fresh avatar model is built for each bind. The assist fields therefore stay at their
        // defaults unless assistAwardInfo is present.
        final AvatarView.Model model = new AvatarView.Model();
        model.id = comment.userId;
        model.avatarurl = comment.avatarUrl;
        if (comment.assistAwardInfo != null) {
            model.assistRank = comment.assistAwardInfo.rank;
            model.assistAvatar = comment.assistAwardInfo.avatar;
        }
        pic.setData(model);
        // On an avatar tap, an analytics event is logged with the user, movie and comment ids, the
        // numeric ids turned into strings by appending "". The user profile is then opened if a
        // router service exists, and the listener is notified in every case.
        pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap map = new HashMap<>();
                map.put("userId", data.comment.userId);
                map.put("movieId", data.comment.movieId + "");
                map.put("commentId", data.comment.id + "");
                MovieServiceLoader.
                        getService(v.getContext(), IAnalyseClient.class)
                        .logMge("b_o46jwfsv", map);
                Context context = v.getContext();
                UserProfileRouter userProfileRouter = MovieServiceLoader.
                        getService(context, UserProfileRouter.class);
                if (userProfileRouter != null) {
                    try {
                        // Any Throwable from building the profile intent or starting the activity
                        // is caught, so the listener callback below still runs.
                        v.getContext().startActivity(userProfileRouter.goToUserProfile(model.id, model.avatarurl));
                    } catch (Throwable e) {
                        // failures to open the profile are ignored
                    }
                }
                if (listener != null) {
                    listener.onAvatarClicked();
                }
            }
        });
        pic.forceLayout();
        String nick = comment.nick;
        user.setAuthorNameAndGender(CommentUtils.formatNickname(nick), 0);
        user.requestLayout();
        // A positive score is inserted into the formatted sentence; for example, a score of 8
        // fills the %1$d slot with 8. A score of zero or less shows the fixed no-score text
        // instead.
        String str = comment.score > 0 ?

                String.format("给这部作品打了%1$d分", comment.score) : "未评分";

        score.setText(str);
        score.setVisibility(View.VISIBLE);

        date.setText(CommentUtils.formatTopicDate(Long.valueOf(comment.time)));
        CommentUtils.setReplyNum(replynum, comment.replyCount);
        if (comment.supportComment) {
            replynum.setVisibility(View.VISIBLE);
            replynum.setOnClickListener(this);
        } else {
            replynum.setVisibility(View.GONE);
        }
        // The id is updated even when liking is unsupported, so the shared provider always points
        // at the bound comment.
        approveProvider.setCommentId(comment.id);
        if (comment.supportLike) {
            approveView.setVisibility(View.VISIBLE);
            approveView.setData(comment);
        } else {
            approveView.setVisibility(View.GONE);
        }

        spam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSpamClicked(v, data);
                }
            }
        });

        //Experience lv
        if (comment.userLevel > 0 && comment.userLevel <= mLevelResIds.length) {
            // The index is the level minus one; level 5 reads mLevelResIds[4], the last entry.
            userLevel.setImageResource(mLevelResIds[comment.userLevel - 1]);
            userLevel.setVisibility(View.VISIBLE);
        } else {
            userLevel.setVisibility(View.GONE);
        }

        //添加电影认证的图标
        if (!TextUtils.isEmpty(comment.certificateIcon) && !TextUtils.isEmpty(comment.certificateName)) {
            // The listener is told a certificate tag is shown on every bind that shows one, not
            // only the first time.
            if (null != listener)
                listener.onItemCertificateIconView(data.comment.movieId);
            certificationTitle.setText(comment.certificateName);
            // The icon URL gets quality parameters {15, 15, 2}, with a default drawable while
            // loading and an error drawable on failure.
            imageLoader.loadWithPlaceHoderAndError(certificationIcon, ImageQualityUtil.addQualityV2WithWebp(comment.certificateIcon, new int[]{15, 15, 2}),
                    R.drawable.drarevel_mc_true_love_tag_default,
                    R.drawable.drarevel_mc_true_love_tag_error);

            trueLoveLayout.setVisibility(View.VISIBLE);
        } else {
            trueLoveLayout.setVisibility(View.GONE);
        }

        //如果有跳转页面
        if (!TextUtils.isEmpty(comment.certificateRedirectUrl)) {
            // The tag's touch area grows by 5 dp on each side, and the handler reads the redirect
            // URL captured from this bind.
            CommentUtils.expandClickArea(trueLoveLayout, DimenUtils.dp2px(5), DimenUtils.dp2px(5), DimenUtils.dp2px(5), DimenUtils.dp2px(5));
            trueLoveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener)
                        listener.onItemCertificateIconClicked(v, comment.certificateRedirectUrl, data.comment.movieId);
                }
            });
        } else {
            // Clearing both the handler and clickable keeps a recycled row from keeping the
            // previous comment's redirect.
            trueLoveLayout.setOnClickListener(null);
            trueLoveLayout.setClickable(false);
        }

        // A limit is applied only when contentMaxLine is positive. Otherwise the maximum lines and
        // ellipsizing are left as they were.
        if (data.contentMaxLine > 0) {
            vComment.setMaxLines(data.contentMaxLine);
            vComment.setEllipsize(TextUtils.TruncateAt.END);
        }

        if (null != comment && !TextUtils.isEmpty(comment.content)) {
            vComment.setText(comment.content);
        } else {
            // Empty content sets blank text rather than hiding the view, so the layout keeps its
            // place.
            vComment.setText("");
        }

        // The label is shown only if one of the two fixed tags matched. Each branch sets its own
        // text, background and text colour.
        boolean showBuyLogoView = false;
        if (comment.hasFixTag(TAG_ID_BUY_ON_DEMAND)) {
            showBuyLogoView = true;
            buyLogo.setText("点映");
            buyLogo.setBackgroundResource(R.drawable.drarevel_mc_shape_solid_rectangle_orange_corner_1);
            buyLogo.setTextColor(0xFFFAAF00);
        } else if (comment.hasFixTag(TAG_ID_BUY)) {
            showBuyLogoView = true;
            buyLogo.setText("购票");
            buyLogo.setBackgroundResource(R.drawable.drarevel_mc_shape_solid_rectangle_blue_corner_1);
            buyLogo.setTextColor(0xFF7AB5E0);
        }
        buyLogo.setVisibility(showBuyLogoView ? View.VISIBLE : View.GONE);

        // vipType 1 and 3 share one badge, 2 uses another, and any other value hides the icon.
        if (comment.vipType == 1 || comment.vipType == 3) {
            vipinfoImg.setVisibility(View.VISIBLE);
            vipinfoImg.setBackgroundResource(R.drawable.drarevel_mc_personal_authentication);
        } else if (comment.vipType == 2) {
            vipinfoImg.setVisibility(View.VISIBLE);
            vipinfoImg.setBackgroundResource(R.drawable.drarevel_mc_institu_accreditation);
        } else {
            vipinfoImg.setVisibility(View.GONE);
        }

        bindMovieInfo(data.movie, data.showRelatedMove);
    }

    private void bindMovieInfo(Movie movie, boolean showRelatedMove) {

        // The movie block is hidden when there is no movie, its id is zero or less, or the caller
        // turned it off.
        if (null == movie || movie.getId() <= 0 || !showRelatedMove) {
            ll_movie_info.setVisibility(View.GONE);
            return;
        }
        tv_movie_category.setText(movie.getCat());
        tv_movie_name.setText(movie.getNm());
        // A positive duration adds a slash and the minutes to the source text. For example, 120
        // adds " / 120" followed by the minutes unit.
        if (movie.getDur() > 0) {
            setTextNotEmpty(tv_movie_source_dur, movie.getSrc(), " / " + movie.getDur() + "分钟");
        } else {
            setTextNotEmpty(tv_movie_source_dur, movie.getSrc(), "");
        }
        if (!TextUtils.isEmpty(movie.getImg())) {
            imageLoader.load(iv_movie_image, ImageQualityUtil.addQualityV2WithWebp(movie.getImg(), new int[]{64, 90}));
        } else {
            iv_movie_image.setImageDrawable(imageLoader.getLoadingPlaceHolder());
        }
        ll_movie_info.setOnClickListener(this);
        ll_movie_info.setVisibility(View.VISIBLE);
    }

    /**
     * Commas in the source become two spaces. With a suffix, only the first two parts are kept:
     * "A,B,C" gives "A  B" plus the suffix. Without a suffix every part is kept: "A,B,C" gives "A
     * B  C". The limit of -1 keeps trailing empty parts, so split[1] exists whenever a comma does.
     * An empty source hides the view.
     */
    private void setTextNotEmpty(TextView tv_movie_source_dur, String src, String s) {
        if (TextUtils.isEmpty(src)) {
            tv_movie_source_dur.setVisibility(View.GONE);
        } else {
            if (src.contains(",")) {
                if (!TextUtils.isEmpty(s)) {
                    String[] split = src.split(",", -1);
                    tv_movie_source_dur.setText((split[0] + "," + split[1]).replace(",", "  ") + s);
                } else {
                    tv_movie_source_dur.setText(src.replace(",", "  "));
                }
            } else {
                tv_movie_source_dur.setText(src + s);
            }
            tv_movie_source_dur.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only root, replynum and the movie block register this object for clicks. The movie tap
        // passes the Movie rather than the row model.
        if (null != listener && null != mData && null != mData.comment) {
            if (v == root) {
                listener.onItemClicked(v, mData);
            } else if (v == replynum) {
                listener.onReplyClicked(v, mData);
            } else if (v == ll_movie_info) {
                listener.onMovieClicked(v, mData.movie);
            }
        }

    }

    @Override
    public boolean onLongClick(View v) {
        if (null != listener && null != mData && null != mData.comment) {
            if (v == root) {
                listener.onItemLongClicked(v, mData);
            }
        }
        // Returning false leaves the long click unconsumed after notifying the listener.
        return false;
    }

    @Override
    public void onApproveClicked(boolean alreadyUp) {
        if (null != listener) {
            listener.onApproveClicked(this.approveView, this.mData, alreadyUp);
        }
    }

    /**
     * The data for one row. setData requires comment. movie is shown only when showRelatedMove is
     * true and the movie id is positive, showItemLine toggles the divider, and a positive
     * contentMaxLine limits the text lines.
     */
    public static class Model {

        public Comment comment;
        public Movie movie;

        public boolean showRelatedMove;
        public boolean showItemLine;
        public int contentMaxLine;
        public int position;
        public String clickType;
    }

    /**
     * Row callbacks. All except onItemCertificateIconView fire from taps; that one fires while
     * binding, whenever a certificate tag is shown.
     */
    public static interface Listener {
        void onItemClicked(View path, Model model);

        void onSpamClicked(View path, Model model);

        void onItemLongClicked(View path, Model model);

        void onApproveClicked(View path, Model model, boolean alreadyUp);

        void onReplyClicked(View path, Model model);

        void onMovieClicked(View path, Movie movie);

        void onItemCertificateIconView(long movieId);

        /**
         * 电影认证图标被点击
         *
         * @param path
         * @param certificateRedirectUrl
         */
        void onItemCertificateIconClicked(View path, String certificateRedirectUrl, long movieId);

        void onAvatarClicked();
    }

}
