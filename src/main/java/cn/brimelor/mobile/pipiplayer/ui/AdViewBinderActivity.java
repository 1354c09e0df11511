/*
 * Shows one recommended app passed as the serializable "adview" extra, with its comment, name and
 * subtitle, and sets the "firsr_ad" preference to false on creation. When the check box is ticked,
 * the bt_in button calls checkPackage, which launches the app if a non-system package of that name
 * is installed; otherwise doDownLoad opens its URL. In every case the button then starts
 * MainActivity and finishes this screen.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import cn.brimelor.mobile.pipiplayer.MainActivity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.VLCApplication;
import cn.brimelor.mobile.pipiplayer.beans.AdView;

import java.util.List;

public class AdViewBinderActivity extends Activity {
	
	private AdView adView;
	private CheckBox check; 
	private Button bt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adview_binder);
		adView=(AdView) getIntent().getSerializableExtra("adview");
		check=(CheckBox) findViewById(R.id.check);
		findViewById(R.id.bt_in).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Nothing is launched or opened unless an AdView arrived and the box is ticked;
				// any failure is printed, and the move to MainActivity still happens.
				if(adView!=null&&check.isChecked()){
					try {
						if (!checkPackage(adView.getPack())) {
							doDownLoad(adView.getUrl(), adView.getName());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				newScreen();
			}
		});
		
		((TextView)findViewById(R.id.text1)).setText(adView.getComment());
		((TextView)findViewById(R.id.text2)).setText(adView.getName());
		((TextView)findViewById(R.id.text3)).setText(adView.getSubtitle());
		// commit writes the flag synchronously.
		PreferenceManager.getDefaultSharedPreferences(this)
				.edit()
				.putBoolean("firsr_ad",false).commit();
		
		VLCApplication.getInstance().addActivity(this);
	}
	
	/**
	 * Launches the app as a side effect when it is found, and returns true even when there is no
	 * launch intent, so the caller never opens the URL for an installed non-system package.
	 */
	private boolean checkPackage(String pack) {
		PackageManager pm = getPackageManager();
		List<PackageInfo> applist = pm.getInstalledPackages(0);
		for (PackageInfo info : applist) {
			if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				if (info.packageName.equals(pack)) {
					PackageManager packageManager = getPackageManager();
					Intent intent = packageManager
					        .getLaunchIntentForPackage(pack);
					if (intent != null) {
						startActivity(intent);// 运行
					}
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Opens the URL with a VIEW intent rather than downloading it here.
	 */
	private void doDownLoad(String url, String key) {
		
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	public void newScreen() {
		Intent it = new Intent();
		it.setClass(AdViewBinderActivity.this, MainActivity.class);
		// Starts MainActivity in a new task; finish then removes this screen so Back does not
		// return to it, and the fade replaces the default transition.
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(it);
		finish();
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out); // 输入效果
	}
}
