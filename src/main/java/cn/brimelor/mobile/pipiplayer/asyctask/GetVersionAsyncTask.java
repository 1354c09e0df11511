package cn.brimelor.mobile.pipiplayer.asyctask;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;

import cn.brimelor.mobile.pipiplayer.beans.DownloadAPK;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.parser.JsonGet;
import cn.brimelor.mobile.pipiplayer.util.HandlerUtil;

import com.alibaba.fastjson.JSON;

/**
 * 检查新版本: 273 需强制升级(直接下载), 274 发现新版本, 275 已是最新版本
 */
public class GetVersionAsyncTask extends AsyncTask<String, Void, DownloadAPK> {

	private final Context context;
	private final Handler handler;

	public GetVersionAsyncTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	protected DownloadAPK doInBackground(String... params) {
		String json = JsonGet.readJsonFromUrl(PipiPlayerConstant.BASE_URL + "/app/version.json", null);
		if (json == null) {
			return null;
		}
		try {
			return JSON.parseObject(json, DownloadAPK.class);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(DownloadAPK apk) {
		if (apk == null) {
			return;
		}
		int current;
		try {
			current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return;
		}
		if (apk.getVersionCode() <= current) {
			HandlerUtil.sendMsgToHandler(handler, 275);
		} else if (apk.isForce()) {
			HandlerUtil.sendMsgToHandler(handler, 273, apk);
		} else {
			HandlerUtil.sendMsgToHandler(handler, 274, apk);
		}
	}
}
