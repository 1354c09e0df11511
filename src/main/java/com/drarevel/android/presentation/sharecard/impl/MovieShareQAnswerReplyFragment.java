/*
 * Builds a share card for one answer from a question-and-answer thread, showing the author, the
 * question, the answer and the related movie, with a QR code that points at the answer. The text
 * fields come from the fragment arguments read in onCreate. The movie arrives through the view
 * model made in createViewModel, and bindContent draws it when getContentData receives it. The
 * answer URL built from answerId feeds the QR code, the share text and the share model alike.
 */
package com.drarevel.android.presentation.sharecard.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drarevel.android.common.model.Movie;
import com.drarevel.android.common.view.RoundImageView;
import com.drarevel.android.common.view.author.AvatarView;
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
import com.drarevel.android.presentation.sharecard.MovieSchedulersTransformer;
import com.drarevel.android.presentation.sharecard.ShareCardDataRepositoryInjector;
import com.drarevel.android.presentation.sharecard.base.ShareCardHeaderFooterShadowFragment;
import com.drarevel.android.presentation.sharecard.modelview.MovieShareCardViewModel;
import com.drarevel.android.presentation.sharecard.utils.ShareCardUtils;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.service.share.ShareModel;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.utils.DimenUtils;
import com.drarevel.utils.ResourceUtils;
import com.trello.rxlifecycle.FragmentEvent;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 分享 回答页面
 */
public class MovieShareQAnswerReplyFragment extends ShareCardHeaderFooterShadowFragment<Long, Movie> {

    /**
     * Callers must pass a non-null bundle, because onCreate reads every field from it; a missing
     * key reads as 0 for the ids and as null for the strings.
     */
    public static Fragment newInstance(Bundle bundle) {
        Fragment fragment = new MovieShareQAnswerReplyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Holds the last movie delivered by the view model and is replaced on each emission.
     */
    private MovieFake mMovie;
    private long answerId;
    private String avatarUrl;
    private String nickName;
    private String questionContent;
    private String answerContent;
    private MovieShareCardViewModel viewModel;

    /**
     * The single %d slot is filled with answerId, so the QR code, the share URL and the share text
     * all point at the same answer.
     */
    private static final String ANSWER_URL = "http://m.movie-site.example/qanda/answer/%d";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments are copied into fields before super.onCreate, so productionId, which
        // initParams puts into the request, is already set while the base class runs its own
        // creation steps.
        Bundle bundle = getArguments();

        this.productionId = bundle.getLong("movieId");
        answerId = bundle.getLong("answerId");
        avatarUrl = bundle.getString("avatarUrl");
        nickName = bundle.getString("nickName");
        questionContent = bundle.getString("questionContent");
        answerContent = bundle.getString("answerContent");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after super so that the binding's views exist; it gives the content area and
        // the QR area their drawable backgrounds.
        binding.setBackgroundResource(R.id.content_layout, R.drawable.drarevel_sc_share_card_shap_rad_6dp_ffffff_bg);
        binding.setBackgroundResource(R.id.ll_qrcode, R.drawable.drarevel_sc_share_card_shap_rad_4dp_2effffff_bg);
    }

