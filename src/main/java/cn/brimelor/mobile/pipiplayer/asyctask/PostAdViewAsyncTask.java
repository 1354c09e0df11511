/*
 * Posts to the address in params[0] when a connection was seen at construction, logs the response
 * and returns it. onPostExecute adds nothing beyond the base class, so no caller is notified of
 * the outcome.
 */
package cn.brimelor.mobile.pipiplayer.asyctask;

import android.os.AsyncTask;
import android.util.Log;

import cn.brimelor.mobile.pipiplayer.util.HandlerUtil;
import cn.brimelor.mobile.pipiplayer.util.HttpConnection;

/**
 * @Title: PostAdViewAsyncTask.java
 * @Package cn.brimelor.mobile.pipiplayer.asyctask
 */
public class PostAdViewAsyncTask extends AsyncTask<String, Void, String> {
    private boolean isNetwork;

    public PostAdViewAsyncTask() {
        super();
        if (HandlerUtil.isConnect()) {
            isNetwork = true;
        }
    }

    @Override
    protected String doInBackground(String... params) {
        String result = null;
        if (isNetwork) {
            // Runs only when the constructor saw a connection; otherwise the task returns null
            // without touching the network.
            result = HttpConnection.requestPost(params[0]);
            Log.i("PostAdViewAsyncTask", result);
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
    }

}
