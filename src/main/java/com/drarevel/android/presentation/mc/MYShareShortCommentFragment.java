/*
 * Builds a shareable card for one short movie comment and sends it as an image through the share
 * bridge. The arguments carry movie, comment and user ids, onCreate looks up the services, and
 * onViewCreated subscribes to view-model and helper streams that fill the card: poster, movie
 * name, author, score, text, record count, QR code and background. Most bind methods return early
 * until the view factory has created binding. A share tap renders scroll_layout to a saved bitmap
 * and does nothing until both mMovie and mMovieComment are bound. A toggle button slides the share
 * items in and out, and an edit link opens an editor whose commit closes the activity.
 */
package com.drarevel.android.presentation.mc;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.drarevel.android.common.model.Movie;
import com.drarevel.android.common.view.QuickViewBinding;
import com.drarevel.android.common.view.author.AvatarView;
import com.drarevel.android.data.mc.bean.Comment;
import com.drarevel.android.domain.base.request.Origin;
import com.drarevel.android.domain.base.request.PageParams;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.image.service.ImageLoader;
import com.drarevel.android.image.service.quality.ImageQualityUtil;
import com.drarevel.android.presentation.base.guide.QuickFragment;
import com.drarevel.android.presentation.base.utils.ObserverUtils;
import com.drarevel.android.presentation.base.utils.ViewFactory;
import com.drarevel.android.presentation.base.viewmodel.BaseViewModel;
import com.drarevel.android.router.medium.MediumRouter;
import com.drarevel.android.service.environment.IEnvironment;
import com.drarevel.android.service.login.ILoginSession;
import com.drarevel.android.service.share.IShareBridge;
import com.drarevel.android.service.share.ShareModel;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.utils.DimenUtils;
import com.drarevel.android.presentation.sharecard.utils.ParameterUtils;
import com.drarevel.utils.ResourceUtils;
import com.drarevel.utils.SnackbarUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import rx.functions.Action1;

public class MYShareShortCommentFragment extends QuickFragment<Long, Movie> {
    /**
     * Poster URL used when the movie has no image of its own; it goes through the same quality
     * helper at size 310 as a real poster.
     */
    public static final String DEFAULT_IMG = "http://p1.meituan.net/w.h/movie/75bd869f7224871c5ebf781720cf456e117189.jpg";
    public static final String KEY_MOVIE_ID = "movie_id";
    public static final String KEY_COMMENT_ID = "comment_id";
    public static final String KEY_USER_ID = "user_id";
    /**
     * The %d placeholder takes the movie id as a long; this link is used when the bound comment
     * has no positive id.
     */
    public static final String MOVIE_LINK = "http://drarevel.com/s/movie/%d?share=Android";
    /**
     * Both placeholders are %s, so String.format turns the numeric movie id and comment id into
     * text.
     */
    public static final String COMMENT_LINK = "http://m.drarevel.com/movie/%s/replies/%s?_v_=yes&share=Android";
    /**
     * Appended unchanged to the QR code URL emitted by the view model before the image is loaded.
     */
    public static final String WEICHAT_QRCODE_SUFFIX = "@10_10_450_450a|150w_150h";

    /**
     * Slide duration in milliseconds, passed to ViewPropertyAnimator.setDuration.
     */
    private static final int ANIMATE_DURATION = 300;
    /**
     * Matched in onActivityResult so that only a result from the edit screen can close the
     * activity.
     */
    public static final int REQUEST_CODE_EDIT = 0x01;

    /**
     * Holds the state of the share-item drawer; each tap on tvShare reads it to choose the slide
     * direction and then flips it.
     */
    private boolean isShareDrop = false;

    private MediumRouter mMediumRouter;
    private IEnvironment mIEnvironment;
    private ILoginSession mILoginSession;
    private IShareBridge shareBridge;
    private ImageLoader imageLoader;
    private MYBigImageShareHelper helper;
    private MYShareMovieCommentViewModel viewModel;


