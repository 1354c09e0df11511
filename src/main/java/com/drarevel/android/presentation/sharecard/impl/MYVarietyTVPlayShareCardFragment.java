/*
 * Builds a share card for a TV play or variety production, taking production, comment and user ids
 * plus share and production types from a URI or Bundle into the fragment arguments. onCreate
 * copies those arguments into inherited fields, and a MovieShareCardViewModel then loads the data.
 * When the production arrives through getContentData, bindHeader starts the record count and QR
 * code requests. It then either fetches the user's short comment or builds an empty one from the
 * login session, and bindContent fills the card layout from it. The production and comment stored
 * by these callbacks feed createShareContent and createShareUrl, so the share text stays empty
 * until both have arrived.
 */
package com.drarevel.android.presentation.sharecard.impl;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.drarevel.android.common.view.author.AvatarView;
import com.drarevel.android.data.sharecard.beam.MovieComment;
import com.drarevel.android.data.sharecard.beam.MovieFake;
import com.drarevel.android.data.sharecard.beam.MovieWrap;
import com.drarevel.android.domain.base.request.Origin;
import com.drarevel.android.domain.base.request.PageParams;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.image.service.ImageLoadCallBack;
import com.drarevel.android.image.service.quality.ImageQualityUtil;
import com.drarevel.android.presentation.R;
import com.drarevel.android.presentation.base.utils.ObserverUtils;
import com.drarevel.android.presentation.base.viewmodel.BaseViewModel;
import com.drarevel.android.presentation.sharecard.ShareCardDataRepositoryInjector;
import com.drarevel.android.presentation.sharecard.base.ShareCardMovieBookFragment;
import com.drarevel.android.presentation.sharecard.modelview.MovieShareCardViewModel;
import com.drarevel.android.presentation.sharecard.utils.ParameterUtils;
import com.drarevel.android.presentation.sharecard.utils.ShareCardUtils;
import com.drarevel.android.service.share.ShareModel;
import com.drarevel.utils.DimenUtils;
import com.drarevel.utils.ResourceUtils;

import rx.functions.Action1;

public class MYVarietyTVPlayShareCardFragment extends ShareCardMovieBookFragment<Long, MovieWrap> {
    /**
     * Set only in bindContent; createShareContent and createShareUrl read it to pick the wording
     * and the link.
     */
    private MovieComment mMovieComment;
    /**
     * Set from each MovieWrap emitted in getContentData; createShareUrl dereferences it without a
     * null check, so sharing relies on the production having loaded first.
     */
    private MovieFake mMovie;
    /**
     * Assigned in createViewModel; setQrCode, getContentData and bindHeader all call it, so
     * createViewModel must run before any of them.
     */
    private MovieShareCardViewModel viewModel;

    /**
     * Reads each query parameter with a default: the ids and "from" default to 0, the comment
     * string to empty, share_type to 3 and production_type to 0. They are passed in the exact
     * order of the fillArgs signature.
     */
    public static Fragment newInstance(Uri uri) {
        final Bundle bundle = new Bundle();
        fillArgs(bundle, ParameterUtils.getQueryParameter(uri, 0L, new String[]{"production_id"}),
                ParameterUtils.getQueryParameter(uri, 0L, new String[]{"comment_id"}),
                ParameterUtils.getQueryParameter(uri, 0L, new String[]{"user_id"}),
                ParameterUtils.getQueryParameter(uri, 0, new String[]{"from"}),
                ParameterUtils.getQueryParameter(uri, "", new String[]{"book_comment_str"}),
                ParameterUtils.getQueryParameter(uri, 3, new String[]{"share_type"}),
                ParameterUtils.getQueryParameter(uri, 0, new String[]{"production_type"}));
        return newInstance(bundle);
    }

