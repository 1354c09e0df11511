/*
 * Base fragment for a share-card screen: it places a subclass's content inside a header/footer
 * layout, shows a row of share channel items, and turns the on-screen card into an image file
 * handed to a share bridge. Services and the inflater are set up in onCreate, onCreateView fills
 * shareTypeMap from the channels the bridge reports, and onActivityCreated turns that map into
 * item views, so this call order must hold. Tapping an item captures the card over the cached
 * blurred background if one is stored in memoryCache, saves it, builds a ShareModel and dispatches
 * by ShareType class to a channel number. A separate button slides the item row in or out and logs
 * the new state.
 */
package com.drarevel.android.presentation.sharecard.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.drarevel.android.common.view.LinearWrapLayout;
import com.drarevel.android.common.view.QuickViewBinding;
import com.drarevel.android.image.service.ImageLoader;
import com.drarevel.android.presentation.R;
import com.drarevel.android.presentation.base.guide.QuickFragment;
import com.drarevel.android.presentation.base.utils.ViewFactory;
import com.drarevel.android.presentation.sharecard.MYBigImageShareHelper;
import com.drarevel.android.presentation.sharecard.share.MoreShareType;
import com.drarevel.android.presentation.sharecard.share.QQShareType;
import com.drarevel.android.presentation.sharecard.share.QQZoneShareType;
import com.drarevel.android.presentation.sharecard.share.SaveImageShareType;
import com.drarevel.android.presentation.sharecard.share.ShareType;
import com.drarevel.android.presentation.sharecard.share.SinaShareType;
import com.drarevel.android.presentation.sharecard.share.SmsShareType;
import com.drarevel.android.presentation.sharecard.share.WxCShareType;
import com.drarevel.android.presentation.sharecard.share.WxShareType;
import com.drarevel.android.router.medium.MediumRouter;
import com.drarevel.android.service.environment.IEnvironment;
import com.drarevel.android.service.login.ILoginSession;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.service.share.IShareBridge;
import com.drarevel.android.service.share.ShareModel;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.utils.DimenUtils;
import com.drarevel.utils.SnackbarUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * tile and share header base class
 * you can extend this and get whatever you want to share
 *
 * @param <P> presenter
 * @param <D> data
 */
public abstract class ShareCardHeaderFooterFragment<P, D> extends QuickFragment<P, D> {

    //use this fragment to show can distinguish movie or book or other
    public final static int SHARE_TYPE_CARD_MOVIE = 1;
    public final static int SHARE_TYPE_CARD_BOOK = 2;
    public final static int SHARE_TYPE_CARD_BIRTHDAY = 3;
    /**
     * These values are compared with shareCardType in the edit handler, except
     * SHARE_TYPE_CARD_BIRTHDAY, which is compared with shareType to decide whether the edit button
     * is wired up at all.
     */
    public final static int SHARE_TYPE_CARD_VARIETY_TVPLAY = 6;

    //是否默认收起分享
    public static final int STATE_SHARE_DROP = 0;
    /**
     * Logged as the "status" value when the share row is toggled: STATE_SHARE_DROP when the row
     * slides up, STATE_SHARE_IMMEDIATELY when it slides down.
     */
    public static final int STATE_SHARE_IMMEDIATELY = 1;

    public final static String DEFAULT_IMG = "http://p1.meituan.net/w.h/movie/75bd869f7224871c5ebf781720cf456e117189" +
            ".jpg";

    /**
     * Format templates: COMMENT_LINK takes two string arguments, MOVIE_LINK and BOOK_LINK one
     * integer, BOOK_COMMENT_LINK two integers.
     */
    public static final String COMMENT_LINK = "http://m.drarevel.com/movie/%s/replies/%s?&share=Android";
    public static final String MOVIE_LINK = "http://drarevel.com/s/movie/%d?share=Android";
    public static final String BOOK_LINK = "http://m.drarevel.com/books/%d?";
    public static final String BOOK_COMMENT_LINK = "http://m.drarevel.com/books/%d/replies/%d?";
    public static final String WEICHAT_QRCODE_SUFFIX = "@10_10_450_450a|150w_150h";

    protected static final int REQUEST_MOVIE_EDIT = 100;
    protected static final int REQUEST_BOOK_EDIT = 200;

