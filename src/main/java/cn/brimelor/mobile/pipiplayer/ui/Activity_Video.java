/*
 * Plays one video in a fragment. The DownLoadInfo comes in the "downInfo" extra, and the activity
 * finishes when it is missing. When the info has no download URL, the address is looked up on an
 * IO thread first. Fragment_VideoPlayer is then placed in frame_player with the info as its
 * argument. EventBus events can swap the video or hide the system bars; onDestroy unregisters the
 * EventBus subscription made in onCreate and cancels a pending lookup.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.VLCApplication;
import cn.brimelor.mobile.pipiplayer.beans.DownLoadInfo;
import cn.brimelor.mobile.pipiplayer.beans.PlayVideoEvent;
import cn.brimelor.mobile.pipiplayer.parser.JsonUtil;

import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class Activity_Video extends FragmentActivity{
    /**
     * Static references so other code can reach the running activity and its current info.
     */
    public static Activity_Video instance;
    public static DownLoadInfo downInfo;
    private Subscription playAddressSubscription;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        instance = this;
        downInfo = (DownLoadInfo) getIntent().getSerializableExtra("downInfo");
        // finish does not end onCreate, so addActivity and EventBus registration still run and
        // onDestroy's unregister stays matched.
        if(downInfo==null){
            finish();
        }else{
            if(TextUtils.isEmpty(downInfo.getDownUrl())){
                getPlayAddress(downInfo);
            }else{
                playVideo(downInfo);
            }
        }
        VLCApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (playAddressSubscription != null && !playAddressSubscription.isUnsubscribed()) {
            playAddressSubscription.unsubscribe();
        }
    }

    private void getPlayAddress(final DownLoadInfo downInfo){
		playAddressSubscription = Observable.create(new Observable.OnSubscribe<Map<String,List<String>>>() {
			@Override
			public void call(Subscriber<? super Map<String,List<String>>> subscriber) {
				// Emits one map per subscription and never calls onCompleted.
				Map<String,List<String>> map = JsonUtil.getMovieNum(null,Integer.parseInt(downInfo.getDownID()));
				subscriber.onNext(map);
			}
		})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Map<String,List<String>>>() {
					@Override
					public void call(Map<String,List<String>> stringListMap) {
						String playUrl = null;
						// Takes the first URL of the last key the map yields; for {a:[u1,u2]}
						// playUrl is u1. An empty map leaves playUrl null, and that value is
						// stored and played.
						for(String key:stringListMap.keySet()){
							playUrl = stringListMap.get(key).get(0);
						}
						downInfo.setDownUrl(playUrl);
						playVideo(downInfo);
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						// Lookup failures are only printed, and no player fragment is added.
						throwable.printStackTrace();
					}
				});
	}

    public void playVideo(DownLoadInfo downInfo) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment_VideoPlayer videoPlayer = new Fragment_VideoPlayer();
		Bundle bundle = new Bundle();
        bundle.putSerializable("downInfo",downInfo);
        videoPlayer.setArguments(bundle);
		ft.replace(R.id.frame_player,videoPlayer);
		// Allows the replace to go through when it runs from an async callback or an event after
		// the activity's state is saved.
		ft.commitAllowingStateLoss();
	}

    public static void start(Context context,DownLoadInfo info){
        Intent intent  = new Intent(context, Activity_Video.class);
        intent.putExtra("downInfo",info);
        // NEW_TASK lets callers pass a non-Activity context; together with MULTIPLE_TASK, each
        // start opens its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        context.startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(PlayVideoEvent event){
        // Code 0 plays the info carried by the event, code 4 hides the bars, and other codes are
        // ignored.
        switch (event.getCode()) {
            case 0:
                playVideo(event.getInfo());
                break;
            case 4:
                setSystemUIState(true);
                break;
        }
    }

    /**
     * 设置系统UI状态，true时隐藏状态栏和导航栏
     */
    private void setSystemUIState(boolean visible) {
        View decorView = getWindow().getDecorView();
        if(visible){
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN);
        }else{
            // Setting only layout flags clears the hide flags, so the status and navigation bars
            // show again while content keeps a full-screen layout.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

}
