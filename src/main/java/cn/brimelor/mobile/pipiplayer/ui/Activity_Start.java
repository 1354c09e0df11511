/*
 * Runs the launch screen: once permissions are granted it records screen size and version into
 * shared constants, prepares storage and caches, and refreshes the stored login and VIP state from
 * the server in the background. It then shows one of three things: a one-time guide pager, a
 * splash ad, or the plain logo. Several triggers lead to newScreen: ad callbacks, delayed handler
 * messages, a logo click, the guide's button and onRestart. newScreen opens the movie detail
 * screen when the launch intent came from a browser or push, otherwise the main screen, and then
 * finishes this activity.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import cn.brimelor.mobile.pipiplayer.MainActivity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brimelor.mobile.pipiplayer.BaseActivity;
import cn.brimelor.mobile.pipiplayer.DownCenter;
import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.VLCApplication;
import cn.brimelor.mobile.pipiplayer.adapter.ScrollPageAdapter;
import cn.brimelor.mobile.pipiplayer.beans.Const;
import cn.brimelor.mobile.pipiplayer.beans.MemberUserBean;
import cn.brimelor.mobile.pipiplayer.beans.MovieInfo;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.local.libvlc.LibVlcException;
import cn.brimelor.mobile.pipiplayer.util.BitmapManager;
import cn.brimelor.mobile.pipiplayer.config.ConfigUtils;
import cn.brimelor.mobile.pipiplayer.util.DateFormatUtil;
import cn.brimelor.mobile.pipiplayer.util.FileUtils;
import cn.brimelor.mobile.pipiplayer.util.LoginHandleUtil;
import cn.brimelor.mobile.pipiplayer.util.NetworkUtil;
import cn.brimelor.mobile.pipiplayer.util.PipiShared;
import cn.brimelor.mobile.pipiplayer.util.RetrofitHttpUtil;
import cn.brimelor.mobile.pipiplayer.util.SPUtils;
import cn.brimelor.mobile.pipiplayer.util.StorageVolumeUtil;
import cn.brimelor.mobile.pipiplayer.util.StorageVolumeUtil.MyStorageVolume;
import cn.brimelor.mobile.pipiplayer.view.DethPageTransfer;
import cn.brimelor.mobile.pipiplayer.view.FixedSpeedScroller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * HandlerLeak is suppressed because the anonymous Handler field keeps an implicit reference to
 * this activity while delayed messages are pending.
 */
@SuppressLint("HandlerLeak")
public class Activity_Start extends BaseActivity implements OnClickListener{

	private ViewPager viewpager;
	private ImageView splashimg,firstAdview;
	private RelativeLayout imglayout;
	private Animation anim;
	/**
	 * Index of the current guide page; taps advance it and onPageScrolled overwrites it with the
	 * pager's position.
	 */
	private int pageindex;
	private TextView btn;
	/**
	 * Guide images shown in the pager; its length also decides which page reveals the button.
	 */
	private Integer[] resId;
	/**
	 * Read from the "bugpro" extra (default 0) and forwarded only on the push route.
	 */
	private int  bugpro;
	
	private List<MyStorageVolume> list = new ArrayList<MyStorageVolume>();

	/**
	 * canShow is false for the "huawei" channel; fromBrowser and fromPushMovie, set from the
	 * "from" extra, choose newScreen's target.
	 */
	private boolean canShow = false,fromBrowser = false,fromPushMovie = false;
	private RelativeLayout adsRl;
	/**
	 * The launch intent may override this through the "showupdate" extra; newScreen forwards it to
	 * MainActivity.
	 */
	private boolean showupdate = true;//是否需要检测更新，检测更新完毕后，显示或进入首页
	
	/**
	 * Static flag set to true in onCreate; nothing in this class clears it.
	 */
	static public boolean isRunning = false;
	/**
	 * Handler message that fades the guide cover image; must differ from VIDEO_MOVIE_JUMP.
	 */
	private final int CLOSE_SPLASHIMG = 0;
	private String messageid;
	private MovieInfo info;
	private boolean openNew;
	/**
	 * Application context, so the asynchronous user-info callbacks write preferences without
	 * depending on this activity.
	 */
	private Context context;
	public Activity_Start() {}

	/**
	 * When true, returning to this activity via onRestart moves on to the next screen; nothing in
	 * this class sets it.
	 */
	public boolean waitingOnRestart = false;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.setContentView(R.layout.activity_start);
		context=VLCApplication.getAppContext();
		isRunning = true;

