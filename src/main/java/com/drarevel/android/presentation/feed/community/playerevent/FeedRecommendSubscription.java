/*
 * Reacts to one feed row's video player events. On progress ticks it notifies
 * FeedVideoPlayTimeManager. Once playback reaches second 9 it fetches a related card for that feed
 * and shows it in the row. start resets one shared CompositeSubscription and attaches the streams,
 * each of which first filters the events down to ProgressEvent. Network calls run on the io
 * scheduler, and results are applied to the RecyclerView row on the Android main thread. The
 * related-card stream unsubscribes after its first result, so each start shows at most one card,
 * and clear drops whatever is still live.
 */
package com.drarevel.android.presentation.feed.community.playerevent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drarevel.android.common.view.recyclerview.adapter.RecyclerViewHolder;
import com.drarevel.android.image.service.ImageLoader;
import com.drarevel.android.image.service.builder.LoadConfig;
import com.drarevel.android.image.service.quality.ImageQualityUtil;
import com.drarevel.android.presentation.feed.R;
import com.drarevel.android.presentation.feed.community.MainFeedAdatper;
import com.drarevel.android.presentation.feed.community.video.FeedVideoPlayTimeManager;
import com.drarevel.android.presentation.feed.model.Feed;
import com.drarevel.android.presentation.feed.model.FeedRelatedCard;
import com.drarevel.android.presentation.feed.model.TransparentAdFeed;
import com.drarevel.android.presentation.feed.repository.MYFeedServiceImpl;
import com.drarevel.android.presentation.feed.utils.AssistUtils;
import com.drarevel.android.presentation.feed.utils.FeedMgeUtils;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.android.video.events.PlayerEvent;
import com.drarevel.android.video.events.ProgressEvent;
import com.drarevel.utils.DimenUtils;

