/*
 * Fetches a list of Float values for the movie id given at construction and reports it to a
 * Handler. Unlike the other tasks, every message here carries the argument 1, including the
 * offline (260) and failure (261) cases, whose object is null; success sends 257 with the list,
 * and an empty list also counts as success.
 */
package cn.brimelor.mobile.pipiplayer.asyctask;

import android.os.AsyncTask;
import android.os.Handler;

import cn.brimelor.mobile.pipiplayer.parser.XMLPullParseUtil;
import cn.brimelor.mobile.pipiplayer.util.HandlerUtil;

import java.util.ArrayList;

/**
 * @Title: GetMoviePingfenAsyncTask.java
 * @Package cn.brimelor.mobile.pipiplayer.asyctask
 * @Description: 获取对应ID的评分
 */
public class GetMoviePingfenAsyncTask extends
		AsyncTask<String, Void, ArrayList<Float>> {
	private Handler handler;
	private int mMovieID = 0; // 电影ID
	private boolean isNetWork;

	public GetMoviePingfenAsyncTask(Handler handler, int movieId) {
		super();
		this.handler = handler;
		mMovieID = movieId;
		if (HandlerUtil.isConnect()) {
			isNetWork = true;
		}
	}

	@Override
	protected void onPostExecute(ArrayList<Float> result) {
		if (!isNetWork) {
			// The argument 1 travels with every outcome, so a receiver that is shared with other
			// tasks can tell these messages apart by arg as well as by code.
			HandlerUtil.sendMsgToHandler(handler, 260, 1, null);
			return;
		}
		if (result == null) {
			HandlerUtil.sendMsgToHandler(handler, 261, 1, null);
		} else {
			HandlerUtil.sendMsgToHandler(handler, 257, 1, result);
		}

	}

	@Override
	protected ArrayList<Float> doInBackground(String... params) {
		ArrayList<Float> result = null;
		if (isNetWork) {
			result = XMLPullParseUtil.getMoviePingfen(handler, mMovieID);
		}
		return result;
	}

	@Override
	protected void onCancelled() {
	}

}
