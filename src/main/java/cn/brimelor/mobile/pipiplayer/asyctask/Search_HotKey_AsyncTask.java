/*
 * Loads the hot search keywords from a fixed XML address and posts them to a Handler. execute()
 * parameters are not read. onPostExecute reports offline as 260, null as 261, a non-empty list as
 * 270 and an empty list as 262.
 */
package cn.brimelor.mobile.pipiplayer.asyctask;

import android.os.AsyncTask;
import android.os.Handler;

import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.parser.XMLPullParseUtil;
import cn.brimelor.mobile.pipiplayer.util.HandlerUtil;

import java.util.ArrayList;

public class Search_HotKey_AsyncTask extends
		AsyncTask<String, Void, ArrayList<String>> {

	private Handler handler;
	private boolean isNetWork;

	public Search_HotKey_AsyncTask(Handler handler) {
		super();
		this.handler = handler;
		if (HandlerUtil.isConnect()) {
			isNetWork = true;
		}
	}

	@Override
	protected void onPostExecute(ArrayList<String> result) {
		if (!isNetWork) {
			HandlerUtil.sendMsgToHandler(handler, 260);
			return;
		}
		if (result == null) {
			HandlerUtil.sendMsgToHandler(handler, 261);
		} else if (result.size() != 0) {

			// The success code is 270 rather than the 257 used by the other search tasks, so a
			// Handler shared with those tasks can tell the lists apart.
			HandlerUtil.sendMsgToHandler(handler, 270, result);
		} else if (result.size() == 0) {

			HandlerUtil.sendMsgToHandler(handler, 262);
		}

	}

	@Override
	protected ArrayList<String> doInBackground(String... params) {
		ArrayList<String> result = null;
		if (isNetWork) {

			PipiPlayerConstant.getInstance();
			result = XMLPullParseUtil.getHotSearchData(
					"https://m.videoapp.example/hotkeys.xml", handler);
		}
		return result;

	}

	@Override
	protected void onCancelled() {
	}

}
