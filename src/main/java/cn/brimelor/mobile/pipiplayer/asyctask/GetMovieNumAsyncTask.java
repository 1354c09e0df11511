/*
 * Retrieves, for the numeric id given at construction, a map from string keys to string lists and
 * posts it to a Handler. execute() parameters are ignored. The outcome is sent as 260 when
 * offline, 261 for null, 257 with the map when it has at least one key and 262 when it is empty.
 */
package cn.brimelor.mobile.pipiplayer.asyctask;

import android.os.AsyncTask;
import android.os.Handler;

import cn.brimelor.mobile.pipiplayer.parser.JsonUtil;
import cn.brimelor.mobile.pipiplayer.util.HandlerUtil;

import java.util.List;
import java.util.Map;

/**
 * @Title: GetMovieNumAsyncTask.java
 * @Package cn.brimelor.mobile.pipiplayer.asyctask
 * @Description: 获取电影对应的集数
 */
public class GetMovieNumAsyncTask extends
		AsyncTask<String, Void, Map<String, List<String>>> {

	private Handler handler;
	/**
	 * Passed unchanged to the JSON loader; it is the only input that selects what is fetched.
	 */
	private int id;
	private boolean isNetWork;

	public GetMovieNumAsyncTask(Handler handler, int id) {
		super();
		this.handler = handler;
		this.id = id;
		if (HandlerUtil.isConnect()) {
			isNetWork = true;
		}
	}

	@Override
	protected void onPostExecute(Map<String, List<String>> result) {
		if (!isNetWork) {
			HandlerUtil.sendMsgToHandler(handler, 260);
			return;
		}
		if (result == null) {
			HandlerUtil.sendMsgToHandler(handler, 261);
		} else if (result.size() != 0) {

			// Map size counts keys, so a map with one key whose list is empty still counts as a
			// success here.
			HandlerUtil.sendMsgToHandler(handler, 257, result);
		} else if (result.size() == 0) {

			HandlerUtil.sendMsgToHandler(handler, 262);
		}

	}

	@Override
	protected Map<String, List<String>> doInBackground(String... params) {
		Map<String, List<String>> result = null;
		if (isNetWork) {
			result = JsonUtil.getMovieNum(handler, id);
		}
		return result;
	}

	@Override
	protected void onCancelled() {
	}

}
