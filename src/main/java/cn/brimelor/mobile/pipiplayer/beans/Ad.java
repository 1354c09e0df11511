package cn.brimelor.mobile.pipiplayer.beans;

import android.content.Context;
import android.content.Intent;

import cn.brimelor.mobile.pipiplayer.ui.Activity_Webview;

/**
 * 打开广告(推荐应用)的主页
 */
public class Ad {

	public static void startAdActivity(Context context, String name, String url) {
		Intent intent = new Intent(context, Activity_Webview.class);
		intent.putExtra("url", url);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
