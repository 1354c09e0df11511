/*
 * Shows a home list of movie entries under sticky category headers, with an auto-advancing pager
 * of featured items above the list and an optional button that opens an ad screen. onCreateView
 * inflates the layout once and starts two jobs: ShouyeAsyncTask loads the list, and a thread asks
 * whether the ad button is enabled. Both jobs report back through the single handler. On success
 * the handler installs a new adapter; on failure it falls back to cached data. The adapter packs
 * three entries per row, and a header click replaces the activity's center frame with a category
 * fragment. Pulling down the list reruns the same task.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.adapter.AdPageAdapter;
import cn.brimelor.mobile.pipiplayer.beans.Ad;
import cn.brimelor.mobile.pipiplayer.beans.AdInfo;
import cn.brimelor.mobile.pipiplayer.beans.AdList;
import cn.brimelor.mobile.pipiplayer.beans.MovieInfo;
import cn.brimelor.mobile.pipiplayer.VLCApplication;
import cn.brimelor.mobile.pipiplayer.parser.JsonUtil;
import cn.brimelor.mobile.pipiplayer.util.BitmapManager;
import cn.brimelor.mobile.pipiplayer.util.DataUtil;
import cn.brimelor.mobile.pipiplayer.util.HandlerUtil;
import cn.brimelor.mobile.pipiplayer.util.PipiShared;
import cn.brimelor.mobile.pipiplayer.view.PullToRefreshView;

import com.actionbarsherlock.app.SherlockFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Implements the pull-to-refresh header callback, so a downward pull reloads the list through the
 * same task and handler path as the first load.
 */