    private QuickViewBinding binding;
    private int mFrom;
    /**
     * Read from the arguments in onCreate and 0 when the key was absent; a commentId of 0 makes
     * onViewCreated build a local comment instead of fetching one.
     */
    private long movieId, commentId, userId;

    /**
     * Set only by bindMovie and bindShareContent; the share listener returns without action while
     * either is null.
     */
    private Movie mMovie;
    private Comment mMovieComment;

    private TextView mShareType;
    private View mEditView;

    private View rlShareState;
    private Button tvShare;
    private View itemLinearlayout;


    /**
     * Missing query parameters default to 0; for example ?movie_id=12 yields movieId 12 and
     * commentId, userId and from all 0, which leads to the local-comment path.
     */
    public static Fragment newInstance(Uri uri) {
        Bundle bundle = new Bundle();
        long movieId = ParameterUtils.getQueryParameter(uri, 0L, KEY_MOVIE_ID);
        long commentId = ParameterUtils.getQueryParameter(uri, 0L, KEY_COMMENT_ID);
        long userId = ParameterUtils.getQueryParameter(uri, 0L, KEY_USER_ID);
        int mFrom = ParameterUtils.getQueryParameter(uri, 0, "from");
        fillArgs(bundle, movieId, commentId, userId, mFrom);
        return newInstance(bundle);
    }

