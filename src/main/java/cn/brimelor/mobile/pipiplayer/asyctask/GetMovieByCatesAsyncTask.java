/*
 * Loads the movies for the category key in params[0] and posts them to a Handler, tagged with the
 * index given at construction. The result falls into one of four cases: offline (260), null (261),
 * non-empty (280 with the index and the list) or empty (262).
 */
package cn.brimelor.mobile.pipiplayer.asyctask;

import android.os.AsyncTask;
import android.os.Handler;

import cn.brimelor.mobile.pipiplayer.beans.MovieInfo;
import cn.brimelor.mobile.pipiplayer.parser.JsonUtil;
import cn.brimelor.mobile.pipiplayer.util.HandlerUtil;

import java.util.List;

public class GetMovieByCatesAsyncTask extends
		AsyncTask<String, Void, List<MovieInfo>> {
	private Handler handler;
	/**
	 * Sent back as the message argument with code 280 so that the receiver can tell which request
	 * a list answers.
	 */
	private int position;
	private boolean isNetWork;

	public GetMovieByCatesAsyncTask(Handler handler, int index) {
		super();
		this.handler = handler;
		this.position = index;
		if (HandlerUtil.isConnect()) {
			isNetWork = true;
		}
	}

	@Override
	protected void onPostExecute(List<MovieInfo> result) {
		if (!isNetWork) {
			HandlerUtil.sendMsgToHandler(handler, 260);
			return;
		}
		if (result == null) {
			HandlerUtil.sendMsgToHandler(handler, 261);
		} else if (result.size() != 0) {

			HandlerUtil.sendMsgToHandler(handler, 280, position, result);

		} else if (result.size() == 0) {
			HandlerUtil.sendMsgToHandler(handler, 262);
		}

	}

	@Override
	protected List<MovieInfo> doInBackground(String... params) {
		List<MovieInfo> result = null;
		if (isNetWork) {
			// Runs on the worker thread; a null return here becomes the 261 message in
			// onPostExecute.
			result = JsonUtil.getMovieByCate(params[0], handler);
		}
		return result;
	}

	@Override
	protected void onCancelled() {
	}

}
