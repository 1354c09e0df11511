/*
 * A home-screen fragment that inflates its layout once, starts a background load of the home movie
 * list and a thread that checks whether to show the ad-view button, and routes every result
 * through one main-thread Handler keyed by message codes. On success the handler fills the
 * sticky-header grid and builds the ad banner pager; otherwise it shows a toast and falls back to
 * cached home data. The banner auto-advances through delayed SCROLL_WHAT messages that are
 * rescheduled on page change and resume and cleared on pause. Scroll and touch callbacks hide or
 * show the banner, and the sticky layout takes touches only when the grid sits at its top.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.adapter.AdPageAdapter;
import cn.brimelor.mobile.pipiplayer.adapter.Shouye_Adapter;
import cn.brimelor.mobile.pipiplayer.beans.AdList;
import cn.brimelor.mobile.pipiplayer.beans.MovieInfo;
import cn.brimelor.mobile.pipiplayer.parser.JsonUtil;
import cn.brimelor.mobile.pipiplayer.util.BitmapManager;
import cn.brimelor.mobile.pipiplayer.util.DataUtil;
import cn.brimelor.mobile.pipiplayer.util.HandlerUtil;

import com.actionbarsherlock.app.SherlockFragment;
import com.ryg.expandable.ui.PinnedHeaderExpandableListView;
import com.ryg.expandable.ui.StickyLayout;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.List;

public class MainFragment3 extends SherlockFragment implements View.OnTouchListener, AbsListView.OnScrollListener, StickyLayout.OnGiveUpTouchEventListener, PinnedHeaderExpandableListView.OnHeaderUpdateListener {
	private StickyGridHeadersGridView mGridView;
	private ProgressBar progerssbar;
	/**
	 * Message code posted by the ad-view check; it shares the handler's switch with SCROLL_WHAT
	 * and the codes 257 to 262, so all of them must stay distinct.
	 */
	private final int AdViewControl = 20140903;

	private RelativeLayout mScroll;
	private ViewPager mPager;
	/**
	 * Kept across onCreateView calls, so the layout, the data task and the ad check are created
	 * once per fragment instance and later calls return the same view.
	 */
	private View view;
	/**
	 * Y of the previous move event; 0 means no earlier sample, so the first move only records a
	 * position.
	 */
	private float y;

	private FragmentManager fm;

	private final int SCROLL_WHAT = 20140904;
	private int adPagerIndex = 0;
	/**
	 * 导航条--点击查看更多aviview
	 */
	private Button bt_adview;
	private Context mContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (view == null) {
			view = inflater.inflate(R.layout.main_fragment3, null);
			mGridView = (StickyGridHeadersGridView) view.findViewById(R.id.asset_grid);
			StickyLayout stickyLayout = (StickyLayout) view.findViewById(R.id.sticky_layout);
			stickyLayout.setOnGiveUpTouchEventListener(this);
			progerssbar = (ProgressBar) view.findViewById(R.id.progerssBar);
			bt_adview = (Button) view.findViewById(R.id.bt_adview);
			// The same handler receives the task's result codes and is also handed to
			// JsonUtil.getHomeData.
			new ShouyeAsyncTask(handler).execute("");
			new Thread(new Runnable() {

				@Override
				public void run() {
					// The check runs off the main thread; posting a message lets the handler
					// change the button on the main thread.
					if (JsonUtil.getAdViewControl()) {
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
		fm = getActivity().getSupportFragmentManager();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Used by getScroll to inflate banner pages and to start the detail activity from a banner
		// click.
		mContext = activity;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Auto-scroll restarts only after getScroll has given the pager an adapter, so no advance
		// fires against an empty pager.
		if (mPager != null && mPager.getAdapter() != null) {
			sendScrollMsg();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Drops any pending advance so the pager does not move while the fragment is paused.
		handler.removeMessages(SCROLL_WHAT);
	}

	/**
	 * Builds one image page and one 15 by 15 indicator dot for each entry of AdList.scrollDatas,
	 * checks the first dot, installs the pager adapter, shows the banner and schedules the first
	 * advance; the handler calls it after a successful load.
	 */
	public View getScroll() {
		LayoutInflater mInflater = ((Activity) mContext).getLayoutInflater();
		mScroll = (RelativeLayout) view.findViewById(R.id.main_scroll);
		mPager = (ViewPager) mScroll.findViewById(R.id.main_view_pager);
		RadioGroup mGroup = (RadioGroup) mScroll.findViewById(R.id.main_radio_group);
		List<View> mList = new ArrayList<View>();
		ImageView img;
		RadioButton radio;
		// Clearing old dots keeps repeated calls from adding a second set.
		if (mGroup.getChildCount() > 0) {
			mGroup.removeAllViews();
		}
		if (AdList.scrollDatas != null) {
			for (int i = 0; i < AdList.scrollDatas.size(); i++) {
				img = (ImageView) mInflater.inflate(R.layout.main_scroll_img, null);
				BitmapManager.getInstance().loadBitmap(AdList.scrollDatas.get(i).getImg(), img);
				// A final copy of the loop index, so each page's click listener opens its own
				// entry.
				final int index = i;
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent screenParam = new Intent();
						screenParam.putExtra("movieInfo", AdList.scrollDatas.get(index));
						screenParam.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						screenParam.setClass(mContext, Activity_MovieInfo.class);
						mContext.startActivity(screenParam);
					}
				});
				mList.add(img);
				RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(15, 15);
				lp.setMargins(0, 0, 5, 0);
				radio = new RadioButton(mContext);
				radio.setButtonDrawable(android.R.color.transparent);
				radio.setBackgroundResource(R.drawable.ad_radio_bg);
				radio.setLayoutParams(lp);
				mGroup.addView(radio);
			}
		}
		if (mGroup.getChildCount() > 0) {
			((RadioButton) mGroup.getChildAt(0)).setChecked(true);
		}
		mPager.setAdapter(new AdPageAdapter(mList));
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// The selected page maps to a dot by remainder, e.g. page 7 with 5 entries checks
				// dot 2; rescheduling makes a manual swipe restart the three-second countdown.
				if (AdList.scrollDatas != null) {
					((RadioButton) mGroup.getChildAt(arg0 % AdList.scrollDatas.size())).setChecked(true);
					sendScrollMsg();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		mScroll.setVisibility(View.VISIBLE);
		sendScrollMsg();
		return mScroll;
	}

	private void sendScrollMsg() {
		// Removing first keeps at most one advance pending, however often this is called.
		handler.removeMessages(SCROLL_WHAT);
		handler.sendEmptyMessageDelayed(SCROLL_WHAT, 3000);
	}

	public class ShouyeAsyncTask extends AsyncTask<String, Void, List<MovieInfo>> {

		private Handler handler;
		private boolean isNetWork;

		public ShouyeAsyncTask(Handler handler) {
			super();
			this.handler = handler;
			// Connectivity is read once, on the thread that builds the task; when it is false
			// doInBackground returns null without loading.
			if (HandlerUtil.isConnect())
				this.isNetWork = true;
		}

		@Override
		protected void onPostExecute(List<MovieInfo> result) {
			// Result codes: 260 no network, 261 null result, 257 a non-empty list passed as the
			// message object, 262 an empty list.
			if (!isNetWork) {
				HandlerUtil.sendMsgToHandler(handler, 260);
			} else {
				if (result == null) {
					HandlerUtil.sendMsgToHandler(handler, 261);
				} else if (result.size() != 0) {
					HandlerUtil.sendMsgToHandler(handler, 257, result);
				} else if (0 == result.size()) {
					HandlerUtil.sendMsgToHandler(handler, 262);
				}
			}
		}

		@Override
		protected void onCancelled() {

		}

		@Override
		protected List<MovieInfo> doInBackground(String... params) {
			return isNetWork ? JsonUtil.getHomeData(handler) : null;
		}
	}

	private ArrayList<MovieInfo> list;

	@SuppressWarnings("unchecked")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SCROLL_WHAT:
				// Moves one page forward, e.g. 3 to 4, wrapping to 0 at Integer.MAX_VALUE so the
				// index cannot overflow.
				int index = mPager.getCurrentItem();
				mPager.setCurrentItem(index == Integer.MAX_VALUE ? 0 : index + 1);
				break;
			case 257:
				progerssbar.setVisibility(View.GONE);
				list = (ArrayList<MovieInfo>) msg.obj;
				mGridView.setAdapter(new Shouye_Adapter(getActivity(), list, R.layout.item_shouye_header, R.layout.item_shouye_grid, fm));
				getScroll();
				break;
			case 261:
				progerssbar.setVisibility(View.GONE);
				DataUtil.getToast(R.string.NO_DATA_RETURN);
				// A failed load still shows whatever home data is cached.
				showCacheList();
				break;
			case 262:
				progerssbar.setVisibility(View.GONE);
				DataUtil.getToast(R.string.nosoucefound);
				showCacheList();
				break;
			case 260:
				progerssbar.setVisibility(View.GONE);
				showCacheList();
				DataUtil.getToast(R.string.NONETWORK);
				break;
			case AdViewControl:
				bt_adview.setVisibility(View.VISIBLE);
				bt_adview.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(getActivity(), AdViewActivity.class));
					}
				});
				break;
			default:
				break;
			}
		}
	};

	@SuppressWarnings("unchecked")
	void showCacheList() {
		// A null cache leaves the grid's current adapter in place.
		list = (ArrayList<MovieInfo>) JsonUtil.getCachesHomeData();
		if (list != null) {
			mGridView.setAdapter(new Shouye_Adapter(getActivity(), list, R.layout.item_shouye_header, R.layout.item_shouye_grid, fm));
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {

	}

	@Override
	public void onScroll(AbsListView arg0, final int firstItem, int visableItem, int totalItem) {

		System.out.println("onScrollStateChanged-->" + firstItem);
		// The banner is hidden once the first visible item is past index 2 and shown again near
		// the top.
		if (firstItem > 2) {
			if (mScroll != null) {
				mScroll.setVisibility(View.GONE);
			}
		} else if (mScroll != null) {
			mScroll.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * The banner's current top margin; setScrollMargin keeps it within -150 to 0.
	 */
	private int height = -1;

	/**
	 * lastUp starts true, so an upward move takes effect at once, while the first downward move
	 * only sets its flag.
	 */
	private boolean lastUp = true, lastDown;

	private void setScrollMarginUp(int margin) {
		int temp = Math.abs(margin);
		// The margin drops by the move's size; going past the banner's full height resets it to
		// -150.
		height -= temp;
		if (height < 0 - mScroll.getHeight()) {
			height = -150;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mScroll.getLayoutParams();
		lp.setMargins(0, height, 0, 0);
		mScroll.setLayoutParams(lp);
	}

	private void setScrollMarginDown(int margin) {
		int temp = Math.abs(margin);
		height += temp;
		if (temp >= 0)
			height = 0;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mScroll.getLayoutParams();
		lp.setMargins(0, height, 0, 0);
		mScroll.setLayoutParams(lp);
	}

	private void setScrollMargin(int margin) {
		// Half the move is applied before the direction check, e.g. height 0 and a move of -40
		// gives -20.
		height += margin / 2;
		if (margin < 0) {
			lastDown = false;
			if (!lastUp) {
				lastUp = true;
				return;
			}
			if (height < -150)
				height = -150;
		} else {
			lastUp = false;
			if (!lastDown) {
				lastDown = true;
				return;
			}
			if (height > 0)
				height = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mScroll.getLayoutParams();
		lp.setMargins(0, height, 0, 0);
		mScroll.setLayoutParams(lp);
	}

	// Hides or shows the scroll banner once two moves in the same direction follow each other
	private void setScroll(int margin) {
		// A negative move is upward; the first move after a change of direction only flips the
		// flags, e.g. down, up, up hides the banner on the second up.
		if (margin < 0) {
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

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (y != 0) {
				// The difference from the previous Y gives the direction; its sign is all that
				// setScroll uses.
				setScroll((int) ((event.getY() - y)));
			}
			y = event.getY();
			break;
		}
		// Returning false leaves the event to the view's normal handling.
		return false;
	}

	@Override
	public boolean giveUpTouchEvent(MotionEvent event) {
		// True only when the grid's first child is fully at the top, so the sticky layout can take
		// the gesture without cutting into grid scrolling.
		if (mGridView.getFirstVisiblePosition() == 0) {
			View view = mGridView.getChildAt(0);
			if (view != null && view.getTop() >= 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public View getPinnedHeader() {
		// No pinned header is supplied, and updatePinnedHeader does nothing.
		return null;
	}

	@Override
	public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {

	}

}