import java.util.Collections;
import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class FeedRecommendSubscription implements FeedSubscription {
    /**
     * Reused across calls to start and clear; both call clear() rather than unsubscribe(), so the
     * composite stays usable and later adds are not unsubscribed at once.
     */
    private CompositeSubscription subscription = new CompositeSubscription();
    /**
     * Image sizes in dp, converted with DimenUtils.dp2px for the layout and passed unconverted to
     * ImageQualityUtil.addQualityV2; the VER pair applies when the card has upShow set, the HOR
     * pair otherwise.
     */
    private static final int VER_IMAGE_WIDTH_DP = 24;
    private static final int VER_IMAGE_HEIGHT_DP = 34;
    private static final int HOR_IMAGE_WIDTH_DP = 54;
    private static final int HOR_IMAGE_HEIGHT_DP = 30;
    private static final int LEFT_MARGIN = 15;
    private static final int RIGHT_MARGIN = 10;

    private MYFeedServiceImpl snsService;
    private Context context;
    private long mFeedId = 0;
    /**
     * Last value from AssistUtils.getTime that was reported; it starts at -1, so the first
     * progress value counts as a change unless getTime itself returns -1.
     */
    private long currentTimes = -1;
    private ImageLoader mImageLoader;
    /**
     * Only the constructor sets the feed service and image loader, and both use the context passed
     * here.
     */
    FeedRecommendSubscription(Context context) {
        this.context = context;
        snsService = new MYFeedServiceImpl(this.context);
        mImageLoader = MovieServiceLoader.getService(context,ImageLoader.class);
    }

    @Override
    public CompositeSubscription start(Observable<PlayerEvent> events, RecyclerView recyclerView, int position) {
        // Unsubscribes the streams from the previous start, so only the position passed now gets
        // progress ticks and a related card.
        subscription.clear();
        subscription.add(relatedSubscription(events, recyclerView, position));
        subscription.add(feedVideoProgressSubscription(events));
        return subscription;
    }



    /**
     * Progress events usually arrive more often than getTime changes, so setProgress is called
     * only when the converted value differs from currentTimes; several ticks within one unit
     * therefore count once.
     */
    private Subscription feedVideoProgressSubscription(Observable<PlayerEvent> events){
        return events.filter(new Func1<PlayerEvent, Boolean>() {
            @Override
            public Boolean call(PlayerEvent playerEvent) {
                return playerEvent instanceof ProgressEvent;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<PlayerEvent>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(PlayerEvent playerEvent) {
                // Compares the converted progress with the last reported value and stores the new
                // value only after calling setProgress.
                if (currentTimes != AssistUtils.getTime(((ProgressEvent)playerEvent).progress)) {
                    FeedVideoPlayTimeManager.getInstance().setProgress();
                    currentTimes = AssistUtils.getTime(((ProgressEvent) playerEvent).progress);
                }
            }
        });
    }



    private Subscription recommendSubscription(Observable<PlayerEvent> events, final RecyclerView recyclerView, final int position) {
        return events.filter(new Func1<PlayerEvent, Boolean>() {
            @Override
            public Boolean call(PlayerEvent playerEvent) {
                return playerEvent instanceof ProgressEvent;
            }
        }).map(new Func1<PlayerEvent, Feed>() {
            @Override
            public Feed call(PlayerEvent playerEvent) {
                if (recyclerView.getAdapter() != null && AssistUtils.getTime(((ProgressEvent) playerEvent).progress) == 9) {
                    return recyclerView.getAdapter() != null ? ((MainFeedAdatper) recyclerView.getAdapter()).getItem(position - ((MainFeedAdatper) recyclerView.getAdapter()).getHeaderCount()) : null;
                }
                return null;
            }
        }).flatMap(new Func1<Feed, Observable<Feed>>() {
            @Override
            public Observable<Feed> call(final Feed feed) {
                if (feed == null) {
                    return Observable.empty();
                }
                mFeedId = feed.getId();
                return snsService.getFeedRecommend(feed.getId()).subscribeOn(Schedulers.io());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Feed>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Feed feed) {
                MainFeedAdatper adapter = (MainFeedAdatper) recyclerView.getAdapter();
                if (!isUnsubscribed() && adapter != null) {
                    updateRecommend(feed, adapter, position);
                }
                unsubscribe();
            }
        });
    }

    /**
     * Builds the chain filter(ProgressEvent), then map(to the row's Feed at second 9, else null),
     * then flatMap(network request), then observe on the main thread. RxJava 1 lets map emit null,
     * and flatMap turns null into an empty stream, so ticks at other seconds produce nothing.
     */
    private Subscription relatedSubscription(Observable<PlayerEvent> events, final RecyclerView recyclerView, final int position) {
        return events.filter(new Func1<PlayerEvent, Boolean>() {
            @Override
            public Boolean call(PlayerEvent playerEvent) {
                return playerEvent instanceof ProgressEvent;
            }
        }).map(new Func1<PlayerEvent, Feed>() {
            @Override
            public Feed call(PlayerEvent playerEvent) {
                // the related card is requested once playback reaches second 9
                if (recyclerView.getAdapter() != null && AssistUtils.getTime(((ProgressEvent) playerEvent).progress) == 9) {
                    // The position is an adapter position that counts header rows, while getItem
                    // indexes the data list; with 1 header and position 5, the feed is data item
                    // 4.
                    return recyclerView.getAdapter() != null ? ((MainFeedAdatper) recyclerView.getAdapter()).getItem(position - ((MainFeedAdatper) recyclerView.getAdapter()).getHeaderCount()) : null;
                }
                return null;
            }
        }).flatMap(new Func1<Feed, Observable<FeedRelatedCard>>() {
            @Override
            public Observable<FeedRelatedCard> call(final Feed feed) {
                // A feed without product has no id or type for the related-card request, so
                // nothing is requested or shown.
                if (feed == null || feed.product == null) {
                    return Observable.empty();
                }
                // The fetched card is stamped with the source feed's id and ad, which goDetail
                // later uses for click logging; the request itself runs on the io scheduler.
                return snsService.getFeedRelatedCard(feed.product.productId, feed.product.type, feed.getId()).map(new Func1<FeedRelatedCard, FeedRelatedCard>() {
                    @Override
                    public FeedRelatedCard call(FeedRelatedCard feedRelatedCard) {
                        feedRelatedCard.feedId = feed.getId();
                        feedRelatedCard.ad = feed.ad;
                        return feedRelatedCard;
                    }
                }).subscribeOn(Schedulers.io());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<FeedRelatedCard>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(FeedRelatedCard relatedCard) {
                MainFeedAdatper adapter = (MainFeedAdatper) recyclerView.getAdapter();
                // Returns null when the row is not laid out, for example when it has scrolled off
                // screen; updateRelated then does nothing, but the stream still unsubscribes
                // below.
                RecyclerViewHolder holder = (RecyclerViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
                // isUnsubscribed is true when clear or a later start ran while the request was in
                // flight, so a late result does not touch a row that now belongs to another video.
                if (!isUnsubscribed() && adapter != null) {
                    updateRelated(holder,relatedCard, position - adapter.getHeaderCount(), adapter.getChannel());
                }
                // Several ticks can fall within second 9 and each may start a request;
                // unsubscribing after the first result stops any further cards from being applied.
                unsubscribe();
            }
        });
    }

    private void updateRecommend(Feed feed, MainFeedAdatper adatper, int position) {
        if (feed == null || feed.getStyle() != 4)
            return;
        int innerPosition = position - adatper.getHeaderCount() + 1;
        boolean checkIsAdFeed = false;
        if (position > 0 && position < 3 && adatper.getItemCount() > 3 && (adatper.getItem(2) instanceof TransparentAdFeed)) {
            innerPosition += 3-position;
            checkIsAdFeed = true;
        }
        if (innerPosition > 0 && innerPosition <= adatper.getItemCount()) {
            adatper.getData().add(innerPosition, feed);
            adatper.notifyItemInserted(innerPosition + adatper.getHeaderCount());
            if (mFeedId == feed.getId()) {
                IAnalyseClient analyseClient = MovieServiceLoader.getService(this.context,IAnalyseClient.class);
                HashMap<String,Object> map = new HashMap<>();
                map.put("pre_id",mFeedId);
                map.put("insert_id",feed.getId());
                analyseClient.logMge("b_movie_48ecwce0_mv",map);
            }
            if (checkIsAdFeed && position == 1) {
                Collections.swap(adatper.getData(), 1, 3);
                adatper.notifyItemMoved(adatper.getHeaderCount() + 1, adatper.getHeaderCount() + 3);
            }
        }
    }

    /**
     * Swaps the row's ll_video_info section for the ll_video_card section and fills in the image,
     * the name and click handlers; a null card restores the info section. The position passed in
     * is already a data index and is used only for click logging.
     */
    private void updateRelated(RecyclerViewHolder holder,final FeedRelatedCard feedRelatedCard, final int position, final String channel) {
        if (holder == null)
            return;
        if (feedRelatedCard != null) {
            holder.setVisibility(R.id.ll_video_info, View.GONE);
            holder.setVisibility(R.id.ll_video_card, View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DimenUtils.dp2px(HOR_IMAGE_WIDTH_DP), DimenUtils.dp2px(HOR_IMAGE_HEIGHT_DP));
            layoutParams.leftMargin = DimenUtils.dp2px(LEFT_MARGIN);
            layoutParams.rightMargin = DimenUtils.dp2px(RIGHT_MARGIN);
            // Holds width dp, height dp and a variant flag (2 for upShow, 1 otherwise) for
            // ImageQualityUtil.addQualityV2.
            final int[] sizes = new int[3];
            if (feedRelatedCard.upShow) {
                layoutParams.width = DimenUtils.dp2px(VER_IMAGE_WIDTH_DP);
                layoutParams.height = DimenUtils.dp2px(VER_IMAGE_HEIGHT_DP);
                sizes[0] = VER_IMAGE_WIDTH_DP;
                sizes[1] = VER_IMAGE_HEIGHT_DP;
                sizes[2] = 2;
            } else {
                layoutParams.width = DimenUtils.dp2px(HOR_IMAGE_WIDTH_DP);
                layoutParams.height = DimenUtils.dp2px(HOR_IMAGE_HEIGHT_DP);
                sizes[0] = HOR_IMAGE_WIDTH_DP;
                sizes[1] = HOR_IMAGE_HEIGHT_DP;
                sizes[2] = 1;
            }
            holder.getView(R.id.iv_card_img).setLayoutParams(layoutParams);
            // A null or empty img becomes "", so addQualityV2 never receives null; load failures
            // show the errorHolder drawable.
            mImageLoader.advanceLoad((ImageView) holder.getView(R.id.iv_card_img), ImageQualityUtil.addQualityV2(TextUtils.isEmpty(feedRelatedCard.img) ? "" : feedRelatedCard.img, sizes),
                    new LoadConfig.Builder().placeHolder(R.drawable.drarevel_feed_bg_default_cat_gray)
                            .errorHolder(R.drawable.drarevel_feed_bg_default_load_fail)
                            .disableAnimation().build());
            String cardName = feedRelatedCard.name;
            // Names longer than 8 characters are cut to their first 8 plus an ellipsis, so a
            // 10-character name shows as 8 characters and "…"; a null name is passed to setText
            // unchanged.
            if (cardName != null && cardName.length() > 8) {
                cardName = cardName.substring(0, 8) + "\u2026";
            }

            holder.setText(R.id.tv_card_name, cardName);
            // The button, the image and the name all open the same detail through goDetail.
            holder.setOnClickListener(R.id.tv_go_to_card, new OnClickListener() {
                @Override
                public void onClick(View view) {
                    goDetail(view, feedRelatedCard.url, feedRelatedCard, position, channel);
                }
            });

            holder.setOnClickListener(R.id.iv_card_img, new OnClickListener() {
                @Override
                public void onClick(View view) {
                    goDetail(view, feedRelatedCard.url, feedRelatedCard, position, channel);
                }
            });

            holder.setOnClickListener(R.id.tv_card_name, new OnClickListener() {
                @Override
                public void onClick(View view) {
                    goDetail(view, feedRelatedCard.url, feedRelatedCard, position, channel);
                }
            });

            // Closing the card only swaps the sections back; the card data and listeners stay on
            // the holder.
            holder.setOnClickListener(R.id.iv_card_close, new OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.setVisibility(R.id.ll_video_info, View.VISIBLE);
                    holder.setVisibility(R.id.ll_video_card, View.GONE);
                }
            });
        } else {
            // A null card means no card to show, so the row keeps its normal info section.
            holder.setVisibility(R.id.ll_video_info, View.VISIBLE);
            holder.setVisibility(R.id.ll_video_card, View.GONE);
        }
    }

    @Override
    public void clear() {
        // Uses clear rather than unsubscribe, so a later start can still add to the same
        // composite.
        if (subscription.hasSubscriptions()) {
            subscription.clear();
        }
    }

    private void goDetail(View view, String url, FeedRelatedCard relatedCard, int position, String channel) {
        // A null view or an empty URL makes every click target do nothing, including skipping the
        // logging below.
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // If no activity can handle the URI, startActivity throws and the three logging calls
        // below are not reached.
        view.getContext().startActivity(intent);
        FeedMgeUtils.feedMessageTimeMge(null);
        FeedMgeUtils.feedMge(view.getContext(), relatedCard.feedId, position, channel, "more");
        FeedMgeUtils.adFeedMgeClick(view.getContext(),relatedCard.ad);
    }
}
