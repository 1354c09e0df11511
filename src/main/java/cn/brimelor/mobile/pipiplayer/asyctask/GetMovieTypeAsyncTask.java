/*
 * Loads a map of TypeInfo entries keyed by string and posts it to a Handler. execute() parameters
 * are ignored. Null and empty maps are both reported as 261, so code 279 always carries at least
 * one entry; 260 is sent when the constructor saw no connection.
 */
package cn.brimelor.mobile.pipiplayer.asyctask;

import android.os.AsyncTask;
import android.os.Handler;

import cn.brimelor.mobile.pipiplayer.beans.TypeInfo;
import cn.brimelor.mobile.pipiplayer.parser.JsonUtil;
import cn.brimelor.mobile.pipiplayer.util.HandlerUtil;

import java.util.Map;

public class GetMovieTypeAsyncTask extends
		AsyncTask<String, Void, Map<String, TypeInfo>> {

	private Handler handler;
	private boolean isNetWork;

	public GetMovieTypeAsyncTask(Handler handler) {
		super();
		this.handler = handler;
		if (HandlerUtil.isConnect()) {
			isNetWork = true;
		}
	}

	@Override
	protected void onPostExecute(Map<String, TypeInfo> result) {
		if (!isNetWork) {
			HandlerUtil.sendMsgToHandler(handler, 260);
			return;
		}
		if (result == null || result.size() == 0) {
			HandlerUtil.sendMsgToHandler(handler, 261);
		} else {
			HandlerUtil.sendMsgToHandler(handler, 279, result);
		}

	}

	@Override
	protected Map<String, TypeInfo> doInBackground(String... params) {
		Map<String, TypeInfo> result = null;
		if (isNetWork) {
			result = JsonUtil.getMovieType(handler);
		}
		return result;
	}

	@Override
	protected void onCancelled() {
	}

}
