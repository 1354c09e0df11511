/*
 * Builds a shareable card image for a book, plus its share text and link. Arguments arrive from a
 * URI or a Bundle and are stored in onCreate. The view model's data stream then delivers a Book to
 * bindHeader. bindHeader gets the user's comment either by parsing a JSON string that was passed
 * in or by fetching it through the view model, and bindContent then fills in the score,
 * reading-state badge, cover, text and sizes. createShareUrl, createShareContent and setQrCode all
 * read mBook and mBookComment, so they give correct results only after bindHeader has set both.
 */
package com.drarevel.android.presentation.sharecard.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.drarevel.android.common.view.author.AvatarView;
import com.drarevel.android.data.sharecard.beam.Book;
import com.drarevel.android.data.sharecard.beam.BookComment;
import com.drarevel.android.data.sharecard.beam.BookCommentListWrap;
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
import com.drarevel.android.presentation.sharecard.base.ShareCardMovieBookFragment;
import com.drarevel.android.presentation.sharecard.modelview.BookShareCardViewModel;
import com.drarevel.android.presentation.sharecard.utils.ParameterUtils;
import com.drarevel.android.presentation.sharecard.utils.ShareCardUtils;
import com.drarevel.android.service.share.ShareModel;
import com.drarevel.utils.DimenUtils;
import com.drarevel.utils.ResourceUtils;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * The Long type argument is the production id, which initParams passes as the request key for
 * loading the Book.
 */
public class MYBookShareCardFragment extends ShareCardMovieBookFragment<Long, Book> {
    /**
     * The comment shown on the card. It stays null until bindHeader resolves it, either parsed
     * from bookCommentStr, fetched from the network, or built as a placeholder from the login
     * session.
     */
    private BookComment mBookComment;
    /**
     * Set each time the data stream emits a Book. createShareUrl reads mBook.bookId without a null
     * check, so it must not run before the first Book arrives.
     */
    private Book mBook;

    private BookShareCardViewModel viewModel;
    /**
     * A JSON form of a BookComment. When it is non-empty, it replaces the network comment fetch in
     * bindHeader and makes setQrCode encode the reply link instead of the book link.
     */
    private String bookCommentStr;

    /**
     * from uri ,设置参数
     */
    public static Fragment newInstance(Uri shareCardUri) {
        Bundle defaultBundle = new Bundle();
        // Missing query parameters fall back to fixed defaults: the ids and "from" become 0, the
        // comment string becomes null, the share type becomes 3, the production type becomes 0,
        // and both allow flags become false. The production_type query value is passed into the
        // shareCardType slot of fillArgs.
        fillArgs(defaultBundle, ParameterUtils.getQueryParameter(shareCardUri, 0L, "production_id"),
                ParameterUtils.getQueryParameter(shareCardUri, 0L, "comment_id"), ParameterUtils.getQueryParameter(shareCardUri, 0L, "user_id"),
                ParameterUtils.getQueryParameter(shareCardUri, 0, "from"), ParameterUtils.getQueryParameter(shareCardUri, null, "book_comment_str"),
                ParameterUtils.getQueryParameter(shareCardUri, 3, "share_type"), ParameterUtils.getQueryParameter(shareCardUri, 0, "production_type"),
                ParameterUtils.getQueryParameter(shareCardUri, false, "is_allow_no_comment"),
                ParameterUtils.getQueryParameter(shareCardUri, false, "is_allow_no_score"));
        return newInstance(defaultBundle);
    }

    /**
     * get fragment
     *
     * @param defaultBundle 路由过来的数据bundle
     * @return fragment
     */
    public static Fragment newInstance(Bundle defaultBundle) {
        Fragment fragment = new MYBookShareCardFragment();
        fragment.setArguments(defaultBundle);
        return fragment;
    }