    @Override
    protected void setQrCode() {
        // The QR image is built inside map as a 40dp by 40dp image, with the logo bitmap passed
        // along, and only the file path of that image travels on. Binding until DESTROY_VIEW stops
        // delivery once the view is destroyed, so the callbacks do not touch a layout that is
        // gone.
        Observable.just(String.format(ANSWER_URL, answerId)).map(new Func1<String, String>() {
            @Override
            public String call(String qrcode) {
                Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.drarevel_sc_qrcode_share_card_logo);
                String path = ShareCardUtils.createQRImage(getContext(), qrcode, DimenUtils.dp2px(40), DimenUtils.dp2px(40), logoBitmap);
                return path;
            }
        }).compose(MovieSchedulersTransformer.<String>applySchedulers()).compose(this.<String>bindUntilEvent(FragmentEvent.DESTROY_VIEW)).subscribe(new Action1<String>() {
            @Override
            public void call(String path) {
                // An empty path falls back to the static QR drawable, the same result as the error
                // branch.
                if (!TextUtils.isEmpty(path)) {
                    ImageView imageView = (ImageView) binding.getView(R.id.iv_qrcode);
                    imageView.setImageBitmap(BitmapFactory.decodeFile(path));
                } else {
                    ImageView imageView = (ImageView) binding.getView(R.id.iv_qrcode);
                    imageView.setImageResource(R.drawable.drarevel_sc_ic_share_qrcode);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // When the QR image cannot be built, the static QR drawable is shown instead.
                ImageView imageView = (ImageView) binding.getView(R.id.iv_qrcode);
                imageView.setImageResource(R.drawable.drarevel_sc_ic_share_qrcode);
            }
        });
    }

    @Override
    protected String createShareUrl() {
        return String.format(ANSWER_URL, answerId);
    }

    @Override
    protected String createShareContent() {
        // For example, question "Why?" gives "星影问答:Why?@name url". Here name is the theme string
        // looked up with 星影电影 given as the third argument, and url is createShareUrl().
        StringBuilder builder = new StringBuilder();
        builder.append("星影问答:" + String.format("%s", questionContent));
        builder.append("@");
        builder.append(ResourceUtils.getThemeStringValue(getContext(), R.attr.drarevel_component_share_weibo, "星影电影"));
        builder.append(" ");
        builder.append(createShareUrl());
        return builder.toString();
    }

    @Override
    protected void getContentData() {
        // This needs createViewModel to have run so that viewModel is set. Each MovieWrap that is
        // emitted while the lifecycle binding allows it is unwrapped and drawn, so a later
        // emission redraws the whole card.
        viewModel.getDataEvents().compose(this.<MovieWrap>bindToLifecycle()).subscribe(ObserverUtils.onNextActionToObserver(new Action1<MovieWrap>() {
            @Override
            public void call(MovieWrap movieWrap) {
                mMovie = movieWrap.movie;
                bindContent(mMovie);
            }
        }));
    }

