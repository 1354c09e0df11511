/*
 * Shows an app recommendation screen in which a ViewPager holds one list page per tab radio
 * button. Each page is filled once from a GetAdViewAsyncTask reply, keyed by a 1-based page
 * number. Selecting a tab or swiping calls getData, which fetches only when no list is cached for
 * that page. The reply goes through handler to setData, which builds the list adapter and, when
 * the reply has show_data, a carousel header. Tapping a row or carousel image launches the app if
 * a non-system package of that name is installed, or else opens its URL, and logs the click
 * through postAdView.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.VLCApplication;
import cn.brimelor.mobile.pipiplayer.adapter.AppAdapter;
import cn.brimelor.mobile.pipiplayer.adapter.PageAdapter;
import cn.brimelor.mobile.pipiplayer.asyctask.GetAdViewAsyncTask;
import cn.brimelor.mobile.pipiplayer.asyctask.PostAdViewAsyncTask;
import cn.brimelor.mobile.pipiplayer.beans.AdView;
import cn.brimelor.mobile.pipiplayer.beans.AdViewList;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.util.BitmapManager;
import cn.brimelor.mobile.pipiplayer.util.DataUtil;
import cn.brimelor.mobile.pipiplayer.util.WifiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdViewActivity extends FragmentActivity implements
		OnPageChangeListener, OnCheckedChangeListener {

	Button bt;
	private ProgressBar progerssbar;

	private RadioGroup radioGroup;
	private ViewPager vPager;

	/**
	 * Caches each page's reply under "data"+n and "show_data"+n, where n is the 1-based page;
	 * getData treats a missing or empty "data" list as not yet loaded.
	 */
	private Map<String, List<AdView>> map = new HashMap<String, List<AdView>>();

	private List<View> viewList = new ArrayList<View>();
	/**
	 * setData files replies under this number; getData sets it to the pager index plus one, so
	 * pager item 2 becomes position 3 and key "data3".
	 */
	private int position = 1;// 当前位置，根据正常计数来
	private LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adview);
		VLCApplication.getInstance().addActivity(this);

		init();
	}

	@Override
	protected void onPause() {
		// When another page is showing, returning to the first page fires onPageSelected, which
		// may start a fetch for page 1 if it is still empty.
		vPager.setCurrentItem(0);
		super.onPause();
	}

	private void init() {
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		progerssbar = (ProgressBar) findViewById(R.id.progerssBar);
		prepareActionBar();
		radioGroup = (RadioGroup) findViewById(R.id.bar_radio);
		vPager = (ViewPager) findViewById(R.id.vPager);

		// Adds one pager page per radio button, so tab child i, pager item i and viewList index i
		// always refer to the same page.
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			View view = inflater
			        .inflate(R.layout.listview_shouye, null);
			viewList.add(view);
		}

		PageAdapter adapter = new PageAdapter(viewList);
		vPager.setAdapter(adapter);
		radioGroup.setOnCheckedChangeListener(this);
		vPager.setOnPageChangeListener(this);

		// Loads the first page now; later pages load only when the user selects them.
		getData(0);
	}

	/**
	 * Builds the carousel header: one image page per AdView, each with its own click handler and a
	 * visible indicator radio button. The adview_gallery radio group must have at least as many
	 * children as mList has items, because child i is shown for item i.
	 */
	private View createHeader(List<AdView> mList) {
		View view = inflater.inflate(R.layout.adview_gallery, null);// 轮播图根布局
		ViewPager mViewPager = (ViewPager) view.findViewById(R.id.vpager);

		final RadioGroup group = (RadioGroup) view
		        .findViewById(R.id.radio_group);
		List<View> list = new ArrayList<View>();
		for (int i = 0; i < mList.size(); i++) {
			View v = getLayoutInflater().inflate(R.layout.playbill_view, null);
			BitmapManager.getInstance()
			        .loadBitmap(mList.get(i).getImg(),
			                (ImageView) v.findViewById(R.id.playbill_image));
			list.add(v);
			// Copied into a final local so the listener captures this item, not the loop variable.
			final AdView ad = mList.get(i);
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startPack(ad.getPack(), ad.getUrl(), ad.getName());
					postAdView("轮播图", ad.getName());
				}
			});

			RadioButton rb = (RadioButton) group.getChildAt(i);
			rb.setVisibility(View.VISIBLE);
			if (i == 0) {
				rb.setChecked(true);
			}

		}
		PageAdapter adapter = new PageAdapter(list);
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Keeps the indicator in step with the swiped image, since the page index equals
				// the radio child index.
				RadioButton rb = (RadioButton) group.getChildAt(arg0);
				rb.setChecked(true);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		return view;
	}

	Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Every reply hides the spinner, including codes not listed below.
			progerssbar.setVisibility(View.GONE);
			switch (msg.what) {
			// This is the only case that reads obj, as an AdViewList; the other cases only show a
			// toast.
			case 257: // 分类数据
				setData((AdViewList) msg.obj);
				break;
			case 262:
				DataUtil.getToast(R.string.nosoucefound);
				break;
			case 261:
				DataUtil.getToast(R.string.NO_DATA_RETURN);
				break;
			case 260:
				DataUtil.getToast(R.string.NONETWORK);
				break;
			}
		}

	};

	/**
	 * Files the reply under the current position, i.e. the page the answered request was for.
	 */
	private void setData(AdViewList al) {
		// position here is the page that was requested, because the wrapper Handler in getData
		// swaps it in before calling this.
		map.put("data" + position, al.getData());
		map.put("show_data" + position, al.getShow_data());
		final ListView listView = (ListView) viewList.get(position - 1)
		        .findViewById(R.id.listView_shouye);

		// Adds a header only when show_data is non-empty, and only once per list, because later
		// replies find a header already present.
		final boolean addHeader = al.getShow_data() != null
		        && al.getShow_data().size() > 0 ? true : false;

		if (addHeader && listView.getHeaderViewsCount() == 0) {
			// 如果有头部就添加加推荐页面
			listView.addHeaderView(createHeader(al.getShow_data()));
		}

		final List<AdView> data = al.getData();
		AppAdapter adapter = new AppAdapter(AdViewActivity.this, data);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
			        long arg3) {
				// ListView counts the header as row 0, so with a header, row 3 maps to
				// data.get(2), and a tap on the header row itself is ignored.
				if (addHeader) {// 有头部时位置减一
					if (pos < 1) {
						return;
					}
					startPack(data.get(pos - 1).getPack(), data.get(pos - 1)
					        .getUrl(), data.get(pos - 1).getName());
					postAdView("列表", data.get(pos - 1).getName());
				} else {
					startPack(data.get(pos).getPack(), data.get(pos).getUrl(),
					        data.get(pos).getName());
					postAdView("列表", data.get(pos).getName());
				}

			}
		});

	}

	/**
	 * 当前界面标题栏
	 */
	private String getPageTitle() {
		String title=null;
		// The title follows the pager item; for any item other than 0 to 2 it stays null.
		switch (vPager.getCurrentItem()) {
		case 0:
			title = VLCApplication.getInstance().getResources()
			        .getString(R.string.app_now);
			break;
		case 1:
			title = VLCApplication.getInstance().getResources()
			        .getString(R.string.app_for);
			break;
		case 2:
			title = VLCApplication.getInstance().getResources()
			        .getString(R.string.app_good);
			break;
		}
		return title;
	}

	/**
	 * 点击信息推送
	 */
	private void postAdView(String type, String key) {
		String mac = WifiUtil.getMac();
		String title=getPageTitle();
		// Builds a GET log URL from the MAC, page title, click type and key; d adds the current
		// milliseconds, so each request URL differs.
		String url = PipiPlayerConstant.HTTPS + "log.videoapp.example/addLoggerHistory.jsp?"
		        + "mac=" + mac  + "&macmd5=" + mac
		        + "&planId="+0+"&typeName="+"应用墙"+"&actionName="+
		        "点击"+"&detail="+title+"/"+type+"/"+key
		        +"&d=" + System.currentTimeMillis();
		new PostAdViewAsyncTask().execute(url);
	}

	/**
	 * 遍历安装的非系统程序
	 */
	private boolean checkPackage(String pack) {
		PackageManager pm = getPackageManager();
		List<PackageInfo> applist = pm.getInstalledPackages(0);
		for (PackageInfo info : applist) {
			// Skips system apps, so a package that exists only as a system app counts as not
			// installed, and startPack opens the URL instead.
			if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				if (info.packageName.equals(pack)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow enabled in prepareActionBar closes this screen.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	private void prepareActionBar() {
		final ActionBar actionbar = getActionBar();
		actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setDisplayShowHomeEnabled(false);
		actionbar.setTitle("精品推荐");
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		group.check(checkedId);

		// Maps tab ids to pager items 0 to 2; moving the pager fires onPageSelected, which loads
		// that page.
		switch (checkedId) {
		case R.id.tv_guid1:
			vPager.setCurrentItem(0);
			break;
		case R.id.tv_guid2:
			vPager.setCurrentItem(1);
			break;
		case R.id.tv_guid3:
			vPager.setCurrentItem(2);
			break;
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Syncs the tab with a swiped page, then loads that page's data if it is not cached.
		RadioButton rb = (RadioButton) radioGroup.getChildAt(arg0);
		rb.setChecked(true);
		getData(arg0);
	}

	/**
	 * Sets position to i + 1 and starts a fetch only when no non-empty list is cached, so a page
	 * whose reply was empty is fetched again the next time it is selected.
	 */
	private void getData(int i) {// 加计数
		position = i + 1;
		List<AdView> list = map.get("data" + position);
		if (list == null || list.size() == 0) {
			// Remembers which page this request is for, because position changes if the user
			// switches tabs before the reply arrives.
			final int page = position;
			new GetAdViewAsyncTask(new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Files the reply under the page it was requested for.
					int current = position;
					// This Handler is created on the main thread, so the swap runs there along
					// with the UI. For example, a page 1 reply that arrives while page 3 is
					// showing is stored as "data1" in viewList.get(0), and position then returns
					// to 3.
					position = page;
					handler.handleMessage(msg);
					position = current;
				}
			}).execute(String.valueOf(position));
		}
	}

	@SuppressLint("NewApi")
	private void doDownLoad(String url, String key) {
		DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		Request request = new Request(Uri.parse(url));
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
		        | DownloadManager.Request.NETWORK_MOBILE);// 设置允许下载网络
		request.setVisibleInDownloadsUi(false);// 是否显示在download
		request.setDestinationInExternalFilesDir(AdViewActivity.this, "apk",
		        key + ".apk");
		request.setTitle(key);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);// 下载完成后仍显示通知

		dm.enqueue(request);

	}

	/**
	 * Sends a generic VIEW intent, so whichever app handles the URL's scheme opens it.
	 */
	private void startBrowser(String url) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		startActivity(intent);
	}

	/**
	 * Launches an installed non-system app by package name, or opens url when it is not installed.
	 * If the package has no launch intent, nothing happens, and any exception, such as no activity
	 * to view the URL, is only printed.
	 */
	private void startPack(String pack, String url, String key) {
		try {
			if (checkPackage(pack)) {// 已经安装直接运行
				PackageManager packageManager = getPackageManager();
				Intent intent = packageManager.getLaunchIntentForPackage(pack);
				if (intent != null) {
					startActivity(intent);
				}
			}
			else {
				startBrowser(url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