    /**
     * 将外部传过来的参数，保存到bundle
     */
    public static Bundle fillArgs(Bundle bundle, long productionId,
                                  long commentId, long userId,
                                  int from, String bookCommentStr,
                                  int shareType, int shareCardType,
                                  boolean isAllowNoComment, boolean isAllowNoScore) {
        // A null bundle writes nothing and is returned as null. The caller then calls
        // setArguments(null), which makes onCreate's getArguments() calls fail.
        if (bundle != null) {
            bundle.putLong("production_id", productionId);
            bundle.putLong("comment_id", commentId);
            bundle.putLong("user_id", userId);
            bundle.putInt("from", from);
            bundle.putString("book_comment_str", bookCommentStr);
            bundle.putInt("share_type", shareType);
            // The value from the shareCardType parameter is stored under the "production_type"
            // key, and onCreate reads it back from that key.
            bundle.putInt("production_type", shareCardType);
            bundle.putBoolean("is_allow_no_comment", isAllowNoComment);
            bundle.putBoolean("is_allow_no_score", isAllowNoScore);
        }
        return bundle;
    }

    /**
     * 获取参数
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced directly, so this requires the fragment to have been
        // created through newInstance with a non-null bundle.
        productionId = getArguments().getLong("production_id");
        commentId = getArguments().getLong("comment_id");
        userId = getArguments().getLong("user_id");
        from = getArguments().getInt("from", 0);

        // The literal text "null" is treated the same as a missing value. It leaves bookCommentStr
        // unset, so bindHeader takes the network-fetch path.
        if (!"null".equals(getArguments().getString("book_comment_str"))) {
            this.bookCommentStr = getArguments().getString("book_comment_str");
        }
        // The two is_allow flags written by fillArgs are not read back here.
        shareType = getArguments().getInt("share_type");
        shareCardType = getArguments().getInt("production_type");

    }

    /**
     * 初始化View
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.setBackgroundResource(R.id.ll_qrcode, R.drawable.drarevel_sc_book_qrcode_bg);
    }

    /**
     * 绑定记录数
     */
    @Override
    protected void bindRecordView(int count) {
        // A count of zero or less leaves the record text unchanged. For example, a count of 12
        // produces the sentence with 12 as the ordinal and the app name in front.
        if (binding != null && count > 0) {
            String shareName;
            // On channel 6 the fixed fallback name is always used. On other channels the name
            // comes from a theme attribute, with that same fallback.
            if (mIEnvironment.getChannelId() != 6) {
                shareName = ResourceUtils.getThemeStringValue(getContext(), R.attr.drarevel_component_share_app, "猫眼");
            } else {
                shareName = "猫眼";
            }
            binding.setText(R.id.tv_user_record_desc,
                    String.format("在%1$s记录的第%2$d部作品", shareName, count));
        }
    }

    /**
     * 分享链接
     */
    @Override
    protected String createShareUrl() {
        // A comment with a positive id produces a reply link. For example, bookId 42 and comment
        // id 7 give a path ending /books/42/replies/7?. Otherwise the link points at the book
        // alone.
        if (mBookComment != null && mBookComment.id > 0) {
            return String.format("http://m.books.example/books/%d/replies/%d?",
                    mBook.bookId,
                    mBookComment.id);
        }
        return String.format("http://m.books.example/books/%d?",
                mBook.bookId);
    }

    /**
     * 加载卡片View
     */
    @Override
    protected void createContentView(LayoutInflater layoutInflater, ViewGroup contentView) {
        // The card layout is attached directly to contentView because attachToRoot is true.
        layoutInflater.inflate(R.layout.drarevel_sc_share_card_book_content, contentView, true);
    }

    /**
     * 创建view Model
     */
    @Override
    public BaseViewModel createViewModel() {
        // The concrete type is kept in a field because getContentData and bindHeader call methods
        // that only BookShareCardViewModel has.
        this.viewModel = new BookShareCardViewModel(ShareCardDataRepositoryInjector.inject(getContext()));
        return viewModel;
    }

