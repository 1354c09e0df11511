/*
 * Reports feed analytics through the IAnalyseClient service: item exposures, ad views and clicks,
 * video play progress, item clicks, and how long the feed header stays off-screen. Exposure timing
 * is kept on each item view's plain tag. setItemMgeTag stamps visible views with the current time,
 * and the list form of exposureMge later reads that stamp, reports items that stayed on screen
 * long enough and clears the tag, so the stamping must come first. A keyed video-is-play tag on
 * the same views makes mge add an autoplay click once. The header timer lives in the
 * FeedMessageTimeManager singleton; startFeedMessageTime starts it and feedMessageTimeMge reports
 * it.
 */
package com.drarevel.android.presentation.feed.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.drarevel.android.common.view.recyclerview.HeaderFooterRcview;
import com.drarevel.android.common.view.recyclerview.adapter.HeaderFooterAdapter;
import com.drarevel.android.presentation.feed.R;
import com.drarevel.android.presentation.feed.analyse.consts.CID;
import com.drarevel.android.presentation.feed.community.MainFeedAdatper;
import com.drarevel.android.presentation.feed.model.AD;
import com.drarevel.android.presentation.feed.model.Feed;
import com.drarevel.android.service.environment.IEnvironment;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.android.video.PlayerView;
import com.drarevel.utils.FeedMessageTimeManager;

import java.util.HashMap;
import java.util.Map;

public class FeedMgeUtils {
    /**
     * Reports one item right away, with no visibility timing; index is passed through as the
     * item's position among data items.
     */
    public static void exposureMge(MainFeedAdatper adapter, Feed feed, int index, View itemView) {
        if (adapter != null && feed != null) {
            mge(adapter, feed, index, itemView);
        }
    }

    /**
     * Walks the visible rows of the list; the layout manager must be a LinearLayoutManager and the
     * adapter a MainFeedAdatper, or the casts throw.
     */
    public static void exposureMge(HeaderFooterRcview feedList, boolean checkTime) {
        if (feedList == null) {
            return;
        }
        LinearLayoutManager manager = ((LinearLayoutManager) feedList.getLayoutManager());
        MainFeedAdatper adapter = ((MainFeedAdatper) feedList.getAdapter());
        int first = manager.findFirstVisibleItemPosition();
        int last = manager.findLastVisibleItemPosition();
        // Minus one means no visible rows, for example while the list is empty.
        if (first == -1 || last == -1) {
            return;
        }

        // Bails out when the adapter holds no more rows than the last visible position, so the
        // adapter reads below stay in range.
        if (adapter == null || adapter.getItemCount() <= last) {
            return;
        }

        for (; first <= last; first++) {
            // Skips header and footer rows: with 1 header, 1 footer and 12 rows, only positions 1
            // to 10 pass, mapping to data items 0 to 9.
            if (first <= adapter.getHeaderCount() - 1 || first >= adapter.getItemCount() - adapter.getFooterCount()) {
                continue;
            }
            Feed feed = adapter.getItem(first - adapter.getHeaderCount());
            View view = feedList.getLayoutManager().findViewByPosition(first);
            if (view == null) {
                continue;
            }

            if (checkTime && feed != null) {
                if (view.getTag() != null && view.getTag() instanceof Long) {
                    long time = (long) view.getTag();

                    // Integer division makes this true only from 2000 ms on: 1999 ms gives 1,
                    // which is not above 1.
                    if ((System.currentTimeMillis() - time) / 1000 > 1) {
                        mge(adapter, feed, first - adapter.getHeaderCount(), view);
                    }
                }
            }

            // Clears the stamp whether or not the item was reported, so a short view, or a call
            // with checkTime false, restarts timing at the next setItemMgeTag.
            view.setTag(null);
        }
    }

    /**
     * 给每个item一个初始值,后面最看时间是以这个初始值做计算
     */
    public static void setItemMgeTag(HeaderFooterRcview feedList) {
        if (feedList == null) {
            return;
        }
        LinearLayoutManager manager = ((LinearLayoutManager) feedList.getLayoutManager());
        MainFeedAdatper adapter = ((MainFeedAdatper) feedList.getAdapter());
        int first = manager.findFirstVisibleItemPosition();
        int last = manager.findLastVisibleItemPosition();
        if (first == -1 || last == -1) {
            return;
        }

        if (adapter == null || adapter.getItemCount() <= last) {
            return;
        }

        for (; first <= last; first++) {
            if (first <= adapter.getHeaderCount() - 1 || first >= adapter.getItemCount() - adapter.getFooterCount()) {
                continue;
            }
            View view = feedList.getLayoutManager().findViewByPosition(first);
            if (view == null) {
                continue;
            }

            // Keeps an existing stamp, so calling this repeatedly during a scroll does not reset
            // the start time of items still on screen.
            if (view.getTag() == null) {
                view.setTag(System.currentTimeMillis());
            }
        }
    }