public class MainFragment1 extends SherlockFragment implements
        PullToRefreshView.OnHeaderRefreshListener {
    /**
     * Set in onAttach to the host activity; getScroll casts it back to Activity, and both adapters
     * and click intents use it.
     */
    private Context mContext;

    /**
     * Cached across onCreateView calls, so the layout is inflated and both loads start only the
     * first time; later calls return this same view.
     */
    private View view;
    private PullToRefreshView pull_refresh_view;
    private StickyListHeadersListView mListView;
    private ProgressBar progerssbar;
    /**
     * The entries currently shown, from either the network result or the cache.
     */
    private ArrayList<MovieInfo> list;
    /**
     * Assigned in onActivityCreated; each adapter captures whatever value this has when it is
     * built and uses it for header clicks.
     */
    private FragmentManager fm;
    private ViewPager mPager;
    /**
     * Stays null until getScroll runs, which is how the success case knows whether the pager
     * header has already been added.
     */
    private RelativeLayout mScroll;

    private Button bt_adview; // is or no show adview Button
    /**
     * Message code that makes the ad button visible; its value only needs to differ from the other
     * codes in the switch.
     */
    private final int AdViewControl = 20140903;
    /**
     * A Handler built with no looper argument binds to the thread that creates the fragment,
     * normally the main thread, so every view change below runs there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent only when the network task returned a non-empty list, which arrives in
                // msg.obj. The pager header is added on the first success only, because getScroll
                // sets mScroll, and it is added before setAdapter is called.
                case 257:
                    if (mScroll == null) {
                        mListView.addHeaderView(getScroll());
                    }
                    progerssbar.setVisibility(View.GONE);
                    list = (ArrayList<MovieInfo>) msg.obj;
                    // A fresh adapter is built for each result rather than updating the old one,
                    // so a refresh replaces every row.
                    StickyListHeadersAdapter adapter = new StickyListHeadersAdapter(
                            mContext, fm);
                    adapter.setList(list);
                    mListView.setAdapter(adapter);
                    break;

                // No connection was detected when the task was created; the cached list is shown
                // before the toast.
                case 260:
                    progerssbar.setVisibility(View.GONE);
                    showCacheList();
                    DataUtil.getToast(R.string.NONETWORK);
                    break;

                // Connected, but the load returned null.
                case 261:
                    progerssbar.setVisibility(View.GONE);
                    DataUtil.getToast(R.string.NO_DATA_RETURN);
                    showCacheList();
                    break;

                // Connected, and the load returned an empty list.
                case 262:
                    progerssbar.setVisibility(View.GONE);
                    DataUtil.getToast(R.string.nosoucefound);
                    showCacheList();
                    break;

                // Posted from the background check only when ad view is enabled; otherwise the
                // button keeps the visibility set in the layout.
                case AdViewControl:
                    bt_adview.setVisibility(View.VISIBLE);
                    bt_adview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(getActivity(),
                                    AdViewActivity.class));
                        }
                    });
                    break;

                // One step of the auto-advance loop: moves the pager forward one page. The index
                // wraps to 0 only at Integer.MAX_VALUE, so it keeps growing, and onPageSelected
                // maps it back to a dot with modulo. With 3 featured items and current page 4, the
                // pager moves to 5 and dot 5 % 3 = 2 is checked. onPageSelected then calls
                // sendScrollMsg, which schedules the next step.
                case SCROLL_WHAT:
                    int index = mPager.getCurrentItem();
                    if (index != Integer.MAX_VALUE) {
                        index++;
                    } else {
                        index = 0;
                    }
                    mPager.setCurrentItem(index);
                    break;
            }
        };
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Guards the one-time setup described for the cached view.
        if (view == null) {
            view = inflater.inflate(R.layout.main_fragment1, null);
            mListView = (StickyListHeadersListView) view
                    .findViewById(R.id.asset_grid);
            progerssbar = (ProgressBar) view.findViewById(R.id.progerssBar);
            pull_refresh_view = (PullToRefreshView) view
                    .findViewById(R.id.pull_refresh_view);
            pull_refresh_view.setOnHeaderRefreshListener(this);
            pull_refresh_view.setFooterRefresh(false);
            bt_adview = (Button) view.findViewById(R.id.bt_adview);

            // Start loading list data
            new ShouyeAsyncTask(handler).execute("");

            // Is adview used
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Network check on a background thread; only a positive answer posts a
                    // message, and nothing is posted otherwise.
                    boolean isAdShow = JsonUtil.getAdViewControl();
                    if (isAdShow) {
                        handler.sendEmptyMessage(AdViewControl);
                    }
                }
            }).start();
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Taken from the hosting activity, so header clicks swap fragments inside that activity's
        // center_frame.
        fm = getActivity().getSupportFragmentManager();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onDestroy() {
        // Drops the pending auto-advance message so the loop stops firing against this fragment's
        // pager; other pending codes are left queued.
        handler.removeMessages(SCROLL_WHAT);
        super.onDestroy();
    }

    // method to load ad view which is also a headerview
    public View getScroll() {
        // Requires onAttach to have stored an Activity in mContext, or the cast fails.
        LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
        mScroll = (RelativeLayout) inflater.inflate(R.layout.main_scroll, null);

        mPager = (ViewPager) mScroll.findViewById(R.id.main_view_pager);
        final RadioGroup mGroup = (RadioGroup) mScroll
                .findViewById(R.id.main_radio_group);

        List<View> mList = new ArrayList<View>();

        // Clears any children already in the group, so the number of dots equals the number of
        // featured images added below.
        if (mGroup.getChildCount() > 0) {
            mGroup.removeAllViews();
        }

        // Reads the shared static AdList.scrollDatas; if it is null, the pager gets an empty page
        // list and no dots.
        if (AdList.scrollDatas != null) {
            for (int i = 0; i < AdList.scrollDatas.size(); i++) {
                ImageView img = new ImageView(mContext);
                img.setLayoutParams(new AbsListView.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT));
                img.setScaleType(ImageView.ScaleType.FIT_XY);
                BitmapManager.getInstance().loadBitmap(
                        AdList.scrollDatas.get(i).getImg(), img);
                final int t = i; // final temp variate
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent screenParam = new Intent();
                        screenParam.putExtra("movieInfo",
                                AdList.scrollDatas.get(t));
                        screenParam.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        screenParam.setClass(mContext,
                                Activity_MovieInfo.class);
                        mContext.startActivity(screenParam);
                    }
                });
                mList.add(img);

                // One 15 by 15 pixel dot with a 5 pixel right gap per image, so dot i always
                // corresponds to page i.
                RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(15, 15);
                lp.setMargins(0, 0, 5, 0);
                RadioButton b = new RadioButton(mContext);
                b.setButtonDrawable(android.R.color.transparent);
                b.setBackgroundResource(R.drawable.ad_radio_bg);
                b.setLayoutParams(lp);
                mGroup.addView(b);
                // The first dot starts checked to match the pager's initial page.
                if (i == 0) {
                    ((RadioButton) mGroup.getChildAt(0)).setChecked(true);
                }
            }
        }
        mPager.setAdapter(new AdPageAdapter(mList));
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Every selection, whether a manual swipe or an auto step, restarts the 3 second
                // delay, so swiping postpones the next automatic move.
                if (AdList.scrollDatas != null) {
                    ((RadioButton) mGroup.getChildAt(arg0
                            % AdList.scrollDatas.size())).setChecked(true);
                    sendScrollMsg();
                }
            }
        });
        mScroll.setVisibility(View.VISIBLE);
        // Starts the first timer; after this the loop continues through onPageSelected.
        sendScrollMsg();
        return mScroll;
    }

    /**
     * Message code for the auto-advance step, matched in the handler switch and cleared in
     * onDestroy.
     */
    private final int SCROLL_WHAT = 20140904;
    private int adPagerIndex = 0;

    private void sendScrollMsg() {
        // Removing before sending keeps at most one pending auto-advance message, so repeated
        // calls restart the delay instead of speeding up the cycle.
        handler.removeMessages(SCROLL_WHAT);
        handler.sendEmptyMessageDelayed(SCROLL_WHAT, 3000);
    }

    // Get caches data from application to show
    void showCacheList() {
        // If the cache is null, the current adapter and rows are left as they are.
        list = (ArrayList<MovieInfo>) JsonUtil.getCachesHomeData();
        if (list != null) {
            StickyListHeadersAdapter adapter = new StickyListHeadersAdapter(mContext, fm);
            adapter.setList(list);
            mListView.setAdapter(adapter);
        }
    }

    // refersh method
    @Override
    public void onHeaderRefresh(final PullToRefreshView view) {
        // Posted to the refresh view's queue. The refresh is marked complete right after the task
        // starts rather than when data arrives; the progress bar stays visible until the handler
        // hides it on any result.
        view.post(new Runnable() {
            @Override
            public void run() {
                progerssbar.setVisibility(View.VISIBLE);
                new ShouyeAsyncTask(handler).execute("");
                view.onHeaderRefreshComplete("");
            }
        });
    }

    /**
     * Only lastUp is initialised to true; lastDown starts false. These flags record the last
     * scroll direction: in setScrollMargin and setScroll, the first event in a new direction only
     * flips its flag and returns without moving the header.
     */
    private boolean lastDown, lastUp = true;

    /**
     * Subtracts the absolute distance from the margin. Once the margin passes minus the header
     * height, it is set to -150. For example, with height -100, y 80 and a 120 pixel header, the
     * result is -180, which is below -120, so the margin becomes -150.
     */
    private void setScrollMarginUp(int y) {
        // up
        y = Math.abs(y);
        height -= y;
        if (height < 0 - mScroll.getHeight()) {
            height = -150;
        }
        LinearLayout.LayoutParams llpu = (LinearLayout.LayoutParams) mScroll
                .getLayoutParams();
        llpu.setMargins(0, height, 0, 0);
        mScroll.setLayoutParams(llpu);
    }

    /**
     * Adds the absolute distance, but after Math.abs the y >= 0 test always holds, so the margin
     * ends at 0 and the header is fully shown.
     */
    private void setScrollMarginDown(int y) {
        // down
        y = Math.abs(y);
        height += y;
        if (y >= 0) {
            height = 0;
        }
        LinearLayout.LayoutParams llpd = (LinearLayout.LayoutParams) mScroll
                .getLayoutParams();
        llpd.setMargins(0, height, 0, 0);
        mScroll.setLayoutParams(llpd);
    }

    public static List<MovieInfo> scrollDatas; // head scroll MovieInfo List

    private float y;
    /**
     * Top margin in pixels applied to mScroll: 0 shows the header fully, and negative values push
     * it up. It starts at -1.
     */
    private int height = -1;

    /**
     * Adds half the distance, then clamps: upward movement stops at -150 and downward movement
     * stops at 0. The sum is taken before the direction check, so a skipped first event still
     * changes height without applying it. From -1, dis -40 (lastUp true) gives margin -21. A
     * following dis +30 sets height to -6 but returns early, because it is the first downward
     * event.
     */
    private void setScrollMargin(int dis) {
        height += dis / 2;

        if (dis < 0) {
            lastDown = false;
            if (!lastUp) {
                lastUp = true;
                return;
            }
            // margin to up
            if (height < -150) {
                height = -150;
            }
        } else {
            lastUp = false;
            if (!lastDown) {
                lastDown = true;
                return;
            }

            if (height > 0) {
                height = 0;
            }
        }
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) mScroll
                .getLayoutParams();
        llp.setMargins(0, height, 0, 0);
        mScroll.setLayoutParams(llp);

    }

    /**
     * Hides the header on an upward distance and shows it on a downward one, with the same skip on
     * the first event after a change of direction.
     */
    private void setScroll(int dis) {
        if (dis < 0) {
            lastDown = false;
            if (!lastUp) {
                lastUp = true;
                return;
            }

            mScroll.setVisibility(View.GONE);
        } else {
            lastUp = false;
            if (!lastDown) {
                lastDown = true;
                return;
            }

            mScroll.setVisibility(View.VISIBLE);
        }
    }

    // show main list
    public class ShouyeAsyncTask extends AsyncTask<String, Void, List<MovieInfo>> {
        /**
         * Receives every outcome code; it is the fragment's handler in both places this task is
         * started.
         */
        private Handler handler;
        private boolean isNetWork = false;

        /**
         * Connectivity is sampled once here, on the calling thread; a change while the task runs
         * is not seen.
         */
        public ShouyeAsyncTask(Handler handler) {
            this.handler = handler;
            isNetWork = HandlerUtil.isConnect();
        }

        @Override
        protected void onPostExecute(List<MovieInfo> result) {

            // The checks run in this order: no network is reported first whatever the result. Then
            // null sends 261, a non-empty list sends 257 with the list attached, and the remaining
            // empty case sends 262.
            if (!isNetWork) {
                HandlerUtil.sendMsgToHandler(handler, 260);
            } else if (result == null) {
                HandlerUtil.sendMsgToHandler(handler, 261);
            } else if (result.size() != 0) {
                HandlerUtil.sendMsgToHandler(handler, 257, result);
            } else if (result.size() == 0) {
                HandlerUtil.sendMsgToHandler(handler, 262);
            }

        }

        @Override
        protected void onCancelled() {
        }

        @Override
        protected List<MovieInfo> doInBackground(String... arg0) {
            List<MovieInfo> list = null;
            if (isNetWork) {
                list = JsonUtil.getHomeData(handler);
            }
            return list;
        }
    }

    /**
     * Adapter in which each list row shows three entries side by side, grouped under sticky
     * headers taken from each row's first entry.
     */
    class StickyListHeadersAdapter extends BaseAdapter implements
            se.emilsjolander.stickylistheaders.StickyListHeadersAdapter {
        private Context mContext;
        private LayoutInflater mInflater;
        private BitmapManager bmpManager;
        private List<MovieInfo> list;
        private FragmentManager fm;
        /**
         * Cell sizes derived from the screen width. On a 1080 pixel screen, width is (int)(1080 ×
         * 0.333) = 359, total_height is (int)(359 × 1.8) = 646, and sub_height is (int)(359 ×
         * 1.259) = 451.
         */
        public int width, total_height, sub_height; // grid item image size

        public List<MovieInfo> getList() {
            return this.list;
        }

        public void setList(final List<MovieInfo> list) {
            this.list = list;
        }

        public StickyListHeadersAdapter(Context context, FragmentManager fm) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
            this.fm = fm;
            this.bmpManager = BitmapManager.getInstance();

            width = (int) (PipiShared.getScreenWidth() * 0.333f);
            total_height = (int) (width * 1.8f);
            sub_height = (int) (width * 1.259f);
        }

        @Override
        public int getCount() {
            // Integer division: with 10 entries there are 3 rows, and the tenth entry gets no
            // cell.
            return this.list == null ? 0 : this.getList().size() / 3;
        }

        @Override
        public MovieInfo getItem(int position) {
            return this.getList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            // Row position maps to entry indices: row 2 covers entries 6, 7 and 8.
            final int index = position * 3;// item index

            // The grid view displays 3 items.
            final java.util.List<MovieInfo> items = new ArrayList<MovieInfo>();
            for (int i = 0; i < 3; i++) {
                MovieInfo item = getItem(index + i);
                // Null entries are skipped, so a row may fill fewer than three cells.
                if (item != null) {
                    items.add(item);
                }
            }
            List<ViewHolder> holders;
            // A new row inflates one cell per entry and keeps their holders in the tag. A recycled
            // row reuses those holders and resets each image to the placeholder, so the previous
            // bitmap does not show while the new one loads.
            if (convertView == null) {
                holders = new ArrayList<ViewHolder>();

                // Manually inflate an appropriate number of children, and attach
                // them to
                // a LinearLayout, added as convertView.
                LinearLayout grid = new LinearLayout(mContext);
                grid.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                for (int i = 0; i < items.size(); i++) {
                    View view1 = mInflater.inflate(R.layout.item_shouye_grid,
                            parent, false);
                    ViewHolder holder = new ViewHolder();
                    holder.total_layout = (LinearLayout) view1
                            .findViewById(R.id.total_layout);
                    holder.total_layout.setLayoutParams(new AbsListView.LayoutParams(
                            width, total_height));
                    holder.sub_layout = (RelativeLayout) view1
                            .findViewById(R.id.img_moivebg);
                    holder.sub_layout.setLayoutParams(new LinearLayout.LayoutParams(
                            width, sub_height));
                    holder.name = (TextView) view1.findViewById(R.id.name);
                    holder.img = (ImageView) view1.findViewById(R.id.item_image);
                    holder.state = (TextView) view1.findViewById(R.id.state);
                    holder.dafen_num = (TextView) view1
                            .findViewById(R.id.dafen_num);
                    holder.subtitle = (TextView) view1
                            .findViewById(R.id.subtitle);
                    holder.ad_hint = (View) view1.findViewById(R.id.ad_hint);

                    holders.add(holder);
                    grid.addView(view1);
                }
                convertView = grid;
                convertView.setTag(holders);
            } else {
                holders = (List<ViewHolder>) convertView.getTag();
                for (ViewHolder viewHolder : holders) {
                    viewHolder.img.setImageResource(R.drawable.item_moive_list);
                }
            }

            for (int i = 0; i < items.size(); i++) {
                final MovieInfo item = items.get(i);
                // Relies on a recycled row holding at least as many cells as this row has entries,
                // since the holder count is fixed when the row is first built.
                ViewHolder holder = holders.get(i);

                // If the item is an ad, show it as an ad and open the ad page on click
                if (item.isAd()) {
                    final AdInfo ad = (AdInfo) item;
                    bmpManager.loadBitmap(ad.getImageUrl(), holder.img);
                    holder.ad_hint.setVisibility(View.VISIBLE);
                    holder.state.setVisibility(View.GONE);
                    holder.dafen_num.setVisibility(View.GONE);
                    holder.name.setText(ad.getAppName());
                    holder.name.setTextColor(Color.RED);
                    holder.subtitle.setText(ad.getAppDescription());
                    holder.subtitle.setTextColor(Color.RED);

                    holder.total_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the ad page with the app name and home page URL taken from
                            // this entry.
                            Ad.startAdActivity(
                                    StickyListHeadersAdapter.this.mContext,
                                    ad.getAppName(), ad.getHomePageUrl());
                        }
                    });
                } else {
                    holder.ad_hint.setVisibility(View.GONE);
                    holder.state.setVisibility(View.VISIBLE);
                    holder.dafen_num.setVisibility(View.VISIBLE);
                    holder.name.setTextColor(Color.BLACK);
                    holder.subtitle.setTextColor(Color.BLACK);

                    holder.name.setText(item.getName());
                    holder.state.setText(item.getState());
                    holder.subtitle.setText(item.getSubtitle());
                    holder.dafen_num.setText(item.getDafen_num());

                    bmpManager.loadBitmap(item.getImg(), holder.img);

                    // Reset the click listener for each item
                    holder.total_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent screenParam = new Intent();
                            screenParam.putExtra("movieInfo", item);
                            screenParam.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            screenParam.setClass(
                                    StickyListHeadersAdapter.this.mContext,
                                    Activity_MovieInfo.class);
                            StickyListHeadersAdapter.this.mContext
                                    .startActivity(screenParam);

                            // Records an analytics event labelled with the entry's header.
                            MobclickAgent.onEvent(
                                    VLCApplication.getAppContext(),
                                    "Click_Shouye", item.getHeader());
                        }
                    });
                }
            }
            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            // The header id comes from the row's first entry; consecutive rows with the same id
            // share one sticky header.
            final int index = position * 3;
            return this.getList().get(index).getHeaderId();
        }

        @Override
        public View getHeaderView(final int position, final View convertView,
                final ViewGroup parent) {
            HeaderViewHolder holder;
            View view;
            if (convertView == null) {
                view = mInflater.inflate(R.layout.item_shouye_header, parent,
                        false);
                holder = new HeaderViewHolder();
                holder.img = (ImageView) view.findViewById(R.id.img);
                holder.text = (TextView) view.findViewById(R.id.text);
                holder.text_more = (TextView) view.findViewById(R.id.text_more);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (HeaderViewHolder) view.getTag();
            }

            final int index = position * 3;// item index
            // The bounds check protects the lookup; when the first entry is an ad, the header's
            // text, icon and click listener are not touched.
            if (list != null && index >= 0 && index < list.size()) {
                final MovieInfo item = this.getItem(index);
                if (!item.isAd()) {
                    holder.text.setText(item.getHeader());
                    // Each of four type strings selects its own icon; any other type keeps
                    // whatever image the recycled header already showed.
                    if (item.getType().equals("电影")) {
                        holder.img.setImageResource(R.drawable.bt_ic_dianying);
                    } else if (item.getType().equals("电视剧")) {
                        holder.img.setImageResource(R.drawable.bt_ic_dianshiju);
                    } else if (item.getType().equals("动漫")) {
                        holder.img.setImageResource(R.drawable.bt_ic_dongman);
                    } else if (item.getType().equals("综艺")) {
                        holder.img.setImageResource(R.drawable.bt_ic_zongyi);
                    }

                    // Reset the click listener for each header
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Fragment_Dianying dianying = new Fragment_Dianying();
                            Bundle bundle = new Bundle();
                            bundle.putString("type", item.getType());
                            dianying.setArguments(bundle);
                            FragmentTransaction ft = fm.beginTransaction();
                            ft.replace(R.id.center_frame, dianying);
                            ft.commit();

                            MobclickAgent.onEvent(
                                    VLCApplication.getAppContext(),
                                    "Click_Shouye_More", item.getHeader());
                        }
                    });
                }
            }
            return view;
        }

        private class HeaderViewHolder {
            public ImageView img;
            public TextView text, text_more;
        }

        /**
         * Views of one grid cell; total_layout and sub_layout are sized once, when the cell is
         * inflated.
         */
        private class ViewHolder {
            LinearLayout total_layout;
            RelativeLayout sub_layout;
            TextView name;
            ImageView img;
            TextView state;
            TextView dafen_num;
            TextView subtitle;
            View ad_hint;
        }
    }
}