    /**
     * 分享内容 Text
     */
    @Override
    protected String createShareContent() {
        String shareContent = "";
        // Returns an empty string until both the book and the comment have been resolved.
        if (mBookComment == null || mBook == null) {
            return shareContent;
        }
        // Share type 3, the default, is the rating or comment share. The stored score is doubled
        // for display, so a score of 4.5 appears as 9.0.
        if (shareType == 3) {
            // When sharing someone else's comment, the text uses that person's nickname. When
            // sharing your own, it uses first person, and a score of 0 switches to the "have read"
            // phrasing with no number.
            if (userId != mILoginSession.getUserId()) {
                shareContent += String.format("%s给《%s》打%s分",
                        mBookComment.nickName, mBook.mainTitle,
                        String.valueOf(mBookComment.score * 2));
            } else {
                if (mBookComment.score == 0) {
                    shareContent += String.format("我看过《%s》", mBook.mainTitle);
                } else {
                    shareContent += String.format("我给《%s》打%s分",
                            mBook.mainTitle,
                            String.valueOf(mBookComment.score * 2));
                }
            }
        } else if (shareType == 2) {
            // Share type 2 uses the "reading" phrasing. Every other type, including 1, uses the
            // "want to read" phrasing.
            shareContent += String.format("在读《%s》", mBook.mainTitle);
        } else {
            shareContent += String.format("想读《%s》", mBook.mainTitle);
        }
        // The mention name comes from a theme attribute, and the same link that createShareUrl
        // builds is appended after a space.
        shareContent += "@" + ResourceUtils.getThemeStringValue(getContext(), R.attr.drarevel_component_share_weibo, "猫眼电影");
        shareContent += " " + createShareUrl();
        return shareContent;

    }

    /**
     * 获取卡片数据
     */
    @Override
    protected void getContentData() {
        // bindToLifecycle ends the subscription along with the fragment's lifecycle. Each Book
        // emitted replaces mBook and runs the whole header and content binding again.
        viewModel.getDataEvents().compose(this.bindToLifecycle())
                .subscribe(ObserverUtils.onNextActionToObserver(new Action1<Book>() {
                    @Override
                    public void call(Book book) {
                        mBook = book;
                        bindHeader(book);
                    }
                }));
    }

    /**
     * 设置分享model
     */
    @Override
    protected void setShareModel(ShareModel shareModel) {
        // Only shareUrl is filled here; other ShareModel fields are left to the caller.
        shareModel.shareUrl = createShareUrl();
    }

    //绑定标题
    private void bindHeader(final Book book) {
        // Bails out if the view is already gone or no Book arrived, so no comment fetch starts.
        if (book == null || binding == null) {
            return;
        }
        // The record count is requested on every bind, not just once.
        getRecordCount();
        // Without a comment string, the comment is fetched by production id. With one, it is
        // parsed locally and binding happens synchronously.
        if (TextUtils.isEmpty(this.bookCommentStr)) {
            viewModel.getCommentInfo(productionId).compose(this.bindToLifecycle())
                    .subscribe(ObserverUtils.onNextActionToObserver(new Action1<BookCommentListWrap>() {
                        @Override
                        public void call(BookCommentListWrap bookCommentListWrap) {
                           // If the user has no comment, a placeholder is built from the session's
                           // avatar and nickname. This means bindContent always receives a
                           // non-null comment on this path, with default score and content.
                           if(bookCommentListWrap.data.myComment!=null) {
                               mBookComment = bookCommentListWrap.data.myComment;
                           }
                           else {
                               mBookComment=new BookComment();
                               mBookComment.avatarurl=mILoginSession.getAvatarUrl();
                               mBookComment.nickName=mILoginSession.getNickName();
                           }
                            bindContent(mBookComment, book);
                        }
                    }));
        } else {
            // Gson's fromJson throws if the string is not valid JSON for BookComment.
            Gson gson = new GsonBuilder().create();
            // mBookComment is assigned before bindContent runs, so setQrCode can read its id on
            // this path.
            mBookComment = gson.fromJson(this.bookCommentStr, BookComment.class);
            bindContent(mBookComment, book);
        }
    }

