/*
 * Uploads SDK log entries to a report endpoint on background threads and keeps entries whose
 * upload failed in a local store for a later attempt. One shared instance is built lazily. Each
 * report call starts a thread that posts all cached entries plus the new one as a single JSON
 * body. A 2xx response clears the cache. Any other response or error caches only the new entry.
 */
package com.dianping.base.push.pushservice;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsHelper {

	private static final String TAG = StatisticsHelper.class.getSimpleName();
	private static final String REPORT_URL = "https://report.example/sdklog/report";
	private static final String REPORT_URL_BETA = "https://report-beta.example/sdklog/report";
	private static final int TIMEOUT = 15 * 1000;

	/**
	 * Stays null if the store's constructor threw; reportInternal then drops every log.
	 */
	private StatisticsDBManager mDbManager = null;
	/**
	 * Static but assigned by the constructor, so it keeps the context of the first caller.
	 */
	private static Context mContext = null;
	private static StatisticsHelper instance = null;

	private StatisticsHelper(Context context) {
		mContext = context;
		try {
			mDbManager = new StatisticsDBManager(context);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the instance on the first call only; the context argument of later calls is ignored.
	 */
	public static StatisticsHelper instance(Context context) {
		synchronized (StatisticsHelper.class) {
			if (instance == null) {
				synchronized (StatisticsHelper.class) {
					if (instance == null) {
						instance = new StatisticsHelper(context);
					}
				}
			}

			return instance;
		}
	}

	/**
	 * The lock covers only starting the thread, so uploads from several calls can run at the same
	 * time. Null or empty logs are dropped.
	 */
	public synchronized void report(final String log) {
		if (TextUtils.isEmpty(log)) {
			return;
		}
		new Thread("Push-StatisticsReportThread") {
			@Override
			public void run() {
				reportInternal(log);
			}
		}.start();
	}

	private void reportInternal(String log) {
		if (mDbManager == null) {
			return;
		}
		HttpURLConnection connection = null;
		OutputStream os = null;
		try {
			// The beta check runs on every upload, so the endpoint can change between calls.
			URL url = Push.environment.isBeta(mContext) ? new URL(REPORT_URL_BETA) : new URL(REPORT_URL);
			long start = SystemClock.elapsedRealtime();
			connection = (HttpURLConnection) url.openConnection();

			connection.setRequestProperty("PushToken", Push.getToken(mContext));
			connection.setRequestProperty("SdkVersion", Push.SDK_VERSION);
			connection.setRequestProperty("AppName", Push.appid);
			connection.setRequestProperty("PhoneType", String.valueOf(1));
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(TIMEOUT);
			connection.setUseCaches(false);
			connection.setReadTimeout(TIMEOUT);
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.connect();

			// The body is {"logarray":[...]} with cached entries first, then the new one; an
			// entry that does not parse as a JSON object is skipped.
			ArrayList<String> result = mDbManager.getCachedLogs();
			result.add(log); // 把这条log加上
			JSONArray logsArray = new JSONArray();
			for (String loga : result) {
				try {
					JSONObject jObject = new JSONObject(loga);
					logsArray.put(jObject);
				} catch (JSONException e) {
					Log.e(TAG, e.toString());
				}
			}
			JSONObject allLogs = new JSONObject();
			allLogs.put("logarray", logsArray);

			Log.i(TAG, "size " + logsArray.length() + " logsArray to be sent,log: " + allLogs.toString());
			os = connection.getOutputStream();
			os.write(allLogs.toString().getBytes("UTF-8"));
			// Integer division maps 200–299 to 2, e.g. 204 / 100 = 2, while 302 / 100 = 3 is a
			// failure.
			if (connection.getResponseCode() / 100 == 2) {
				Log.i(TAG, "Log send successfully, count = " + result.size());
				// The cached entries were all in the body just sent, so the cache is cleared.
				mDbManager.removeCachedLogs();
			} else {
				Log.i(TAG, "Failed to send log," + "responseCode: " + connection.getResponseCode() + ",responseMessage: " + connection.getResponseMessage() + "; cache to database");
				// Only the new entry is written, because the older ones already came from the
				// cache.
				mDbManager.cacheLog(log);
			}

			if (Push.monitor != null) {
				long cost = SystemClock.elapsedRealtime() - start;
				// The cost spans connecting, writing and waiting for the response code, measured
				// on the monotonic elapsed clock.
				Push.monitor.pv4(0, "pushsdklogreport", 0, 1, connection.getResponseCode(), 0, 0, (int) cost, null, null, 1);
			}
		} catch (Throwable t) {
			Log.e(TAG, t.toString());
			Log.i(TAG, "Failed to send log, cache to database");
			// This also catches failures in reading the cache or building the JSON, not only
			// network errors.
			mDbManager.cacheLog(log);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}

			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					Log.e(TAG, e.toString());
				}
			}
		}
	}
}