    /**
     * Passed unchanged to the book edit screen, together with isAllowNoComment.
     */
    protected boolean isAllowNoScore;
    protected boolean isAllowNoComment;
    /**
     * Passed to the movie short-comment edit screen.
     */
    protected int from;
    /**
     * Logged under "movieId" or "bookId" when the share row is toggled, and used as the id for the
     * edit screens.
     */
    protected long productionId;
    /**
     * Attached to the ShareModel only when greater than zero.
     */
    protected long commentId;
    /**
     * The edit button is visible only when the logged-in user's id equals this value.
     */
    protected long userId;

    protected MediumRouter mMediumRouter;
    /**
     * shareCardType picks the analytics key and the edit screen, while shareType below gates
     * whether the edit button is set up.
     */
    protected int shareCardType;
    protected IShareBridge shareBridge;
    protected IEnvironment mIEnvironment;
    protected ILoginSession mILoginSession;
    protected int shareType;
    /**
     * Held weakly so a pending share does not keep a finished activity alive; handleShareClick
     * does nothing once it is cleared.
     */
    protected WeakReference<Activity> weakReferenceActivity;
    /**
     * Keyed by channel number; a LinkedHashMap keeps insertion order, which becomes the
     * left-to-right order of the share items.
     */
    protected LinkedHashMap<Integer, ShareType> shareTypeMap = new LinkedHashMap<>();
    /**
     * Assigned when createViewFactory's view is created; null before that, which
     * getShareBitmapPath and the shadow subclass check for.
     */
    protected QuickViewBinding binding;
    protected ImageLoader imageLoader;
    protected MYBigImageShareHelper helper;
    //for the blur bitmap use
    protected LruCache<String, Bitmap> memoryCache = new LruCache<>(1);
    protected static final String CARD_BITMAP_KEY = "card_bitmap_key";
    /**
     * The last composed share image, replaced on every share tap.
     */
    protected Bitmap bitmap;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        shareBridge = MovieServiceLoader.getService(getContext(), IShareBridge.class);
        mILoginSession = MovieServiceLoader.getService(getContext(), ILoginSession.class);
        mMediumRouter = MovieServiceLoader.getService(getContext(), MediumRouter.class);
        imageLoader = MovieServiceLoader.getService(getContext(), ImageLoader.class);
        mIEnvironment = MovieServiceLoader.getService(getContext(), IEnvironment.class);
        // Kept for initShareTypeItems, which runs later in onActivityCreated.
        layoutInflater = LayoutInflater.from(getContext());
        helper = new MYBigImageShareHelper();