		// Only the layout is set up here; the remaining start-up work is done in
		// onAllPermissionOk.
		checkSDPermission();
		
	}

	/**
	 * Order matters here. initConst fills Const.screen_width/height, which initView uses for
	 * layout sizes. getIntentParams must set the launch fields before any view can call newScreen.
	 */
	@Override
	protected void onAllPermissionOk() {
		super.onAllPermissionOk();
		initConst();

		getIntentParams();
		initView();

		init();

		// These two calls only read preferences and fire network work, so they run after the views
		// and caches are ready.
		getUserInfo();
		uploadDeviceInfo();
		
	}
	
	
	
	private void init(){
		//判断sd卡状态
		getStorageInfo();

		try {
			// If the cache directory cannot be created, the dialog's only button ends the process.
			// The analytics and activity registration below still run meanwhile, because they sit
			// outside this branch.
			if(!FileUtils.makeAppCacheDir()) { //sd 卡不可用时，提示并退出
				new AlertDialog.Builder(this)
						.setTitle("找不到存储空间")
						.setMessage("")
						.setPositiveButton(getString(R.string.sdRemoved), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								System.exit(0);
							}
						})
						.show();
			}else{
				// Called only to create the singleton early.
				PipiPlayerConstant.getInstance();
				setScreenInfo();
				FileUtils.clearCache(false);
				VLCApplication.initImageLoader(getApplicationContext());

				DownCenter.getInstance();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		MobclickAgent.openActivityDurationTrack(false);
		VLCApplication.getInstance().addActivity(this);
	}


	private void getIntentParams(){// 获取参数
		Bundle bundle = getIntent().getExtras();
		// With no extras all launch fields keep their defaults: showupdate true and both source
		// flags false, so newScreen goes to MainActivity.
		if(bundle != null) {
			String from = bundle.getString("from");
			openNew=bundle.getBoolean("opennewpage");
			info = (MovieInfo) bundle.getSerializable("movieInfo");
			// Only the exact values "browser" or "push" set a source flag; any other value still
			// reads info and openNew but routes to the main screen.
			if(from!=null && from.equals("browser")) {//从浏览器中打开
				fromBrowser = true;
				messageid  = bundle.getString("messageid");
			}else if(from!=null && from.equals("push")){//从push中打开影片
				messageid  = bundle.getString("messageid");
				fromPushMovie = true;
			}
			showupdate = bundle.getBoolean("showupdate", true);
			bugpro=bundle.getInt("bugpro",0);
		}
	}

	private void getUserInfo(){//检测session是否过期
		final boolean isnetok= NetworkUtil.isNetworkConnected(this);
		boolean haslogin= (boolean) SPUtils.get(this,SPUtils.haslogin,false);
		String cookie = (String) SPUtils.get(this,SPUtils.cookie,"");
		// Skips the request when there is no cookie, no network, or no login; the stored VIP and
		// user info are then left as they were.
		if(cookie==null || TextUtils.isEmpty(cookie) || !isnetok || !haslogin){
			return;
		}

		RetrofitHttpUtil.init(this).getDefaultRetrofitService(PipiPlayerConstant.BASE_ADDRESS)
				.getUserInfo()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<ResponseBody>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						// A failed request drops VIP status and the cached user info.
						SPUtils.put(context,SPUtils.isvip,false);
						SPUtils.put(context,SPUtils.userinfo,"");
					}

					@Override
					public void onNext(ResponseBody responseBody) {
						String responseStr=null;
						try {
							responseStr=responseBody.string();
						} catch (IOException e) {
							e.printStackTrace();
						}
						JSONObject jsonObject = JSON.parseObject(responseStr);
						int retCode=jsonObject.getInteger("retCode");
						switch (retCode){
							case 0:
								// On success the raw result JSON is cached and also parsed into
								// MemberUserBean to derive the VIP flag.
								String result=jsonObject.getString("result");
								if(!TextUtils.isEmpty(result)){
									SPUtils.put(context,SPUtils.userinfo,result);
								}
								Gson gson=new Gson();
								MemberUserBean memberUserBean=gson.fromJson(result,MemberUserBean.class);
								if(memberUserBean!=null){
									SPUtils.put(context,SPUtils.isvip,memberUserBean.isVip());
									// VIP users get 3 concurrent downloads, everyone else gets 1.
									int max = memberUserBean.isVip() ? 3 : 1;
									try {
										DownCenter.getInstance().setDownloadCount(max);
									} catch (LibVlcException e) {
										e.printStackTrace();
									}
								}
								break;
							// Code 120 clears the login, VIP, temporary-guest flag and user info;
							// any other non-zero code clears only VIP.
							case 120:
								SPUtils.put(context,SPUtils.haslogin,false);
								SPUtils.put(context,SPUtils.isvip,false);
								SPUtils.put(context,SPUtils.tempguest,false);
								SPUtils.put(context,SPUtils.userinfo,"");
								break;
							default:
								SPUtils.put(context,SPUtils.isvip,false);
								break;
						}
					}
				});
	}

	private void uploadDeviceInfo(){//上传用户设备信息
		boolean hasupdateapp=(boolean) SPUtils.get(Activity_Start.this, SPUtils.hasupdateapp, false);
		// Device info is sent only when the hasupdateapp flag is set, using the stored uid and
		// username with an empty first argument.
		if(hasupdateapp){
			LoginHandleUtil.uploadDeviceInfo("",(String) SPUtils.get(Activity_Start.this,SPUtils.uid,""),(String) SPUtils.get(Activity_Start.this,SPUtils.username,""));
		}
	}


	private void initConst(){
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		Const.screen_width = metrics.widthPixels;
		Const.screen_height = metrics.heightPixels;
		Const.version = getAppVersion();

        // Stored as "width*height", e.g. 1080*1920 gives "1080*1920".
        SPUtils.put(this, SPUtils.resolution,Const.screen_width+"*"+Const.screen_height);
	}

	public String getAppVersion() {
		PackageInfo info = null;
		try {
			info = getPackageManager()
					.getPackageInfo(getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		// Returns null when the package lookup fails, so Const.version may be null.
		if (info == null) {
			return null;
		}
		return info.versionName;
	}

	@SuppressLint("NewApi")
	private void getStorageInfo(){//获取存储卡信息
		list=StorageVolumeUtil.getVolumeList(this);
        // The storage path is set only when at least one volume is found; the stored index is read
        // and written back unchanged.
        if(list !=null&&!list.isEmpty()){
            VLCApplication.getInstance().setStoragePath(list);
            PipiShared.putStorageIndex( PipiShared.getStorageIndex());
        }
	}

	private void initView(){
		canShow = !ConfigUtils.getChannel(this).equalsIgnoreCase("huawei");
		firstAdview=(ImageView) findViewById(R.id.adview1);
		firstAdview.setImageResource(R.drawable.splash_logo_old);
		imglayout= (RelativeLayout) findViewById(R.id.imglayout);

		viewpager=(ViewPager)findViewById(R.id.viewpager);
		splashimg=(ImageView) findViewById(R.id.splashimg);

		// Guide page transitions take 1000 ms instead of the pager's default speed.
		setSliderTransformDuration(viewpager,1000);
		btn=(TextView) findViewById(R.id.btn);
		btn.setOnClickListener(this);
        adsRl = (RelativeLayout)findViewById(R.id.adsRl);
		// Returning false lets touches pass through the ad container to the views handling them.
		adsRl.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// The ad area is 80% of screen height, e.g. 1920 px high gives 1536 px.
		adsRl.setLayoutParams(new LayoutParams(Const.screen_width, (int)(Const.screen_height*0.8f)));

		firstAdview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				newScreen();
			}
		});

		SplashAdListener splashAdListener = new SplashAdListener() {
			@Override
			public void onAdDismissed() {
				Log.i("Activity_Start", "onAdDismissed");
				// After the ad closes, move straight on to the next screen.
				jumpWhenCanClick();
			}

			@Override
			public void onAdFailed(String s) {
				Log.i("Activity_Start", "onAdFailed");
				// If no ad loads, centre the logo and jump to the next screen after 1 second.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) firstAdview.getLayoutParams();
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				firstAdview.setVisibility(View.VISIBLE);
				handler.sendEmptyMessageDelayed(VIDEO_MOVIE_JUMP, 1000);
			}

			@Override
			public void onAdPresent() {
				Log.i("Activity_Start", "onAdPresent");
				// While an ad shows, the logo strip takes the bottom 17% of the screen, e.g. 1920
				// px gives 326 px.
				LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,(int) (Const.screen_height * 0.17f));
				layoutParams.gravity = Gravity.BOTTOM;
				imglayout.setLayoutParams(layoutParams);
				firstAdview.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdClick() {
				Log.i("Activity_Start", "onAdClick");
			}
		};

		// leftTime is negative once the fixed deadline has passed; before it, the guide is shown
		// once, because the flag is saved just before showGuidePage.
		long leftTime=DateFormatUtil.getLeftTime(DateFormatUtil.setFormat("2017-05-01 23:59:59"),"yyyy-MM-dd HH:mm:ss");
		boolean showActivity=leftTime>=0;
		boolean hasshowactivity=(boolean) SPUtils.get(this,SPUtils.hasshowactivity,false);
		if(!showActivity||hasshowactivity){
			if (canShow) {
				// The ad renders into adsRl, and the listener above decides what happens next.
				new SplashAd(this, adsRl, splashAdListener, "YOUR_SPLASH_AD_PLACE_ID", true,
						SplashAd.SplashType.REAL_TIME);
			}else {
				// Channels without ads show the logo and jump after 500 ms.
				firstAdview.setVisibility(View.VISIBLE);
				handler.sendEmptyMessageDelayed(VIDEO_MOVIE_JUMP, 500);
			}
		}else{
			SPUtils.put(this,SPUtils.hasshowactivity,true);
			showGuidePage();
		}
	}

	private void showGuidePage(){
		splashimg.setImageResource(R.drawable.guide1);
		// guide1 covers the pager for 1800 ms, then the handler fades it out.
		handler.sendEmptyMessageDelayed(CLOSE_SPLASHIMG, 1800);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ScrollPageAdapter pageAdapter=new ScrollPageAdapter();
		List<View> viewlist = new ArrayList<View>();

		resId=new Integer[]{
				R.drawable.guide2,R.drawable.guide3,R.drawable.guide4,R.drawable.guide5
		};

		for(int i=0;i<resId.length;i++){
			ImageView imageView=new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			imageView.setScaleType(ScaleType.FIT_XY);
			imageView.setImageResource(resId[i]);

			// Every page except the last advances on tap; the last page relies on btn to leave.
			if(i<resId.length-1){
				imageView.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_UP) {
							pageindex++;
							viewpager.setCurrentItem(pageindex);
						}
						// Returning true consumes every touch on these pages, not just the final
						// up event.
						return true;
					}
				});
			}

			viewlist.add(imageView);
		}

		pageAdapter.setViewlist(viewlist);
		viewpager.setAdapter(pageAdapter);
		viewpager.setPageTransformer(true, new DethPageTransfer());
		viewpager.addOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
				pageindex = position;
				// With four pages the button appears once the scroll position reaches index 3;
				// nothing hides it again.
				if(pageindex==resId.length-1){
					btn.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	private void setScreenInfo(){
       // Width is measured and saved only when none is stored yet, i.e. the stored value is 0.
       if ( PipiShared.getScreenWidth()==0) {
           DisplayMetrics metrics = new DisplayMetrics();
           getWindowManager().getDefaultDisplay().getMetrics(metrics);
           PipiShared.putScreenWidth(metrics.widthPixels);
       }
	}

	public void newScreen() {
			Intent intent = new Intent();
			// Browser and push launches both open Activity_MovieInfo with the launch extras; only
			// push also forwards bugpro.
			if(fromBrowser){
				intent.setClass(Activity_Start.this, Activity_MovieInfo.class);
				intent.putExtra("movieInfo", info);
				intent.putExtra("from", "browser");
				intent.putExtra("opennewpage",openNew);
				intent.putExtra("messageid",messageid);
			} else if(fromPushMovie){
				intent.setClass(Activity_Start.this, Activity_MovieInfo.class);
				intent.putExtra("movieInfo", info);
				intent.putExtra("from", "push");
				intent.putExtra("bugpro", bugpro);
				intent.putExtra("opennewpage",openNew);
				intent.putExtra("messageid",messageid);
			} else{
				// The main route starts a new task and uses a fade transition.
				intent.setClass(Activity_Start.this, MainActivity.class);
				intent.putExtra("showupdate", showupdate);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
// 用Intent传递参数
			startActivity(intent);
            // Finishing here keeps Back from returning to the splash screen.
            this.finish();
	}

	/**
	 * Handler message that jumps to the next screen; its value differs from CLOSE_SPLASHIMG (0).
	 */
	private final int VIDEO_MOVIE_JUMP = 0x100;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			 if (msg.what == CLOSE_SPLASHIMG) {
				anim = AnimationUtils.loadAnimation(VLCApplication.getAppContext(), R.anim.fade_out);
				splashimg.startAnimation(anim);
				// The view is set GONE right after the fade starts.
				splashimg.setVisibility(View.GONE);
			}else if(msg.what==VIDEO_MOVIE_JUMP){
				jump();
			}
		}
	};

	private void jumpWhenCanClick() {
		// Only logs window focus; it always continues to newScreen.
		Log.d("shortvidoplayer", "this.hasWindowFocus():" + this.hasWindowFocus());
		newScreen();
	}

	private void jump() {
		newScreen();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (waitingOnRestart) {
			jumpWhenCanClick();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking is paired between onResume and onPause.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The logo bitmap is released before the activity is torn down.
		BitmapManager.releaseImageView(firstAdview);
		super.onDestroy();
		// Cancels a pending guide fade so it does not outlive the activity.
		if(anim != null) {
			anim.cancel();
			anim = null;
		}
	}

	@Override
	public void onClick(View v) {
		// The only view registered with this listener is the guide's final button.
		if(R.id.btn==v.getId()) {
			jump();
		}
	}
	public void setSliderTransformDuration(ViewPager viewPager, int period) {
		try {
			// Reflection swaps ViewPager's private mScroller for a FixedSpeedScroller with the
			// given duration; if anything fails, the default scroller stays.
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager.getContext(),null,period);
			mScroller.set(viewPager, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