    public static Fragment newInstance(Bundle bundle) {
        final Fragment fragment = new MYVarietyTVPlayShareCardFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Writes every value under the same keys onCreate reads back; a null bundle is returned as
     * null without writing anything. book_comment_str is stored here but onCreate never reads it.
     */
    public static Bundle fillArgs(Bundle bundle, long productionId, long commentId, long userId, int from,
                                  String bookShortComment, int shareType, int productionType) {
        if (bundle != null) {
            bundle.putLong("production_id", productionId);
            bundle.putLong("comment_id", commentId);
            bundle.putLong("user_id", userId);
            bundle.putInt("from", from);
            bundle.putString("book_comment_str", bookShortComment);
            bundle.putInt("share_type", shareType);
            bundle.putInt("production_type", productionType);
        }
        return bundle;
    }

    @Override
    protected void createContentView(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(R.layout.drarevel_sc_share_card_variety_tvplay_content, container, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null, which holds when the fragment is made through either
        // newInstance.
        productionId = getArguments().getLong("production_id");
        commentId = getArguments().getLong("comment_id");
        userId = getArguments().getLong("user_id");
        from = getArguments().getInt("from", 0);
        // A Bundle without share_type yields 0 here, not the URI default of 3; with 0,
        // createShareContent falls to its default branch, and bindContent sets no share-type title
        // or icon.
        shareType = getArguments().getInt("share_type");
        // production_type is kept in the inherited shareCardType field.
        shareCardType = getArguments().getInt("production_type");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated so that binding already wraps the inflated content layout
        // before the rounded backgrounds are applied.
        binding.setBackgroundResource(R.id.content_layout, R.drawable.drarevel_sc_share_card_shap_rad_6dp_ffffff_bg);
        binding.setBackgroundResource(R.id.ll_qrcode, R.drawable.drarevel_sc_share_card_shap_rad_4dp_2effffff_bg);
    }

    @Override
    protected void bindRecordView(int recordCount) {
        // With a null binding or a count of 0 or less, nothing is written and the description
        // keeps whatever the layout holds.
        if (binding != null && recordCount > 0) {

            final String appName;
            // Channel id 6 always uses the fixed name; any other channel reads the theme
            // attribute, which falls back to the same name.
            if (mIEnvironment.getChannelId() == 6) {
                appName = "猫眼";
            } else {
                appName = ResourceUtils.getThemeStringValue(getContext(), R.attr.drarevel_component_share_app, "猫眼");
            }

            // Concatenates the fixed prefix, the app name, the middle text, the count and the
            // suffix; with recordCount 12 the number 12 lands in the fourth slot.
            binding.setText(R.id.tv_user_record_desc, String.format("%1$s%2$s%3$s%4$d%5$s", "在", appName, "记录的第", recordCount, "部作品"));
        }
    }

    @Override
    protected void setQrCode() {
        // The QR URL is requested by productionId and handed to bindQrCode; bindToLifecycle ends
        // the subscription with the fragment's lifecycle.
        viewModel.getMovieWeichatQrCodeEvent(productionId).compose(bindToLifecycle())
                .subscribe(ObserverUtils.onNextActionToObserver(new Action1<String>() {
                    @Override
                    public void call(String qrCodeUrl) {
                        bindQrCode(qrCodeUrl);
                    }
                }));
    }

    @Override
    protected String createShareUrl() {
        // A loaded comment with a positive id links to that comment's reply page; no comment, or
        // an id of 0 or less, links to the production page.
        if (mMovieComment != null && mMovieComment.id > 0) {
            //跳转到单评论端
            return String.format("http://m.drarevel.com/movie/%s/replies/%s?&share=Android", mMovie.getId(), mMovieComment.id);
        } else {
            return String.format("http://drarevel.com/s/movie/%d?share=Android", mMovie.getId());
        }
    }

    @Override
    public BaseViewModel createViewModel() {
        viewModel = new MovieShareCardViewModel(ShareCardDataRepositoryInjector.inject(getContext()));
        return viewModel;
    }

    @Override
    public Params<Long> initParams() {
        // Forces a network load keyed by productionId, so onCreate must already have filled
        // productionId.
        return new Params<>(Origin.ForceNetWork, productionId,
                new PageParams());
    }

    @Override
    protected String createShareContent() {
        // Returns empty until both the production and the comment have been stored.
        if (mMovieComment == null || mMovie == null) {
            return "";
        }
        String shareParams = "";
        // Share type 2 means "watching", 3 builds a rating or "seen" line, and 1 or any other
        // value, including 0, gives the "want to see" line.
        switch (shareType) {
            case 2:
                shareParams = String.format("%s《%s》", "在看", mMovie.getNm());
                break;
            case 3:
                // When the card belongs to another user, the line names that user's nick and
                // score; for example nick A with score 8 produces A's rating of 8 for the title.
                if (userId != mILoginSession.getUserId()) {
                    shareParams = String.format("%s给《%s》打%s分",
                            mMovieComment.nick,
                            mMovie.getNm(),
                            String.valueOf(mMovieComment.score));
                } else {
                    //获取的为自己的点评
                    if (mMovieComment.score == 0) {
                        shareParams = String.format("%s《%s》", "我看过", mMovie.getNm());
                    } else {
                        shareParams = String.format("我给《%s》打%d分",
                                mMovie.getNm(),
                                mMovieComment.score);
                    }
                }
                break;
            case 1:
            default:
                shareParams = String.format("%s《%s》", "想看", mMovie.getNm());
                break;
        }
        // Appends "@" and the theme's share account text, which falls back to a fixed name, then a
        // space and the link from createShareUrl.
        final String movie = String.format("%s@%s", shareParams,
                ResourceUtils.getThemeStringValue(getContext(), R.attr.drarevel_component_share_weibo, "猫眼电影"));
        final String url = String.format("%s %s", movie,
                createShareUrl());
        return url;
    }

    @Override
    protected void getContentData() {
        // Every emitted MovieWrap replaces mMovie and rebinds the header, so a second emission
        // re-runs the whole binding.
        viewModel.getDataEvents().compose(bindToLifecycle())
                .subscribe(ObserverUtils.onNextActionToObserver(new Action1<MovieWrap>() {
                    @Override
                    public void call(MovieWrap movieWrap) {
                        mMovie = movieWrap.movie;
                        bindHeader(movieWrap.movie);
                    }
                }));
    }

    /**
     * Does nothing when the production or the binding is missing; otherwise it starts the record
     * count and QR code requests before binding the comment.
     */
    private void bindHeader(final MovieFake movie) {
        if (movie != null && binding != null) {
            //显示用户记录的作品数
            getRecordCount();

            createQrCode();

            //有commentId说明得到用户点评
            if (commentId != 0) {
                viewModel.getShortComment(commentId).compose(bindToLifecycle())
                        .subscribe(ObserverUtils.onNextActionToObserver(new Action1<MovieComment>() {
                            @Override
                            public void call(MovieComment shortComment) {
                                bindContent(shortComment, movie);
                            }
                        }));
            } else {
                // The built comment carries the session's avatar, user id and nick with empty
                // content, so bindContent hides the content block and shows only the user and the
                // production.
                final MovieComment shortComment = new MovieComment();
                shortComment.avatarUrl = mILoginSession.getAvatarUrl();
                shortComment.userId = mILoginSession.getUserId();
                shortComment.nick = mILoginSession.getNickName();
                shortComment.movieId = productionId;
                //当不存在评论，则不显示
                shortComment.content = "";
                bindContent(shortComment, movie);
            }
        }
    }

    /**
     * Stores the comment first, which lets createShareContent return text, then fills the user,
     * production, rating, label, divider and poster sections in that order. movie is used without
     * a check; bindHeader has already rejected null.
     */
    private void bindContent(MovieComment shortComment, MovieFake movie) {
        if (shortComment != null && binding != null) {
            this.mMovieComment = shortComment;
            // 用户
            AvatarView vUserAvatar = (AvatarView) binding.getView(R.id.user_avatar);
            vUserAvatar.setAvatarUrl(shortComment.avatarUrl);
            binding.setText(R.id.tv_user_name, shortComment.nick);

            // 电影
            binding.setText(R.id.tv_production_name, getResources().getString(R.string.drarevel_sc_production_name, movie.getNm()));
            // Type 2 is labelled as variety; anything else shows the production's tvShareTag, or
            // the TV-play label when that tag is empty.
            if (movie.getType() == 2) {
                binding.setText(R.id.tv_type, "综艺");
            } else {
                if (TextUtils.isEmpty(movie.tvShareTag)) {
                    binding.setText(R.id.tv_type, "电视剧");
                } else {
                    binding.setText(R.id.tv_type, movie.tvShareTag);
                }
            }

            // 评论
            if (shortComment.score > 0) {
                binding.setVisibility(R.id.layout_score, View.VISIBLE);
                binding.setVisibility(R.id.ll_wish_info, View.GONE);
                getRatingImageByScore((ImageView) binding.getView(R.id.score), shortComment.score);
                getRatingStarByScore((RatingBar) binding.getView(R.id.star_green), (RatingBar) binding.getView(R.id.star_red), (RatingBar) binding.getView(R.id.star_yellow), (float) shortComment.score / 2);
                binding.setText(R.id.tv_qrcode_title, "猫眼剧评分享");
            } else {
                binding.setVisibility(R.id.layout_score, View.GONE);
                // Without a user score, the production's own score is shown only when it is
                // positive.
                if (movie.getScore() > 0) {
                    // For any share type other than 3, the production score and formatted rating
                    // count are shown; only types 1 and 2 also change the QR title and icon.
                    if (shareType != 3) {
                        binding.setVisibility(R.id.ll_wish_info, View.VISIBLE);
                        binding.setVisibility(R.id.rl_wish, View.VISIBLE);
                        binding.setVisibility(R.id.icon_i_wish, View.VISIBLE);

                        binding.setText(R.id.tv_detail_score, String.valueOf(movie.getScore()));
                        binding.setText(R.id.tv_score_count, String.format(getString(R.string.drarevel_sc_people_num), ShareCardUtils.getWishFormatNum(movie.getScoreNum())));
                        if (shareType == 1) {
                            binding.setText(R.id.tv_qrcode_title, "猫眼想看分享");
                            binding.setImageResource(R.id.icon_i_wish, R.drawable.drarevel_sc_icon_wish_share_wish);
                        } else if (shareType == 2) {
                            binding.setText(R.id.tv_qrcode_title, "猫眼在追分享");
                            binding.setImageResource(R.id.icon_i_wish, R.drawable.drarevel_sc_icon_watch_share_watch);
                        }
                    } else {
                        // For share type 3, the "seen" block with the production score appears
                        // only when there is no comment text; with text, that block and its icon
                        // are hidden.
                        if (TextUtils.isEmpty(shortComment.content)) {
                            binding.setVisibility(R.id.icon_i_wish, View.VISIBLE);
                            binding.setVisibility(R.id.rl_wish, View.VISIBLE);
                            binding.setVisibility(R.id.ll_wish_info, View.VISIBLE);
                            binding.setText(R.id.tv_detail_score, String.valueOf(movie.getScore()));
                            binding.setText(R.id.tv_score_count, String.format(getString(R.string.drarevel_sc_people_num), ShareCardUtils.getWishFormatNum(movie.getScoreNum())));
                            binding.setText(R.id.tv_qrcode_title, "猫眼看过分享");
                            binding.setImageResource(R.id.icon_i_wish, R.drawable.drarevel_sc_icon_has_seen);
                        } else {
                            binding.setVisibility(R.id.ll_wish_info, View.GONE);
                            binding.setVisibility(R.id.icon_i_wish, View.GONE);
                        }
                    }
                } else {
                    // With no production score, the wish info and icon stay visible but the score
                    // row rl_wish is hidden.
                    binding.setVisibility(R.id.ll_wish_info, View.VISIBLE);
                    binding.setVisibility(R.id.icon_i_wish, View.VISIBLE);
                    binding.setVisibility(R.id.rl_wish, View.GONE);
                    if (shareType == 1) {
                        binding.setText(R.id.tv_qrcode_title, "猫眼想看分享");
                        binding.setImageResource(R.id.icon_i_wish, R.drawable.drarevel_sc_icon_wish_share_wish);
                    } else if (shareType == 2) {
                        binding.setText(R.id.tv_qrcode_title, "猫眼在追分享");
                        binding.setImageResource(R.id.icon_i_wish, R.drawable.drarevel_sc_icon_watch_share_watch);
                    } else {
                        if (TextUtils.isEmpty(shortComment.content)) {
                            binding.setVisibility(R.id.icon_i_wish, View.VISIBLE);
                            binding.setVisibility(R.id.ll_wish_info, View.VISIBLE);
                            binding.setImageResource(R.id.icon_i_wish, R.drawable.drarevel_sc_icon_has_seen);
                        } else {
                            binding.setVisibility(R.id.ll_wish_info, View.GONE);
                            binding.setVisibility(R.id.icon_i_wish, View.GONE);
                        }
                        binding.setText(R.id.tv_qrcode_title, "猫眼看过分享");
                    }
                }
            }
            // This runs after the branches above, so non-empty content always overrides the QR
            // title with the comment title.
            if (TextUtils.isEmpty(shortComment.content)) {
                binding.setVisibility(R.id.content, View.GONE);
            } else {
                binding.setVisibility(R.id.content, View.VISIBLE);
                binding.setText(R.id.content, shortComment.content);
                binding.setText(R.id.tv_qrcode_title, "猫眼剧评分享");
            }

            // Only share type 3 touches this label: no text and a score of 0 gives the orange
            // "seen" tag, and anything else gives the grey "comment" tag. Other types leave the
            // layout's visibility.
            if (shareType == 3 && TextUtils.isEmpty(shortComment.content) && shortComment.score == 0) {
                binding.setVisibility(R.id.share_type, View.VISIBLE);
                binding.setText(R.id.share_type, "看过");
                binding.setTextColor(R.id.share_type, 0xffff9e00);
            } else if (shareType == 3) {
                binding.setVisibility(R.id.share_type, View.VISIBLE);
                binding.setText(R.id.share_type, "评");
                binding.setTextColor(R.id.share_type, 0xffc5c5c5);
            }

            // The divider shows only when a score row and the content are both visible; otherwise
            // it is hidden and the content gets its own 20/12/20/18 dp padding.
            if (binding.getView(R.id.layout_score).getVisibility() == View.VISIBLE ||
                    binding.getView(R.id.rl_wish).getVisibility() == View.VISIBLE) {
                if (binding.getView(R.id.content).getVisibility() == View.VISIBLE) {
                    binding.setVisibility(R.id.ll_divider, View.VISIBLE);
                } else {
                    binding.setVisibility(R.id.ll_divider, View.GONE);
                    binding.getView(R.id.content).setPadding(DimenUtils.dp2px(20), DimenUtils.dp2px(12), DimenUtils.dp2px(20), DimenUtils.dp2px(18));
                }
            } else {
                binding.setVisibility(R.id.ll_divider, View.GONE);
                binding.getView(R.id.content).setPadding(DimenUtils.dp2px(20), DimenUtils.dp2px(12), DimenUtils.dp2px(20), DimenUtils.dp2px(18));
            }

            // 电影海报
            if (!TextUtils.isEmpty(movie.getImg())) {
                imageLoader.loadTarget(ImageQualityUtil.addQualityV2WithWebp(movie.getImg(), new int[]{310}), new ImageLoadCallBack() {
                    @Override
                    public void onLoadSuccess(Bitmap result) {
                        // A non-null bitmap sets the shadow background and is resized to the
                        // screen width minus 80 dp; a null result, or a failure, leaves a grey
                        // background on rl_content instead.
                        if (result != null) {
                            setShadowBg(result);

                            binding.setImageBitmap(R.id.img, helper.getResizeBitmaptEvent(result, DimenUtils.getScreenWidth() - DimenUtils.dp2px(80)));
                        } else {
                            binding.getView(R.id.rl_content).setBackgroundResource(R.color.drarevel_sc_C5C5C7);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e) {
                        binding.getView(R.id.rl_content).setBackgroundResource(R.color.drarevel_sc_C5C5C7);
                    }
                });
            } else {
                final String img = "http://p1.meituan.net/w.h/movie/75bd869f7224871c5ebf781720cf456e117189.jpg";
                imageLoader.loadTarget(ImageQualityUtil.addQualityV2WithWebp(img, new int[]{310}), new ImageLoadCallBack() {
                    @Override
                    public void onLoadSuccess(Bitmap result) {
                        if (result != null) {
                            setShadowBg(result);

                            binding.setImageBitmap(R.id.img, helper.getResizeBitmaptEvent(result, DimenUtils.getScreenWidth() - DimenUtils.dp2px(80)));
                        } else {
                            binding.getView(R.id.rl_content).setBackgroundResource(R.color.drarevel_sc_C5C5C7);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e) {
                        binding.getView(R.id.rl_content).setBackgroundResource(R.color.drarevel_sc_C5C5C7);
                    }
                });
            }
            // The width of the title row is known only after layout, so this listener removes
            // itself on its first call. It then caps the production name at that width minus 120
            // dp.
            binding.getView(R.id.ll_book_title_divider).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    binding.getView(R.id.ll_book_title_divider).removeOnLayoutChangeListener(this);
                    TextView nameView = (TextView) binding.getView(R.id.tv_production_name);
                    View layout = binding.getView(R.id.ll_book_title_divider);
                    nameView.setMaxWidth(layout.getWidth() - DimenUtils.dp2px(120));
                }
            });
        }
    }

    @Override
    protected void setShareModel(ShareModel shareModel) {
        // Overrides only the URL of the share model, using createShareUrl, so it needs mMovie to
        // have loaded.
        shareModel.shareUrl = createShareUrl();
    }
}
