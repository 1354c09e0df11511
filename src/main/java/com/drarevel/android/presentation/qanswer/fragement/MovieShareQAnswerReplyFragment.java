/*
 * Builds a shareable card for one answer in a movie Q&A and lets the user send it as an image. The
 * question, answer, author and ids come from the fragment arguments, and the movie detail comes
 * from a view model keyed by movieId. That detail fills the card, and the poster is loaded twice:
 * once into the thumbnail and once as a blurred background. A QR code for the answer URL is drawn
 * onto the card. When a share item is tapped, the scroll layout is rendered to a local image file
 * and handed to the share bridge with a channel code chosen by the tapped view.
 */
package com.drarevel.android.presentation.qanswer.fragement;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jakewharton.rxbinding.view.RxView;
import com.drarevel.android.common.model.Movie;
import com.drarevel.android.common.view.RoundImageView;
import com.drarevel.android.common.view.author.AvatarView;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.image.service.ImageLoadCallBack;
import com.drarevel.android.image.service.ImageLoader;
import com.drarevel.android.image.service.quality.ImageQualityUtil;
import com.drarevel.android.presentation.base.compat.LayoutIDViewFactory;
import com.drarevel.android.presentation.base.guide.QuickFragment;
import com.drarevel.android.presentation.base.utils.ObserverUtils;
import com.drarevel.android.presentation.base.utils.ViewFactory;
import com.drarevel.android.presentation.base.viewmodel.BaseViewModel;
import com.drarevel.android.presentation.base.viewmodel.DefaultViewModel;
import com.drarevel.android.presentation.qanswer.R;
import com.drarevel.android.presentation.qanswer.dataimpl.GetMovieDetailUseCase;
import com.drarevel.android.presentation.qanswer.dataimpl.QAnswerRepositoryInjector;
import com.drarevel.android.presentation.qanswer.utils.MYBigImageShareHelper;
import com.drarevel.android.presentation.qanswer.utils.MovieMediaUtils;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.service.share.IShareBridge;
import com.drarevel.android.service.share.ShareModel;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.utils.DimenUtils;
import com.drarevel.utils.ResourceUtils;
import com.drarevel.utils.SnackbarUtils;
import com.trello.rxlifecycle.FragmentEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class MovieShareQAnswerReplyFragment extends QuickFragment<Long, Movie> {
    /**
     * Format string that takes answerId; both the QR code and the share text use it.
     */
    private static final String ANSWER_URL = "http://m.movie-app.example/qanda/answer/%d";
    /**
     * Used both as the slide animation length and as the throttle window for the toggle button, so
     * a second tap cannot start while a slide is still running.
     */
    private static final int ANIMATE_DURATION = 300;
    /**
     * False while the share item panel sits at its laid-out position, and true after it has slid
     * down.
     */
    private boolean isShareDrop = false;
    private long movieId;
    private long answerId;
    private String avatarUrl;
    private String nickName;
    private String questionContent;
    private String answerContent;
    private CompositeSubscription compositeSubscription;
    private ImageLoader imageLoader;
    private LinearLayout itemContainer;
    private ImageView qrcode;
    private RoundImageView ivImage;
    private TextView tvName;
    private TextView tvNum;
    private TextView tvQuestion;
    private TextView tvAnswer;
    private TextView tvMajorActor;
    private TextView tvPub;
    private TextView movieName;
    private AvatarView userAvatar;
    private TextView userTitle;
    private RelativeLayout shareTtemWx;
    private RelativeLayout shareTtemWxq;
    private RelativeLayout shareTtemQq;
    private RelativeLayout shareTtemSina;
    private RelativeLayout rlShareState;
    private Button tvShare;
    private View scrollContainer;
    private ViewGroup scrollLayout;
    private MYBigImageShareHelper helper;
    private View actionBarCloseBtn;

    public static Fragment newInstance(Bundle args) {
        Fragment fragment = new MovieShareQAnswerReplyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * movieId is read before super.onCreate, so it is already set if the base class asks
     * initParams for it during its own onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        movieId = args.getLong("movieId");
        answerId = args.getLong("answerId");
        avatarUrl = args.getString("avatarUrl");
        nickName = args.getString("nickName");
        questionContent = args.getString("questionContent");
        answerContent = args.getString("answerContent");
        super.onCreate(savedInstanceState);
        imageLoader = MovieServiceLoader.getService(getContext().getApplicationContext(), ImageLoader.class);
        shareBridge = MovieServiceLoader.getService(getContext(), IShareBridge.class);
        helper = new MYBigImageShareHelper();
    }

    /**
     * Returns its own inflated frame rather than the view built by super, with the card content
     * inflated into content_layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View frameView = inflater.inflate(R.layout.drarevel_qanswer_share_fragment_frame_layout, null);
        ViewGroup contentLayout = (ViewGroup) frameView.findViewById(R.id.content_layout);
        createShareContent(inflater, contentLayout);
        return frameView;
    }

    /**
     * 创建分享的内容view
     *
     * @param inflater
     * @param contentLayout
     */
    protected void createShareContent(LayoutInflater inflater, ViewGroup contentLayout) {
        inflater.inflate(R.layout.drarevel_qanswer_share_answer_reply, contentLayout, true);
    }

    /**
     * initView must run first, because changeLayout and bindData both use the fields it fills. The
     * data subscription ends at DESTROY_VIEW, so bindData never touches views from a destroyed
     * view hierarchy.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        changeLayout();
        mBaseViewModel.getDataEvents()
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(ObserverUtils.onNextActionToObserver(new Action1<Movie>() {
                    @Override
                    public void call(Movie movie) {
                        bindData(movie);
                    }
                }));
    }

    @Override
    public ViewFactory createViewFactory() {
        return new LayoutIDViewFactory(R.layout.drarevel_qanswer_share_fragment_frame_layout);
    }

    @Override
    public BaseViewModel createViewModel() {
        return new DefaultViewModel<Long, Movie>(new GetMovieDetailUseCase(QAnswerRepositoryInjector.inject(getContext())));
    }

    /**
     * The movie id sent to GetMovieDetailUseCase through the view model; its result arrives later
     * in onViewCreated's subscription.
     */
    @Override
    public Params<Long> initParams() {
        return new Params<>(movieId);
    }

    private void initView(View view) {
        userAvatar = (AvatarView) view.findViewById(R.id.user_avatar);
        userTitle = (TextView) view.findViewById(R.id.user_title);
        movieName = (TextView) view.findViewById(R.id.drarevel_qanswer_name);
        tvQuestion = (TextView) view.findViewById(R.id.tv_question);
        tvAnswer = (TextView) view.findViewById(R.id.tv_answer);
        ivImage = (RoundImageView) view.findViewById(R.id.iv_image);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvNum = (TextView) view.findViewById(R.id.tv_num);
        tvMajorActor = (TextView) view.findViewById(R.id.tv_major_actor);
        tvPub = (TextView) view.findViewById(R.id.tv_pub);
        tvShare = (Button) view.findViewById(R.id.tv_share);
        rlShareState = (RelativeLayout) view.findViewById(R.id.rl_share_state);
        itemContainer = (LinearLayout) view.findViewById(R.id.item_container);
        actionBarCloseBtn = view.findViewById(R.id.action_bar_close_btn);
        shareTtemWx = (RelativeLayout) view.findViewById(R.id.share_item_wx);
        shareTtemWxq = (RelativeLayout) view.findViewById(R.id.share_item_wxq);
        shareTtemQq = (RelativeLayout) view.findViewById(R.id.share_item_qq);
        shareTtemSina = (RelativeLayout) view.findViewById(R.id.share_item_sina);
        scrollLayout = (ViewGroup) view.findViewById(R.id.scroll_layout);
        scrollContainer = view.findViewById(R.id.scroll_container);
        qrcode = (ImageView) view.findViewById(R.id.qrcode);
    }

    /**
     * Wires every click handler, the share toggle animation and the QR code image.
     */
    private void changeLayout() {
        shareTtemWx.setOnClickListener(shareListener);
        shareTtemWxq.setOnClickListener(shareListener);
        shareTtemQq.setOnClickListener(shareListener);
        shareTtemSina.setOnClickListener(shareListener);
        actionBarCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        compositeSubscription = new CompositeSubscription();
        compositeSubscription.add(RxView.clicks(tvShare)
                .throttleFirst(ANIMATE_DURATION, TimeUnit.MILLISECONDS) // 忽略动画时长内的连续点击
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                               @Override
                               public void call(Void aVoid) {
                                   // Clicks can still arrive after the fragment is detached, and
                                   // the measured sizes and getString would then be unusable.
                                   if (!isAdded()) {
                                       return;
                                   }
                                   // The slide distance is the panel height plus the button
                                   // height. With a 200px panel and a 48px button, the first tap
                                   // moves the panel down by 248 and the next tap moves it up by
                                   // 248. Because translationYBy is relative, each pair of taps
                                   // returns the panel to where it started.
                                   int translationY = itemContainer.getMeasuredHeight() + tvShare.getMeasuredHeight();
                                   if (isShareDrop) {
                                       itemContainer.animate().translationYBy(-translationY).setDuration(ANIMATE_DURATION).start();
                                       // The colours are packed ARGB ints passed straight to
                                       // setBackgroundColor and setTextColor. This branch restores
                                       // the plain button with no left icon.
                                       setShareButton(-218103809, R.string.drarevel_qanswer_share_drop, -10066330);
                                   } else {
                                       itemContainer.animate().translationYBy(translationY).setDuration(ANIMATE_DURATION).start();
                                       setShareButtonWithLeftDrawable(-230867651, R.string.drarevel_qanswer_share_immediately, -1, DimenUtils.dp2px(5.0F), R.drawable.drarevel_qanswer_icon_share_state_share_immediately);
                                   }
                                   isShareDrop = !isShareDrop;
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }));
        // 生成二维码
        String qrUrl = String.format(ANSWER_URL, answerId);
        // Renders a 50dp by 50dp QR code with the card logo, writes it to a file and returns that
        // path. If the path is empty, the qrcode view keeps whatever its layout sets.
        String path = MovieMediaUtils.createQRImage(getContext(), qrUrl, DimenUtils.dp2px(50.0F), DimenUtils.dp2px(50.0F), BitmapFactory.decodeResource(getResources(), R.drawable.drarevel_qanswer_share_card_logo));
        if (!TextUtils.isEmpty(path)) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            qrcode.setImageBitmap(bitmap);
        }
    }

    /**
     * Looked up in onCreate. If it is null, sharing stops early with a message.
     */
    private IShareBridge shareBridge;
    private View.OnClickListener shareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The analytics event is logged with movieId before any check, so it is recorded even
            // when the share is aborted below.
            Map<String, Object> map = new HashMap<>();
            map.put("movieId", movieId);
            MovieServiceLoader.getService(getContext(), IAnalyseClient.class).logMge("b_movie_b_f8u4iq9w_mv", map);
            int id = v.getId();
            ShareModel shareModel = new ShareModel();
            // The snapshot is taken at tap time. If the blurred background or the QR code has not
            // been set yet, the image shows the card without it.
            String sharePicture = getShareBitmapPath();
            if (TextUtils.isEmpty(sharePicture) || shareBridge == null) {
                SnackbarUtils.showMessage(getContext(), "图片尚未加载完成");
                return;
            }
            shareModel.mode = 1;
            shareModel.imgUrl = sharePicture;
            // The share text is the question in a fixed title format, then "@", a theme string (or
            // the given fallback when the theme has none), a space and the answer URL. For
            // answerId 42, the text ends with the URL formatted with 42.
            String answerShareTitle = String.format("星光问答:%s", questionContent);
            answerShareTitle = answerShareTitle + "@" + ResourceUtils.getThemeStringValue(getContext(), R.attr.drarevel_component_share_weibo, "星光电影") +
                    " " + String.format(ANSWER_URL, answerId);
            shareModel.content = answerShareTitle;
            shareModel.shareUrl = "";
            Map<String, Object> stringMap = new HashMap<>();
            // answerId is stored under the "questionId" key, which is how the share payload
            // carries it.
            stringMap.put("questionId", answerId);
            shareModel.val = stringMap;

            // Each share item id maps to its own numeric channel code. A view with any other id
            // builds the model but shares nothing.
            if (id == R.id.share_item_wx) {
                shareBridge.share(getActivity(), 5, shareModel);
            } else if (id == R.id.share_item_wxq) {
                shareBridge.share(getActivity(), 4, shareModel);
            } else if (id == R.id.share_item_qq) {
                shareBridge.share(getActivity(), 1, shareModel);
            } else if (id == R.id.share_item_sina) {
                shareBridge.share(getActivity(), 3, shareModel);
            }
        }
    };

    /**
     * Movie fields come from the loaded detail, while the author, question and answer come from
     * the arguments. A null movie leaves the card unfilled.
     */
    private void bindData(Movie movieInfo) {
        if (movieInfo == null) {
            return;
        }
        userAvatar.setAvatarUrl(ImageQualityUtil.addQualityV2WithWebp(avatarUrl, new int[]{60, 60}));
        userTitle.setText(nickName);
        movieName.setText(movieInfo.getNm());
        tvQuestion.setText(questionContent);
        tvAnswer.setText(answerContent);
        // The same 57x80 WebP poster URL is requested twice: here into the thumbnail with
        // placeholder and error drawables, and on the next line as a raw bitmap for loadCallBack
        // to blur.
        imageLoader.loadWithPlaceHoderAndError(ivImage, ImageQualityUtil.addQualityV2WithWebp(movieInfo.getImg(), new int[]{57, 80}), R.drawable.drarevel_qanswer_bg_default_cat_gray, R.drawable.drarevel_qanswer_bg_default_load_fail);
        imageLoader.loadTarget(ImageQualityUtil.addQualityV2WithWebp(movieInfo.getImg(), new int[]{57, 80}), loadCallBack);
        tvName.setText(movieInfo.getNm());
        tvNum.setText(String.valueOf(movieInfo.getScore()));
        // An empty star list gives empty text rather than a bare label.
        tvMajorActor.setText(TextUtils.isEmpty(movieInfo.getStar()) ? "" : "主演:" + movieInfo.getStar());
        tvPub.setText(movieInfo.getPubDesc());
    }

    /**
     * Receives the raw poster bitmap requested in bindData. Success goes to
     * setScrollViewBackground, which does its own attachment check.
     */
    private ImageLoadCallBack loadCallBack = new ImageLoadCallBack() {
        @Override
        public void onLoadSuccess(Bitmap bitmap) {
            setScrollViewBackground(bitmap);
        }

        @Override
        public void onLoadFailed(Exception e) {
            // Skips the toast when the fragment is no longer attached, because getContext would
            // not give a usable context.
            if (!isAdded()) {
                return;
            }
            Toast.makeText(getContext(), "失败了", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Padding 0 and drawable id 0 remove any left icon that an earlier call set.
     */
    private void setShareButton(int bgcolor, int message, int textcolor) {
        setShareButtonWithLeftDrawable(bgcolor, message, textcolor, 0, 0);
    }

    private void setShareButtonWithLeftDrawable(int bgcolor, int message, int textcolor, int drawablePadding, int leftDrawable) {
        rlShareState.setBackgroundColor(bgcolor);
        tvShare.setText(getString(message));
        tvShare.setTextColor(textcolor);
        tvShare.setCompoundDrawablePadding(drawablePadding);
        // A resource id of 0 means no drawable on that side.
        tvShare.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, 0, 0, 0);
    }

    /**
     * Draws the current scroll layout into a bitmap and saves it to local storage. The returned
     * path can be empty, and the caller checks for that before sharing.
     */
    private String getShareBitmapPath() {
        Bitmap bitmap = helper.getBitmapFromView(scrollLayout);
        return helper.saveBitmapToLocal(getContext(), bitmap);
    }

    /**
     * 用模糊后的图片修改scrollLayout的背景
     */
    protected void setScrollViewBackground(Bitmap bitmap) {
        // A failed or empty load leaves the existing background in place.
        if (bitmap == null) {
            return;
        }
        if (scrollLayout != null && isAdded()) {
            // Blurs the poster with radius 10. The result is used only when the layout exists and
            // the fragment is attached, since a late image callback can arrive after the view is
            // gone.
            Bitmap blurBitmap = MYBigImageShareHelper.blurBitmap(getContext(), bitmap, 10);
            BitmapDrawable drawable = new BitmapDrawable(blurBitmap);
            scrollLayout.setBackgroundDrawable(drawable);
        }
    }
}
