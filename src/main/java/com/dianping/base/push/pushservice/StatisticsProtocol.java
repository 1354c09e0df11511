/*
 * Builds JSON statistics log entries that pair a numeric state code with a timestamp and
 * caller-supplied parameters. The constants define the state codes, grouped by hundreds (1xx
 * message outcomes, 2xx clicks, 3xx push start, 4xx wake-friends results), and the push channel
 * ids.
 */
package com.dianping.base.push.pushservice;

import android.content.Context;

import com.dianping.base.push.pushservice.util.TimeUtils;

import org.json.JSONObject;

public class StatisticsProtocol {
	public static final int STATE_PUSH_STARTED = 301;
	public static final int STATE_MSG_UNKNOWNERROR = 100;
	public static final int STATE_MSG_SHOWED = 101;
	public static final int STATE_MSG_APP_SHOWED = 105;
	public static final int STATE_MSG_ILLEGAL = 104;
	public static final int STATE_MSG_EXPIRED = 103;
	public static final int STATE_MSG_DUPLICATED = 102;
	public static final int STATE_MSG_CLICKED = 201;
	public static final int STATE_WAKE_FRIENDS_SUCCESS = 401;
	public static final int STATE_WAKE_FRIENDS_FAIL = 402;
	public static final int STATE_WAKE_FRIENDS_ERROR = 403;
	public static final int STATE_WAKE_FRIENDS_ELAPSE = 404;

	public static final int PUSH_CHANNEL_DP = 1;
	public static final int PUSH_CHANNEL_MI = 2;
	public static final int PUSH_CHANNEL_HW = 4;
	public static final int PUSH_CHANNEL_GT = 5;
	public static final int PUSH_CHANNEL_OPPO = 8;
	public static final int PUSH_CHANNEL_VIVO = 9;
	public static final int PUSH_CHANNEL_MZ = 6;

	private static final String TAG = StatisticsProtocol.class.getSimpleName();

	/**
	 * Produces a string such as {"state":101,"time":...,"params":{...}}. Any exception is logged
	 * and yields an empty string, so callers must accept "". Static synchronization serializes
	 * concurrent calls on the class object.
	 */
	public synchronized static String buildStatsLog(Context context, int state, JSONObject params) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("state", state);
			// The timestamp comes from TimeUtils with the context rather than directly from the
			// system clock.
			obj.put("time", TimeUtils.currentTimeMillis(context));
			// With org.json, putting a null params removes the key, so "params" is then left out
			// of the output.
			obj.put("params", params);
			return obj.toString();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return "";
	}
}