        weakReferenceActivity = new WeakReference<>(getActivity());

    }

    /**
     * Builds the channel map in a fixed priority order 5, 4, 1, 3, 2, 6, 9, 7: each pass of the
     * loop adds the first channel in that order that the bridge reports and that is not mapped
     * yet. The loop therefore runs as many passes as the set has entries.
     */
    protected void initShareTypeArraryList() {
        // Example: for a reported set {1, 5, 8}, pass one adds 5, pass two adds 1, and pass three
        // adds nothing because 8 is not handled, leaving {5, 1}; calling again adds nothing thanks
        // to the containsKey checks.
        for (int i = 0; i < shareBridge.getHostAppImageChannelSet().size(); i++) {
            // 微信分享
            if (shareBridge.getHostAppImageChannelSet().contains(5) && !shareTypeMap.containsKey(5)) {
                shareTypeMap.put(5, new WxShareType());
                // 朋友圈分享
            } else if (shareBridge.getHostAppImageChannelSet().contains(4) && !shareTypeMap.containsKey(4)) {
                shareTypeMap.put(4, new WxCShareType());
                // QQ分享
            } else if (shareBridge.getHostAppImageChannelSet().contains(1) && !shareTypeMap.containsKey(1)) {
                shareTypeMap.put(1, new QQShareType());
                // 微博分享
            } else if (shareBridge.getHostAppImageChannelSet().contains(3) && !shareTypeMap.containsKey(3)) {
                shareTypeMap.put(3, new SinaShareType());
                // Qzone分享
            } else if (shareBridge.getHostAppImageChannelSet().contains(2) && !shareTypeMap.containsKey(2)) {
                shareTypeMap.put(2, new QQZoneShareType());
                // 短信分享
            } else if (shareBridge.getHostAppImageChannelSet().contains(6) && !shareTypeMap.containsKey(6)) {
                shareTypeMap.put(6, new SmsShareType());
                // 保存图片
            } else if (shareBridge.getHostAppImageChannelSet().contains(9) && !shareTypeMap.containsKey(9)) {
                shareTypeMap.put(9, new SaveImageShareType());
                // 更多分享
            } else if (shareBridge.getHostAppImageChannelSet().contains(7) && !shareTypeMap.containsKey(7)) {
                shareTypeMap.put(7, new MoreShareType());
            }
        }
    }

    protected LinearWrapLayout shareItemLayout;
    private Button btnShare;
    private LayoutInflater layoutInflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        //adapt to LinearWrapLayout
        shareItemLayout = (LinearWrapLayout) root.findViewById(R.id.item_container);
        btnShare = (Button) root.findViewById(R.id.tv_share);
        rlShareState = root.findViewById(R.id.rl_share_state);
        mEditView = root.findViewById(R.id.tv_edit);

        // The subclass inflates its own card content into this container before the share map is
        // filled.
        ViewGroup vg = (ViewGroup) root.findViewById(R.id.content_layout);
        createContentView(inflater, vg);
        // Filled here so the map is ready when onActivityCreated renders the item views.
        initShareTypeArraryList();
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclass data loading starts before the button listeners are attached.
        getContentData();
        // Taps within 500 ms of an accepted tap are dropped, so a double tap cannot start two
        // slide animations.
        RxView.clicks(btnShare)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(this.<Void>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (!isAdded()) {
                            return;
                        }
                        // The slide distance covers the item row plus the button, e.g. 300 + 120 =
                        // 420 px.
                        int totalHeight = shareItemLayout.getMeasuredHeight() + btnShare.getMeasuredHeight();
                        String bId = null;
                        Map<String, Object> map = new HashMap<>();

                        // Only card types 1 and 2 get a key name for the analytics value.
                        if (shareCardType == 1) {
                            bId = "movieId";
                        } else if (shareCardType == 2) {
                            bId = "bookId";
                        }

                        map.put(bId, productionId);
                        // isShareDrop starts false, so the first tap slides the row down and shows
                        // the share-now style; it is flipped after logging, so taps alternate.
                        if (isShareDrop) {
                            shareItemLayout.animate().translationYBy(-totalHeight).setDuration(ANIMATE_DURATION).start();
                            setShareButton(0x02ffffff, "收起分享", 0xff666666);
                            map.put("status", STATE_SHARE_DROP);
                        } else {
                            shareItemLayout.animate().translationYBy(totalHeight).setDuration(ANIMATE_DURATION).start();
                            setShareButtonWithLeftDrawable(0xf23d3d3d, "立即分享", Color.WHITE, DimenUtils.dp2px(5), R.drawable.drarevel_sc_icon_share_state_share_immediately);
                            map.put("status", STATE_SHARE_IMMEDIATELY);
                        }

                        IAnalyseClient.Mge mge = new IAnalyseClient.MgeBuilder()
                                .setBid("b_auve6bdf")
                                .setVal(map)
                                .build();
                        IAnalyseClient analyseClient = MovieServiceLoader.getService(getContext(), IAnalyseClient.class);
                        analyseClient.advancedLogMge(mge);

                        isShareDrop = !isShareDrop;
                    }


                });

        // Shown only to the card's owner; a tap opens the edit screen matching shareCardType and
        // finishes the host activity.
        if (mEditView != null && shareType == SHARE_TYPE_CARD_BIRTHDAY) {
            mEditView.setVisibility(mILoginSession.getUserId() == userId ? View.VISIBLE : View.GONE);
            mEditView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shareCardType == SHARE_TYPE_CARD_VARIETY_TVPLAY) {
                        final MediumRouter.EditMovieShortCommentExpt expt = new MediumRouter.EditMovieShortCommentExpt();
                        expt.movieId = productionId;
                        expt.from = from;
                        // The router builds the intent, and this branch adds a production_type
                        // extra of 6 to it.
                        final Intent intent = mMediumRouter.editMovieShortComment(expt);
                        intent.putExtra("production_type", 6);
                        // If the fragment is detached, the tap does nothing.
                        if (getActivity() != null) {
                            startActivity(intent);
                            getActivity().finish();
                        }
                    } else if (shareCardType == SHARE_TYPE_CARD_BOOK) {
                        MediumRouter.EditBookCommentExpt expt = new MediumRouter.EditBookCommentExpt();
                        expt.bookId = productionId;
                        expt.isAllowNoComment = isAllowNoComment;
                        expt.isAllowNoScore = isAllowNoScore;
                        if (getActivity() != null) {
                            startActivity(mMediumRouter.createEditBookComment(expt));
                            getActivity().finish();
                        }
                    }
                }
            });
        }


    }

    /**
     * Called after mode, shareUrl, imgUrl and content are filled and before commentId and
     * dispatch, so a subclass can overwrite those fields.
     */
    protected abstract void setShareModel(ShareModel shareModel);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs shareItemLayout and shareTypeMap from onCreateView and layoutInflater from
        // onCreate.
        initShareTypeItems();
    }

    /**
     * Reads the ShareType stored as the view's tag by initShareTypeItems and maps its class to the
     * same channel numbers used as map keys. It also sends logMge a separate code: 1, 2, 4, 16, 8,
     * 64, 32 or 128. It returns silently if there is no tag or the activity is gone.
     */
    protected void handleShareClick(View view, ShareModel shareModel) {
        if (view.getTag() != null) {
            ShareType shareType = (ShareType) view.getTag();
            if (null == shareType) {
                return;
            }
            if (null == weakReferenceActivity || weakReferenceActivity.get() == null) {
                return;
            }
            if (shareType instanceof WxShareType) {
                shareBridge.share(weakReferenceActivity.get(), 5, shareModel);
                logMge(1);
            } else if (shareType instanceof WxCShareType) {
                shareBridge.share(weakReferenceActivity.get(), 4, shareModel);
                logMge(2);
            } else if (shareType instanceof QQShareType) {
                shareBridge.share(weakReferenceActivity.get(), 1, shareModel);
                logMge(4);
            } else if (shareType instanceof SinaShareType) {
                shareBridge.share(weakReferenceActivity.get(), 3, shareModel);
                logMge(16);
            } else if (shareType instanceof QQZoneShareType) {
                shareBridge.share(weakReferenceActivity.get(), 2, shareModel);
                logMge(8);
            } else if (shareType instanceof SmsShareType) {
                shareBridge.share(weakReferenceActivity.get(), 6, shareModel);
                logMge(64);
            } else if (shareType instanceof MoreShareType) {
                logMge(32);
                shareBridge.share(weakReferenceActivity.get(), 7, shareModel);
            } else if (shareType instanceof SaveImageShareType) {
                logMge(128);
                shareBridge.share(weakReferenceActivity.get(), 9, shareModel);
            }
        }
    }

    private void initShareTypeItems() {
        // Each item gets a fifth of the padded width, e.g. (1080 - 40 - 40) / 5 = 200 px; more
        // than five items wrap in the LinearWrapLayout.
        int childViewWidth = (DimenUtils.getScreenWidth() - shareItemLayout.getPaddingLeft() - shareItemLayout.getPaddingRight()) / 5;
        // Cleared first so a repeated call does not duplicate items.
        shareItemLayout.removeAllViews();
        for (ShareType item : shareTypeMap.values()) {
            RelativeLayout itemView = (RelativeLayout) layoutInflater.inflate(R.layout.drarevel_sc_share_item_view, shareItemLayout, false);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            lp.width = childViewWidth;
            itemView.setLayoutParams(lp);
            ImageView icon = (ImageView) itemView.findViewById(R.id.icon);
            TextView shareTypeText = (TextView) itemView.findViewById(R.id.share_type);
            icon.setImageResource(item.getShareIcon());
            shareTypeText.setText(item.getShareDes());
            // The tag is how handleShareClick and shareListener know which channel was tapped.
            itemView.setTag(item);
            itemView.setOnClickListener(shareListener);
            shareItemLayout.addView(itemView);
        }
    }


    /**
     * Inflates the header/footer layout, wraps it in binding for later lookups, and routes the
     * close button to the activity's back handling.
     */
    @Override
    public ViewFactory createViewFactory() {
        return new ViewFactory() {
            @Override
            public View createView(LayoutInflater inflater, ViewGroup parent) {
                View root = inflater.inflate(R.layout.drarevel_sc_share_card_header_and_footer, parent, false);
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
     * Used as ShareModel.content on each share tap.
     */
    protected abstract String createShareContent();

    protected abstract String createShareUrl();

    /**
     * Receives the content_layout container from onCreateView.
     */
    protected abstract void createContentView(LayoutInflater inflater, ViewGroup contentVg);

    protected abstract void getContentData();

    /**
     * Captures rl_layout and sizes a new ARGB_8888 bitmap to match it. It paints the cached
     * blurred background stretched to fill, or a flat grey if none is cached, then draws the
     * capture on top. It saves the result and returns the file path, or null if binding is unset
     * or saving fails.
     */
    private String getShareBitmapPath() {
        if (binding != null) {

            // Each getBitmapFromView call captures the view again: twice here for the size, once
            // more to draw it.
            int width = helper.getBitmapFromView(binding.getView(R.id.rl_layout)).getWidth();
            int height = helper.getBitmapFromView(binding.getView(R.id.rl_layout)).getHeight();
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);

            Matrix matrix = new Matrix();
            // Example: for a 1000x1500 capture and a 216x384 cached bitmap, the scale is about
            // 4.63 by 3.91, so the background fills the whole image regardless of aspect.
            if (memoryCache != null && memoryCache.get(CARD_BITMAP_KEY) != null) {
                matrix.postScale(width / (float) memoryCache.get(CARD_BITMAP_KEY).getWidth(), height / (float) memoryCache.get(CARD_BITMAP_KEY).getHeight());

                canvas.drawBitmap(Bitmap.createBitmap(memoryCache.get(CARD_BITMAP_KEY),
                        0, 0, memoryCache.get(CARD_BITMAP_KEY).getWidth(),
                        memoryCache.get(CARD_BITMAP_KEY).getHeight(), matrix, true), 0, 0, null);
            } else {
                //截取有灰色背景的图
                canvas.drawColor(getResources().getColor(R.color.drarevel_sc_C5C5C7));
            }
            //截取有背景但没有阴影的图
            canvas.drawBitmap(helper.getBitmapFromView(binding.getView(R.id.rl_layout)), 0, 0, null);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();

            // A null path reaches shareListener as empty and cancels the share.
            String bitmapPath = helper.saveBitmapToLocal(getContext(), bitmap);

            if (bitmapPath != null) {
                return bitmapPath;
            }
        }

        return null;
    }


    /**
     * Receives the per-channel code chosen in handleShareClick.
     */
    protected abstract void logMge(int bid);

    private View mEditView;
    private View rlShareState;
    private boolean isShareDrop = false;
    /**
     * Duration in milliseconds of the share row slide.
     */
    private static final int ANIMATE_DURATION = 300;

    /**
     * A drawable id of 0 clears any left icon on the button.
     */
    private void setShareButton(int bgColor, CharSequence text, int textColor) {
        setShareButtonWithLeftDrawable(bgColor, text, textColor, 0, 0);
    }

    private void setShareButtonWithLeftDrawable(int bgColor, CharSequence text, int textColor, int compoundDrawablePadding,
                                                int drawableResId) {
        // The colour goes on the surrounding rl_share_state view, not on the button.
        rlShareState.setBackgroundColor(bgColor);
        btnShare.setText(text);
        btnShare.setTextColor(textColor);
        btnShare.setCompoundDrawablePadding(compoundDrawablePadding);
        btnShare.setCompoundDrawablesWithIntrinsicBounds(drawableResId, 0, 0, 0);
    }

    /**
     * One listener is shared by all share items; the tapped view's tag identifies the channel.
     */
    private View.OnClickListener shareListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            final String shareBitmapPath = getShareBitmapPath();
            // An empty path means the capture could not be produced or saved, so a message is
            // shown and nothing is shared.
            if (TextUtils.isEmpty(shareBitmapPath) || shareBridge == null) {
                SnackbarUtils.showMessage(getContext(), "图片尚未加载完成");
                return;
            }
            ShareModel shareModel = new ShareModel();
            // The share carries the local image path, with an empty link.
            shareModel.mode = 1;
            shareModel.shareUrl = "";
            shareModel.imgUrl = shareBitmapPath;
            shareModel.content = createShareContent();
            setShareModel(shareModel);
            Map<String, Object> hashMap = new HashMap<>();
            // Zero or negative ids leave val unset.
            if (commentId > 0) {
                hashMap.put("commentId", commentId);
                shareModel.val = hashMap;
            }

            handleShareClick(v, shareModel);
        }
    };

}