    /**
     * Sends up to four events for one item: an ad view when the feed carries an ad with a positive
     * id, the item view, and, when the view is flagged as playing video, an autoplay click plus an
     * ad click.
     */
    private static void mge(MainFeedAdatper adapter, Feed feed, int index, View itemView) {
        HashMap<String, Object> map = new HashMap<>();
        IAnalyseClient iAnalyseClient = MovieServiceLoader.getService(itemView.getContext(), IAnalyseClient.class);
        if (feed.ad != null && feed.ad.adId > 0) {
            map.put("ad_id", feed.ad.adId);
            map.put("positionId", feed.ad.positionId);
            map.put("materialId", feed.ad.materialId);
            iAnalyseClient.advancedLogMge(new IAnalyseClient.MgeBuilder().setEventType("view").setCid("c_hw1gt8n5").setBid("b_c5o0hije").setVal(map).build());
        }

        // The same map is reused for the item event, so the ad keys must be cleared first.
        map.clear();
        map.put("id", feed.getId());
        map.put("style", feed.getStyle());
        map.put("channel", adapter.getChannel());
        map.put("index", index);
        iAnalyseClient.advancedLogMge(new IAnalyseClient.MgeBuilder().setEventType("view").setBid("b_c5o0hije").setVal(map).build());

        if (itemView.getTag(R.id.drarevel_feed_tag_feed_video_is_play) != null && itemView.getTag(R.id.drarevel_feed_tag_feed_video_is_play) instanceof Boolean
                && ((boolean) itemView.getTag(R.id.drarevel_feed_tag_feed_video_is_play))) {
            feedMge(itemView.getContext(), feed.getId(), index, adapter.getChannel(), "autoplay");
            adFeedMgeClick(itemView.getContext(), feed.ad);
            // Resets the flag so the autoplay click is sent once each time the flag is set to
            // true.
            itemView.setTag(R.id.drarevel_feed_tag_feed_video_is_play, false);
        }
    }

    public static void feedVideoPlayTime(PlayerView playerView, boolean isStart, int id, String channel) {
        feedVideoPlayTime(playerView, null, 0, isStart, id, channel);
    }

    public static void feedVideoPlayTime(PlayerView playerView, HeaderFooterAdapter adapter, int position, boolean isStart) {
        feedVideoPlayTime(playerView, adapter, position, isStart, 0, "");
    }

    /**
     * Both public forms funnel here: the id/channel form passes no adapter, while the adapter form
     * derives id, channel and index from the item at the given position.
     */
    private static void feedVideoPlayTime(PlayerView playerView, HeaderFooterAdapter adapter, int position, boolean isStart, int id, String channel) {
        if (playerView == null) {
            return;
        }

        SharedPreferences preferences = playerView.getContext().getSharedPreferences("data_feed_video", Context.MODE_PRIVATE);
        // Reads the stored autoplay switch, which is false when it was never saved.
        boolean autoPlayOn = preferences.getBoolean("feed_video_autoplay", false);

        int index = 0;

        if (adapter != null) {
            // The adapter must be a MainFeedAdatper, or the cast throws.
            MainFeedAdatper mainFeedAdatper = (MainFeedAdatper) adapter;
            Feed feed = null;

            // Position is converted by dropping header rows; when data is null or the position
            // lies beyond the data, index stays 0 and id becomes 0.
            if (adapter.getData() != null && position - mainFeedAdatper.getHeaderCount() < mainFeedAdatper.getData().size()) {
                index = position - mainFeedAdatper.getHeaderCount();
                feed = mainFeedAdatper.getItem(index);
            }

            id = feed != null ? feed.getId() : 0;
            channel = mainFeedAdatper.getChannel();
        }

        int percent;
        boolean finished;
        long time;

        // A start report claims the whole video: 100 percent, finished, and the full duration.
        if (isStart) {
            percent = 100;
            finished = true;
            time = AssistUtils.getTime(playerView.getVideoDuration());
        } else {
            // Counts as finished from 90 percent of the duration on: with a duration of 60000, a
            // position of 54000 or more.
            finished = playerView.getVideoPosition() >= 0.9 * playerView.getVideoDuration();
            // For position 45000 of 60000 this yields 75; the cap keeps positions past the end at
            // 100.
            percent = Math.min((int) (playerView.getVideoPosition() * 100l / playerView.getVideoDuration()), 100);
            time = AssistUtils.getTime(Math.min(playerView.getVideoPosition(), playerView.getVideoDuration()));
        }

        HashMap<String, Object> map = new HashMap<>();

        map.put("id", id);
        map.put("autoplay", autoPlayOn);
        map.put("elapsed", time);
        map.put("finished", finished);
        map.put("channel", channel);
        // Sent as text, such as "75%".
        map.put("percent", String.format("%d%%", percent));
        map.put("index", index);

        MovieServiceLoader.getService(playerView.getContext(), IAnalyseClient.class).advancedLogMge(new IAnalyseClient.MgeBuilder().setEventType("view").setBid("b_movie_8cskscyn_mv").setVal(map).build());
    }