    public static Fragment newInstance(Bundle bundle) {
        Fragment fragment = new MYShareShortCommentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The keys written here are the same ones onCreate reads back; a null bundle is returned as
     * null with nothing stored.
     */
    public static Bundle fillArgs(Bundle bundle, long movieId, long commentId, long userId, int mFrom) {
        if (bundle != null) {
            bundle.putLong(KEY_MOVIE_ID, movieId);
            bundle.putLong(KEY_COMMENT_ID, commentId);
            bundle.putLong(KEY_USER_ID, userId);
            bundle.putInt("from", mFrom);
        }
        return bundle;
    }

    /**
     * Expects arguments set through newInstance or fillArgs, because getArguments() is
     * dereferenced directly. The services resolved here are used later by the bind methods and
     * listeners.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        movieId = getArguments().getLong(KEY_MOVIE_ID);
        commentId = getArguments().getLong(KEY_COMMENT_ID);
        userId = getArguments().getLong(KEY_USER_ID);
        mFrom = getArguments().getInt("from", 0);
        imageLoader = MovieServiceLoader.getService(getContext(), ImageLoader.class);
        shareBridge = MovieServiceLoader.getService(getContext(), IShareBridge.class);
        helper = new MYBigImageShareHelper();
        mILoginSession = MovieServiceLoader.getService(getContext(), ILoginSession.class);
        mMediumRouter = MovieServiceLoader.getService(getContext(), MediumRouter.class);
        mIEnvironment = MovieServiceLoader.getService(getContext(), IEnvironment.class);
        setNeedRefresh(true);
    }

    /**
     * The view returned by the base class must contain content_layout; the card layout is inflated
     * into it so that its ids are found in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup layout = view.findViewById(R.id.content_layout);
        createShareContent(inflater, layout);
        return view;
    }

    /**
     * Protected, so a subclass may inflate a different card; the layout it uses must still contain
     * every id the bind methods look up.
     */
    protected void createShareContent(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.drarevel_mc_share_movie_comment, parent, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mShareType = view.findViewById(R.id.share_type);
        mEditView = view.findViewById(R.id.tv_edit);
        // The emitted drawable becomes the background of scroll_layout; the binding check skips it
        // if the frame was never created.
        helper.getBlurAlphaDrawableEvent(120, 0x33000000, 0x3B3A4F)
                .compose(bindToLifecycle())
                .subscribe(ObserverUtils.onNextActionToObserver(new Action1<Drawable>() {
                    @Override
                    public void call(Drawable drawable) {
                        if (drawable != null && binding != null) {
                            binding.getView(R.id.scroll_layout).setBackground(drawable);
                        }
                    }
                }));
        // Target width is the screen width minus 35dp on each side; on a 1080px screen at density
        // 3 that is 1080 - 105 * 2 = 870px.
        helper.getResizeBitmaptEvent(DimenUtils.getScreenWidth() - DimenUtils.dp2px(35) * 2)
                .compose(bindToLifecycle())
                .subscribe(ObserverUtils.onNextActionToObserver(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        if (bitmap != null && binding != null) {
                            binding.setImageBitmap(R.id.img, bitmap);
                        }
                    }
                }));
        // Each emitted movie rebinds the poster and name, wires the share items and resets the
        // edit link. The link is visible only when the logged-in user id equals the userId from
        // the arguments.
        viewModel.getDataEvents().compose(bindToLifecycle()).subscribe(ObserverUtils.onNextActionToObserver(new Action1<Movie>() {
            @Override
            public void call(final Movie movie) {
                bindMovie(movie);
                bindShareItem();
                if (mEditView != null) {
                    mEditView.setVisibility(mILoginSession.getUserId() == userId ? View.VISIBLE : View.GONE);
                    mEditView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MediumRouter.EditMovieShortCommentExpt expt = new MediumRouter.EditMovieShortCommentExpt();
                            expt.movieId = movie.getId();
                            expt.from = mFrom;
                            // The bound comment is serialized with Gson so the editor can receive
                            // it as a string; if no comment is bound yet, an empty string is sent.
                            expt.commentGson = mMovieComment != null
                                    ? new Gson().toJson(mMovieComment) : "";
                            startActivityForResult(mMediumRouter.editMovieShortComment(expt), REQUEST_CODE_EDIT);
                        }
                    });
                }
            }
        }));
        // A nonzero id fetches the stored comment. Otherwise a comment is built from the login
        // session with empty content, so bindShareContent hides the content view. This synchronous
        // call runs after mShareType is assigned above, which that method needs.
        if (commentId != 0) {
            viewModel.getShortComment(commentId)
                    .compose(bindToLifecycle())
                    .subscribe(ObserverUtils.onNextActionToObserver(new Action1<Comment>() {
                        @Override
                        public void call(Comment comment) {
                            bindShareContent(comment);
                        }
                    }));
        } else {
            Comment comment = new Comment();
            comment.avatarUrl = mILoginSession.getAvatarUrl();
            comment.userId = mILoginSession.getUserId();
            comment.nick = mILoginSession.getNickName();
            comment.movieId = movieId;
            comment.content = "";
            bindShareContent(comment);
        }
        // The count is for the userId from the arguments, not for the session user;
        // bindUserFootprint ignores counts of zero or less.
        helper.getUserRecordCount(ShortCommentRepositoryInjector.inject(getContext()), userId)
                .compose(bindToLifecycle())
                .subscribe(ObserverUtils.onNextActionToObserver(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        bindUserFootprint(integer);
                    }
                }));
        // The emitted string is the QR code base URL for this movie and is passed to bindQrCode.
        viewModel.getMovieWeichatQrCodeEvent(movieId)
                .compose(bindToLifecycle())
                .subscribe(ObserverUtils.onNextActionToObserver(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        bindQrCode(s);
                    }
                }));

        rlShareState = view.findViewById(R.id.rl_share_state);
        tvShare = view.findViewById(R.id.tv_share);
        itemLinearlayout = view.findViewById(R.id.item_container);

        // View.animate() returns the same animator for this view on every call, so this listener
        // also covers the slides started from the click handler and blocks taps on tvShare while
        // one runs.
        itemLinearlayout.animate().setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                tvShare.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                tvShare.setClickable(true);
            }
        });

        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The offset is the drawer height plus the button height, for example 200 + 48 =
                // 248px. Because translationYBy is relative, two taps in a row return the drawer
                // to where it started.
                int slideLength = itemLinearlayout.getMeasuredHeight() + tvShare.getMeasuredHeight();
                if (isShareDrop) {
                    itemLinearlayout.animate().translationYBy(-slideLength).setDuration(ANIMATE_DURATION).start();
                    setShareButton(0x02FFFFFF, "收起分享", 0xFF666666);
                } else {
                    itemLinearlayout.animate().translationYBy(slideLength).setDuration(ANIMATE_DURATION).start();
                    setShareButtonWithLeftDrawable(0xF23D3D3D, "立即分享", 0xFFFFFFFF, DimenUtils.dp2px(5), R.drawable.drarevel_mc_icon_share_state_share_immediately);
                }
                isShareDrop = !isShareDrop;
            }
        });

        // Each share item is shown only when its channel number is in the host set. The listener
        // below passes the same numbers to share(), so the id-to-number pairs must stay in step.
        Set<Integer> channelSet = shareBridge.getHostAppImageChannelSet();
        view.findViewById(R.id.share_item_wx).setVisibility(channelSet.contains(5) ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.share_item_wxq).setVisibility(channelSet.contains(4) ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.share_item_qq).setVisibility(channelSet.contains(1) ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.share_item_sina).setVisibility(channelSet.contains(3) ? View.VISIBLE : View.GONE);

    }

    /**
     * Only the commit result from the edit request finishes the hosting activity; every other
     * result leaves the screen open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_EDIT && resultCode == MYEditShortCommentActivity.RESULT_CODE_COMMIT) {
            getActivity().finish();
        }
    }

    /**
     * Sets the bar background and the button text and colour together. Passing 0 as the drawable
     * resource leaves tvShare with no left icon.
     */
    private void setShareButtonWithLeftDrawable(int bgColor, CharSequence text, int textColor, int drawablePadding, int leftTopRightBottomDrawable) {
        rlShareState.setBackgroundColor(bgColor);
        tvShare.setText(text);
        tvShare.setTextColor(textColor);
        tvShare.setCompoundDrawablePadding(drawablePadding);
        tvShare.setCompoundDrawablesWithIntrinsicBounds(leftTopRightBottomDrawable, 0, 0, 0);
    }

    /**
     * Removes the icon and its padding by passing 0 for both.
     */
    private void setShareButton(int bgColor, CharSequence text, int textColor) {
        setShareButtonWithLeftDrawable(bgColor, text, textColor, 0, 0);
    }

    /**
     * All four items share one listener, which tells them apart by view id.
     */
    private void bindShareItem() {
        if (binding == null) {
            return;
        }
        binding.setOnClickListener(R.id.share_item_wx, shareListener);
        binding.setOnClickListener(R.id.share_item_wxq, shareListener);
        binding.setOnClickListener(R.id.share_item_qq, shareListener);
        binding.setOnClickListener(R.id.share_item_sina, shareListener);
    }

    /**
     * Renders the current scroll_layout, so the image holds whatever has been bound so far.
     * Returns null when binding is null, and the result is otherwise whatever path the helper
     * gives back.
     */
    private String getShareBitmapPath() {
        String path = null;
        if (binding != null) {
            Bitmap bitmapFromView = helper.getBitmapFromView(binding.getView(R.id.scroll_layout));
            path = helper.saveBitmapToLocal(getContext(), bitmapFromView);
        }
        return path;
    }

    /**
     * Shares the rendered card image together with text and a link, and shows a message instead
     * when no image path exists or the bridge is missing.
     */
    private View.OnClickListener shareListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mMovie == null || mMovieComment == null) {
                return;
            }
            int id = v.getId();
            String imgUrl = getShareBitmapPath();
            if (TextUtils.isEmpty(imgUrl) || shareBridge == null) {
                SnackbarUtils.showMessage(getContext(), "图片尚未加载完成");
                return;
            }
            ShareModel model = new ShareModel();
            model.mode = 1;
            model.imgUrl = imgUrl;
            // A score of 0 produces the watched wording; any other score is inserted with %d, so a
            // score of 8 gives 我给《name》打8分. A handle read from the theme is then appended after
            // "@".
            model.content = mMovieComment.score == 0 ? String.format("我看过《%s》", mMovie.getNm())
                    : String.format("我给《%s》打%d分", mMovie.getNm(), mMovieComment.score);
            model.content += "@" + ResourceUtils.getThemeStringValue(getContext(), R.attr.drarevel_component_share_weibo, "猫眼电影");
            model.shareUrl = "";
            // A positive comment id means a stored comment and links to its reply page. The local
            // comment built for commentId 0 falls back to the movie link.
            if (mMovieComment.id > 0) {
                model.shareUrl = String.format(COMMENT_LINK, mMovie.getId(), mMovieComment.id);
            } else {
                model.shareUrl = String.format(MOVIE_LINK, mMovie.getId());
            }
            // Only the comment id is passed to the bridge as an extra value.
            Map<String, Object> val = new HashMap<>();
            val.put("commentId", mMovieComment.id);
            model.val = val;
            if (id == R.id.share_item_wx) {
                shareBridge.share(getActivity(), 5, model);
            } else if (id == R.id.share_item_wxq) {
                shareBridge.share(getActivity(), 4, model);
            } else if (id == R.id.share_item_qq) {
                shareBridge.share(getActivity(), 1, model);
            } else if (id == R.id.share_item_sina) {
                shareBridge.share(getActivity(), 3, model);
            }
        }
    };

    /**
     * Counts of zero or less leave user_desc as laid out. The positional format puts the channel
     * name first and the count second, so a count of 12 reads as the 12th work recorded. A channel
     * id of 6 skips the theme lookup and uses the literal fallback name.
     */
    private void bindUserFootprint(int footprint) {
        if (binding == null || footprint <= 0) {
            return;
        }
        String channelName = mIEnvironment.getChannelId() != 6
                ? ResourceUtils.getThemeStringValue(getContext(), R.attr.drarevel_component_share_app, "猫眼") : "猫眼";
        binding.setText(R.id.user_desc, String.format("在%1$s记录的第%2$d部作品", channelName, footprint));

    }

    /**
     * Stores the movie for the share listener. When there is no poster, the img view is hidden but
     * DEFAULT_IMG is still loaded into the helper's target. The title falls back to getEnm() when
     * getNm() is empty.
     */
    private void bindMovie(final Movie movie) {
        if (movie == null || binding == null) {
            return;
        }
        mMovie = movie;
        if (TextUtils.isEmpty(movie.getImg())) {
            binding.setVisibility(R.id.img, View.GONE);
            imageLoader.loadTarget(ImageQualityUtil.addQualityAndWebp(DEFAULT_IMG, 310),
                    helper.getImageLoadTarget());
        } else {
            binding.setVisibility(R.id.img, View.VISIBLE);
            imageLoader.loadTarget(ImageQualityUtil.addQualityAndWebp(movie.getImg(), 310),
                    helper.getImageLoadTarget());
        }
        String movieName = TextUtils.isEmpty(movie.getNm()) ? movie.getEnm() : movie.getNm();
        binding.setText(R.id.movie_name, String.format("《%s》", movieName));
    }

    /**
     * Uses the same drawable as both placeholder and error image, so a failed load looks the same
     * as one still in progress.
     */
    private void bindQrCode(String s) {
        imageLoader.loadWithPlaceHoderAndError((ImageView) binding.getView(R.id.qrcode),
                s + WEICHAT_QRCODE_SUFFIX, R.drawable.drarevel_mc_ic_share_qrcode, R.drawable.drarevel_mc_ic_share_qrcode);
    }

    /**
     * Stores the comment for sharing and the edit link, then fills the author, score and text. A
     * positive score hides all three bars and shows one: 1–2 green, 3–8 yellow, 9 and up red. The
     * rating is half the score, so a score of 7 shows 3.5 yellow stars. The divider follows the
     * score, and the label reads 看过 in orange only when there is neither text nor score.
     */
    protected void bindShareContent(Comment comment) {
        if (comment == null || binding == null) {
            return;
        }
        mMovieComment = comment;
        AvatarView avatarView = (AvatarView) binding.getView(R.id.user_avatar);
        avatarView.setAvatarUrl(comment.avatarUrl);
        binding.setText(R.id.user_title, comment.nick);
        if (comment.score > 0) {
            binding.setVisibility(R.id.star_green, View.GONE);
            binding.setVisibility(R.id.star_yellow, View.GONE);
            binding.setVisibility(R.id.star_red, View.GONE);
            int viewId = comment.score <= 2 ? R.id.star_green :
                    comment.score <= 8 ? R.id.star_yellow : R.id.star_red;
            RatingBar ratingBar = (RatingBar) binding.getView(viewId);
            ratingBar.setRating(comment.score / 2f);
            binding.setVisibility(viewId, View.VISIBLE);
            binding.setBackgroundResource(R.id.score, getRatingImageByScore(comment.score));
            binding.setVisibility(R.id.layout_score, View.VISIBLE);
        } else {
            binding.setVisibility(R.id.layout_score, View.GONE);
        }


        if (!TextUtils.isEmpty(comment.content)) {
            binding.setText(R.id.content, comment.content);
            binding.setVisibility(R.id.content, View.VISIBLE);
        } else {
            binding.setVisibility(R.id.content, View.GONE);
        }
        binding.setVisibility(R.id.ll_divider, comment.score > 0 ? View.VISIBLE : View.GONE);

        String channelName = mIEnvironment.getChannelId() != 6
                ? ResourceUtils.getThemeStringValue(getContext(), R.attr.drarevel_component_share_app, "猫眼") : "猫眼";
        binding.setText(R.id.qrcode_text, channelName + "影评分享");
        if (TextUtils.isEmpty(comment.content) && comment.score == 0) {
            mShareType.setText("看过");
            mShareType.setTextColor(0xFFFF9E00);
        } else {
            mShareType.setText("评");
            mShareType.setTextColor(0xFFC5C5C5);
        }
    }

    /**
     * The only place binding is created; the close button sends a back press to the activity if it
     * is still attached.
     */
    @Override
    public ViewFactory createViewFactory() {
        return new ViewFactory() {
            @Override
            public View createView(LayoutInflater inflater, ViewGroup viewGroup) {
                View root = inflater.inflate(R.layout.drarevel_mc_share_fragment_frame, viewGroup, false);
                binding = new QuickViewBinding(root);
                binding.setOnClickListener(R.id.action_bar_close_btn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    }
                });
                return root;
            }
        };
    }

    /**
     * Stores the view model in a field that onViewCreated dereferences, so this must run before
     * the view is created.
     */
    @Override
    public BaseViewModel createViewModel() {
        viewModel = new MYShareMovieCommentViewModel(ShortCommentRepositoryInjector.inject(getContext()));
        return viewModel;
    }

    /**
     * Requests data for movieId straight from the network with default paging; the results arrive
     * through getDataEvents.
     */
    @Override
    public Params<Long> initParams() {
        return new Params<>(Origin.ForceNetWork, movieId, new PageParams());
    }

    /**
     * Maps scores 1 to 10 to their badge drawables and returns 0 for any other score.
     */
    private int getRatingImageByScore(int score) {
        int resId = 0;
        switch (score) {
            case 1:
                resId = R.drawable.drarevel_mc_ic_share_score1;
                break;
            case 2:
                resId = R.drawable.drarevel_mc_ic_share_score2;
                break;
            case 3:
                resId = R.drawable.drarevel_mc_ic_share_score3;
                break;
            case 4:
                resId = R.drawable.drarevel_mc_ic_share_score4;
                break;
            case 5:
                resId = R.drawable.drarevel_mc_ic_share_score5;
                break;
            case 6:
                resId = R.drawable.drarevel_mc_ic_share_score6;
                break;
            case 7:
                resId = R.drawable.drarevel_mc_ic_share_score7;
                break;
            case 8:
                resId = R.drawable.drarevel_mc_ic_share_score8;
                break;
            case 9:
                resId = R.drawable.drarevel_mc_ic_share_score9;
                break;
            case 10:
                resId = R.drawable.drarevel_mc_ic_share_score10;
                break;
        }
        return resId;
    }

}