    private void bindContent(MovieFake movie) {
        // Drawing is skipped when no movie has arrived or the binding is no longer there.
        if (null == movie || null == binding) {
            return;
        }
        createQrCode();
        //header
        ((AvatarView) binding.getView(R.id.user_avatar)).setAvatarUrl(ImageQualityUtil.addQualityV2WithWebp(avatarUrl, new int[]{60, 60}));
        binding.setText(R.id.tv_user_name, nickName);

        //question
        binding.setText(R.id.tv_question_content, questionContent);

        //answer
        binding.setText(R.id.tv_answer_content, answerContent);

        // body
        binding.setText(R.id.tv_title, movie.getNm());
        binding.setText(R.id.tv_qrcode_title, "星影问答分享");

        // The poster is requested only when the movie has an image URL; otherwise the image view
        // keeps its layout default.
        final RoundImageView productionImg = (RoundImageView) binding.getView(R.id.iv_img);
        productionImg.setRadius(2.0f);
        if ((!TextUtils.isEmpty(movie.getImg()))) {
            imageLoader.loadTarget(ImageQualityUtil.addQualityV2WithWebp(movie.getImg(), new int[]{310}), new ImageLoadCallBack() {
                @Override
                public void onLoadSuccess(Bitmap bitmap) {
                    // A loaded bitmap is passed to setShadowBg and is also resized to 43dp for the
                    // thumbnail. A null bitmap or a load failure paints rl_content gray instead.
                    if (null != bitmap) {
                        setShadowBg(bitmap);
                        productionImg.setImageBitmap(helper.getResizeBitmaptEvent(bitmap, DimenUtils.dp2px(43)));
                    } else {
                        binding.getView(R.id.rl_content).setBackgroundResource(R.color.drarevel_sc_C5C5C7);
                    }
                }

                @Override
                public void onLoadFailed(Exception e) {
                    //加载出错背景换灰色
                    binding.getView(R.id.rl_content).setBackgroundResource(R.color.drarevel_sc_C5C5C7);
                }
            });
        }

        // A rating wins over the wish count. Score 8.5 shows the label 星影评分 followed by 8.5. Score
        // 0 with wishNum 1200 shows 1200 followed by 人想看. With neither, only 暂无评分 is shown and
        // tv_score is hidden. Colour and size are set in every branch because the two views swap
        // roles between label and number.
        if (movie.getScore() > 0) {
            binding.setVisibility(R.id.tv_wish_score, View.VISIBLE);
            binding.setVisibility(R.id.tv_score, View.VISIBLE);

            binding.setText(R.id.tv_wish_score, "星影评分");
            binding.setTextColor(R.id.tv_wish_score, getResources().getColor(R.color.drarevel_sc_ff666666));
            binding.setTextSize(R.id.tv_wish_score, 12);

            binding.setText(R.id.tv_score, String.valueOf(movie.getScore()));
            binding.setTextColor(R.id.tv_score, getResources().getColor(R.color.drarevel_sc_FFFAAF00));
            binding.setTextSize(R.id.tv_score, 13);
        } else if (movie.getWishNum() > 0) {
            // 想看人数
            binding.setVisibility(R.id.tv_wish_score, View.VISIBLE);
            binding.setVisibility(R.id.tv_score, View.VISIBLE);

            binding.setText(R.id.tv_wish_score, String.valueOf(movie.getWishNum()));
            binding.setTextColor(R.id.tv_wish_score, getResources().getColor(R.color.drarevel_sc_FFFAAF00));
            binding.setTextSize(R.id.tv_wish_score, 13);

            binding.setText(R.id.tv_score, "人想看");
            binding.setTextColor(R.id.tv_score, getResources().getColor(R.color.drarevel_sc_ff666666));
            binding.setTextSize(R.id.tv_score, 12);
        } else {
            binding.setVisibility(R.id.tv_wish_score, View.VISIBLE);
            binding.setVisibility(R.id.tv_score, View.GONE);
            binding.setText(R.id.tv_wish_score, "暂无评分");
            binding.setTextColor(R.id.tv_wish_score, getResources().getColor(R.color.drarevel_sc_ff666666));
            binding.setTextSize(R.id.tv_wish_score, 12);
        }
    }

    @Override
    protected void createContentView(LayoutInflater inflater, ViewGroup contentLayout) {
        inflater.inflate(R.layout.drarevel_sc_share_card_qanswer_content, contentLayout, true);
    }

    @Override
    protected void setShareModel(ShareModel shareModel) {
        // shareUrl matches the QR code and the share text, and val carries answerId in a new
        // one-entry map.
        shareModel.shareUrl = createShareUrl();
        Map<String, Object> map = new HashMap<>();
        map.put("questionId", answerId);
        shareModel.val = map;
    }

    @Override
    protected void logMge(int id) {
        Map<String, Object> params = new HashMap<>();
        params.put("movieId", productionId);
        // The movie id is logged under a fixed event key.
        MovieServiceLoader.getService(getContext(), IAnalyseClient.class).logMge("b_movie_b_f8u4iq9w_mv", params);
    }

    @Override
    public BaseViewModel createViewModel() {
        // The view model is kept in a field because getContentData subscribes to it directly.
        viewModel = new MovieShareCardViewModel(ShareCardDataRepositoryInjector.inject(getContext()));
        return viewModel;
    }

    @Override
    public Params<Long> initParams() {
        // Requests the movie by productionId with ForceNetWork and default page parameters.
        return new Params<>(Origin.ForceNetWork, productionId, new PageParams());
    }

}
