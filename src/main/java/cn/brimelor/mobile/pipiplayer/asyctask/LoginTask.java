/*
 * Fetches a JSON string from the URL in params[0] and, when both the string and a Handler exist,
 * posts it under the message code chosen by the caller. Failures send nothing from this class, and
 * no connectivity check is made before the request.
 */
package cn.brimelor.mobile.pipiplayer.asyctask;

import android.os.AsyncTask;
import android.os.Handler;

import cn.brimelor.mobile.pipiplayer.parser.JsonGet;
import cn.brimelor.mobile.pipiplayer.util.HandlerUtil;

/**
 * @Title: LoginTask.java
 * @Package cn.brimelor.mobile.pipiplayer.asyctask
 * @Description: 登录信息异步请求操作
 */

public class LoginTask extends AsyncTask<String, Void, String> {
    private Handler handler;
    private int type;

    /**
     * With this constructor the handler stays null, so onPostExecute never posts and the response
     * is dropped after it is fetched.
     */
    public LoginTask() {
        super();
    }

    public LoginTask(Handler handler, int type) {
        super();
        this.handler = handler;
        this.type = type;
    }

    @Override
    protected String doInBackground(String... params) {
        String json = JsonGet.getJsonstr(params[0], handler);
        return json;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (result != null && handler != null) {
            // The caller's type is used directly as the message code, so one Handler can tell
            // apart several login requests.
            HandlerUtil.sendMsgToHandler(handler, type, result);
        }
    }
}