    private void bindContent(BookComment bookComment, Book book) {
        if ((bookComment == null || binding == null) && (shareType == 3)) {
            return;
        }
        createQrCode();
        binding.setText(R.id.tv_user_name, bookComment.nickName);
        binding.setText(R.id.tv_production_name, getResources().getString(R.string.drarevel_sc_production_name, book.mainTitle));
        // A positive user score shows the score block and hides the reading-state block. The
        // rating image receives the doubled score as an int (4.5 becomes 9), while the star bars
        // receive the raw score.
        if (bookComment.score > 0) {
            binding.setVisibility(R.id.layout_score, View.VISIBLE);
            binding.setVisibility(R.id.ll_wish_info, View.GONE);
            getRatingImageByScore((ImageView) binding.getView(R.id.score), (int) (bookComment.score * 2));
            getRatingStarByScore((RatingBar) binding.getView(R.id.star_green), (RatingBar) binding.getView(R.id.star_red), (RatingBar) binding.getView(R.id.star_yellow), bookComment.score);
            binding.setText(R.id.tv_qrcode_title, "猫眼书评分享");
        } else {
            binding.setVisibility(R.id.layout_score, View.GONE);
            // With no user score, the book's own average score decides whether the score box with
            // its rater count is shown next to the reading-state icon.
            if (book.score > 0) {
                // Types 1 and 2 show the book score together with a "want to read" or "reading"
                // badge and title. Any other type sets no badge or title in this branch.
                if (shareType != 3) {
                    binding.setVisibility(R.id.ll_wish_info, View.VISIBLE);
                    binding.setVisibility(R.id.rl_wish, View.VISIBLE);
                    binding.setVisibility(R.id.icon_i_wish, View.VISIBLE);
                    binding.setText(R.id.tv_detail_score, String.valueOf(book.score));
                    binding.setText(R.id.tv_score_count,
                            String.format(getString(R.string.drarevel_sc_people_num), ShareCardUtils.getWishFormatNum(book.scoreNum)));
                    if (shareType == 1) {
                        binding.setText(R.id.tv_qrcode_title, "猫眼想读分享");
                        binding.setImageResource(R.id.icon_i_wish, R.drawable.drarevel_sc_icon_read_want_read);
                    } else if (shareType == 2) {
                        binding.setText(R.id.tv_qrcode_title, "猫眼在读分享");
                        binding.setImageResource(R.id.icon_i_wish, R.drawable.drarevel_sc_icon_read_in_reading);
                    }
                } else {
                    // For share type 3, a non-empty comment text hides the badge area entirely. An
                    // empty text shows the "finished" badge with the book's score.
                    if (!TextUtils.isEmpty(bookComment.content)) {
                        binding.setVisibility(R.id.ll_wish_info, View.GONE);
                        binding.setVisibility(R.id.icon_i_wish, View.GONE);
                    } else {
                        binding.setVisibility(R.id.icon_i_wish, View.VISIBLE);
                        binding.setVisibility(R.id.rl_wish, View.VISIBLE);
                        binding.setVisibility(R.id.ll_wish_info, View.VISIBLE);
                        binding.setText(R.id.tv_detail_score, String.valueOf(book.score));
                        binding.setText(R.id.tv_score_count,
                                String.format(getString(R.string.drarevel_sc_people_num), ShareCardUtils.getWishFormatNum(book.scoreNum)));
                        binding.setText(R.id.tv_qrcode_title, "猫眼读过分享");
                        binding.setImageResource(R.id.icon_i_wish, R.drawable.drarevel_sc_icon_read_end);
                    }
                }
            } else {
                // The book has no score, so the score box is hidden but the badge icon stays
                // visible for the chosen share type.
                binding.setVisibility(R.id.ll_wish_info, View.VISIBLE);
                binding.setVisibility(R.id.icon_i_wish, View.VISIBLE);
                binding.setVisibility(R.id.rl_wish, View.GONE);
                if (shareType == 1) {
                    binding.setText(R.id.tv_qrcode_title, "猫眼想读分享");
                    binding.setImageResource(R.id.icon_i_wish, R.drawable.drarevel_sc_icon_read_want_read);
                } else if (shareType == 2) {
                    binding.setText(R.id.tv_qrcode_title, "猫眼在读分享");
                    binding.setImageResource(R.id.icon_i_wish, R.drawable.drarevel_sc_icon_read_in_reading);
                } else {
                    // A non-empty comment text hides the badge. Either way, the title is set to
                    // the "finished" share title.
                    if (!TextUtils.isEmpty(bookComment.content)) {
                        binding.setVisibility(R.id.ll_wish_info, View.GONE);
                        binding.setVisibility(R.id.icon_i_wish, View.GONE);
                    } else {
                        binding.setVisibility(R.id.icon_i_wish, View.VISIBLE);
                        binding.setVisibility(R.id.ll_wish_info, View.VISIBLE);
                        binding.setImageResource(R.id.icon_i_wish, R.drawable.drarevel_sc_icon_read_end);
                    }
                    binding.setText(R.id.tv_qrcode_title, "猫眼读过分享");
                }
            }
        }

        // The cover is fetched at the screen width in dp minus 40, by 310, to build the card's
        // shadow background. A null bitmap or a failed load falls back to a flat gray background.
        if (!TextUtils.isEmpty(mBook.imageUrl)) {
            imageLoader.loadTarget(ImageQualityUtil.addQualityV2WithWebp(mBook.imageUrl,
                    new int[]{DimenUtils.px2dp(DimenUtils.getScreenWidth()) - 40, 310}), new ImageLoadCallBack() {
                @Override
                public void onLoadSuccess(Bitmap resource) {
                    if (resource != null) {
                        setShadowBg(resource);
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
        AvatarView avatarView = (AvatarView) binding.getView(R.id.user_avatar);
        avatarView.setAvatarUrl(bookComment.avatarurl);
        // A non-empty comment text is shown and overrides the QR title with the comment-share
        // title, replacing whatever the branches above set.
        if (TextUtils.isEmpty(bookComment.content)) {
            binding.setVisibility(R.id.content, View.GONE);
        } else {
            binding.setVisibility(R.id.content, View.VISIBLE);
            binding.setText(R.id.content, bookComment.content);
            binding.setText(R.id.tv_qrcode_title, "猫眼书评分享");
        }
        // The divider appears only when the comment text is visible and either the score block or
        // the score box is visible. Otherwise it is hidden, and the text gets 12dp top and 45dp
        // bottom padding instead.
        if ((binding.getView(R.id.layout_score).getVisibility() != View.VISIBLE
                && binding.getView(R.id.rl_wish).getVisibility() != View.VISIBLE)
                || binding.getView(R.id.content).getVisibility() != View.VISIBLE) {
            binding.setVisibility(R.id.ll_divider, View.GONE);
            binding.getView(R.id.content).setPadding(0, DimenUtils.dp2px(12), 0, DimenUtils.dp2px(45));
        } else {
            binding.setVisibility(R.id.ll_divider, View.VISIBLE);
        }
        binding.setVisibility(R.id.rl_book_info, View.VISIBLE);
        // A smaller 107 by 149 cover is loaded into the book row, with the same placeholder image
        // for loading and for errors. With no URL, the placeholder is set directly.
        if (!TextUtils.isEmpty(mBook.imageUrl)) {
            imageLoader.loadWithPlaceHoderAndError((ImageView) binding.getView(R.id.iv_book),
                    ImageQualityUtil.addQualityV2WithWebp(mBook.imageUrl, new int[]{107, 149}),
                    R.drawable.drarevel_sc_book_bg_temp_no_book, R.drawable.drarevel_sc_book_bg_temp_no_book);
        } else {
            binding.setImageResource(R.id.iv_book, R.drawable.drarevel_sc_book_bg_temp_no_book);
        }
        // Empty title, author or translator fields are hidden rather than left as blank lines.
        binding.setVisibility(R.id.tv_book_name, TextUtils.isEmpty(mBook.mainTitle) ? View.GONE : View.VISIBLE);
        binding.setVisibility(R.id.tv_book_author, TextUtils.isEmpty(mBook.author) ? View.GONE : View.VISIBLE);
        binding.setVisibility(R.id.tv_book_trans, TextUtils.isEmpty(mBook.translator) ? View.GONE : View.VISIBLE);
        binding.setText(R.id.tv_book_name, mBook.mainTitle);
        binding.setText(R.id.tv_book_author, mBook.author);
        binding.setText(R.id.tv_book_trans, mBook.translator);
        binding.setVisibility(R.id.view_bottom, View.VISIBLE);
        binding.setVisibility(R.id.view_left, View.VISIBLE);
        binding.setVisibility(R.id.view_right, View.VISIBLE);
        // The side strips can only be sized after the card has a measured height. The listener
        // removes itself, so it runs on the first layout pass only. For example, a 600px card at
        // 3x density gives a 570px left strip and a 600px right strip.
        binding.getView(R.id.rl_share_card).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                binding.getView(R.id.rl_share_card).removeOnLayoutChangeListener(this);
                ViewGroup.LayoutParams leftParams = binding.getView(R.id.view_left).getLayoutParams();
                ViewGroup.LayoutParams rightParams = binding.getView(R.id.view_right).getLayoutParams();
                leftParams.height = binding.getView(R.id.rl_share_card).getHeight() - DimenUtils.dp2px(10);
                rightParams.height = binding.getView(R.id.rl_share_card).getHeight();
                binding.getView(R.id.view_left).setLayoutParams(leftParams);
                binding.getView(R.id.view_right).setLayoutParams(rightParams);
            }
        });
        // After the first layout, the production name is capped at the divider row's width minus
        // 80dp, so it cannot overrun the row.
        binding.getView(R.id.ll_book_title_divider).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                binding.getView(R.id.ll_book_title_divider).removeOnLayoutChangeListener(this);
                ((TextView) binding.getView(R.id.tv_production_name)).setMaxWidth(binding.getView(R.id.ll_book_title_divider).getWidth() - DimenUtils.dp2px(80));
            }
        });

    }


    @Override
    public Params<Long> initParams() {
        // The book is always requested from the network, keyed by productionId, with default
        // paging.
        return new Params<>(Origin.ForceNetWork, productionId, new PageParams());
    }

    /**
     * 设置二维码
     */
    @Override
    protected void setQrCode() {
        String qrCodeUrl;
        // With no comment string, the QR encodes the book link. Otherwise it encodes the reply
        // link, which uses mBookComment.id and so needs bindHeader to have parsed the comment
        // first.
        if (TextUtils.isEmpty(this.bookCommentStr)) {
            qrCodeUrl = String.format("http://m.books.example/books/%d?", this.productionId);
        } else {
            qrCodeUrl = String.format("http://m.books.example/books/%d/replies/%d?",
                    this.productionId, this.mBookComment.id);
        }
        // The QR image is generated inside map, on whatever schedulers applySchedulers selects. It
        // is 40dp square with the logo in the middle, and the result is a file path.
        Observable.just(qrCodeUrl).map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                return ShareCardUtils.createQRImage(getContext(), s, DimenUtils.dp2px(40), DimenUtils.dp2px(40), BitmapFactory.decodeResource(getResources(), R.drawable.drarevel_sc_qrcode_share_card_logo));
            }
        }).compose(MovieSchedulersTransformer.applySchedulers()).subscribe(ObserverUtils.onNextActionToObserver(new Action1<String>() {
            @Override
            public void call(String s) {
                // An empty path means generation produced no file, so a static QR drawable is
                // shown instead of decoding a file.
                if (!TextUtils.isEmpty(s)) {
                    ((ImageView) binding.getView(R.id.iv_qrcode)).setImageBitmap(BitmapFactory.decodeFile(s));
                } else {
                    ((ImageView) binding.getView(R.id.iv_qrcode)).setImageResource(R.drawable.drarevel_sc_ic_share_qrcode);
                }

            }
        }));
    }

}