    public static void feedMge(Context context, int id, int i, String channel, String type) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("type", type);
        map.put("index", i);
        map.put("channel", channel);

        // Picks the alternate main-page cid when the environment's channel id is 3; otherwise it
        // uses the plain main-page cid.
        String cid = MovieServiceLoader.getService(context, IEnvironment.class).getChannelId() == 3L ? CID.MAIN_PAGE_MEITUAN : CID.MAIN_PAGE;

        MovieServiceLoader.getService(context, IAnalyseClient.class).advancedLogMge(new IAnalyseClient.MgeBuilder().setEventType("click").setCid(cid).setBid("b_fb4li6os").setVal(map).build());
    }

    public static void adFeedMgeClick(Context context, AD ad) {
        // Ads that are missing or have a non-positive id are not reported.
        if (ad != null && ad.adId > 0) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("ad_id", ad.adId);
            map.put("positionId", ad.positionId);
            map.put("materialId", ad.materialId);
            MovieServiceLoader.getService(context, IAnalyseClient.class).advancedLogMge(new IAnalyseClient.MgeBuilder().setEventType("click").setCid("c_hw1gt8n5").setBid("b_xmm5sgjk").setVal(map).build());
        }
    }

    public static void feedMessageTimeMge(Activity activity){
        // Hands FeedMessageTimeManager a listener; whenever the manager calls it, the time it
        // passes becomes the start of the reported span.
        FeedMessageTimeManager.getInstance().logMge(new FeedMessageTimeManager.LogMgeListener() {
            @Override
            public void logMge(long messageTime) {
                feedMessageLogMge(messageTime,activity);
            }
        });
    }

    /**
     * Sends the span from startTime to now as the start and end dates; nothing is sent without an
     * activity.
     */
    private static void feedMessageLogMge(long startTime, Activity activity) {
        Map<String, Object> staticNum = new HashMap<>();
        staticNum.put("cid", CID.MAIN_PAGE);
        staticNum.put("startDate", startTime);
        staticNum.put("endDate", System.currentTimeMillis());

        if (activity != null) {
            MovieServiceLoader.getService(activity, IAnalyseClient.class).advancedLogMge(new IAnalyseClient.MgeBuilder().
                    setEventType("view").setCid(CID.MAIN_PAGE).setBid("b_movie_zzbicnd1_mv").setVal(staticNum)
                    .build());
        }
    }

    /**
     * Starts the header-off-screen timer when the first visible row is past the headers, and
     * reports when a header is visible again; the same casts and range guards as in exposureMge
     * apply.
     */
    public static void startFeedMessageTime(HeaderFooterRcview feedList, Activity activity, String channel) {
        if (feedList == null) {
            return;
        }
        LinearLayoutManager manager = ((LinearLayoutManager) feedList.getLayoutManager());
        MainFeedAdatper adapter = ((MainFeedAdatper) feedList.getAdapter());
        int first = manager.findFirstVisibleItemPosition();
        int last = manager.findLastVisibleItemPosition();
        if (first == -1 || last == -1) {
            return;
        }

        if (adapter == null || adapter.getItemCount() <= last) {
            return;
        }
        // 头部已滚出屏幕时开始计时
        if (first - adapter.getHeaderCount() >= 0 && FeedMessageTimeManager.getInstance().getStartTime() == 0) {
            // The timer only starts when the stored start time is 0, so later scrolls keep the
            // original start. With 1 header, a first visible row of 3 starts the timer and a first
            // visible row of 0 reports.
            FeedMessageTimeManager.getInstance().setStartTime();
            // 头部可见时上报
        } else if (first - adapter.getHeaderCount() < 0) {
            feedMessageTimeMge(activity);
        }
    }
}
