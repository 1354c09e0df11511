package cn.brimelor.mobile.pipiplayer.asyctask;

import android.os.AsyncTask;
import android.os.Handler;

import cn.brimelor.mobile.pipiplayer.parser.JsonGet;
import cn.brimelor.mobile.pipiplayer.util.HandlerUtil;

/**
 * 注册、检查用户名、找回密码的异步请求; 结果以 type 为消息码交给 handler
 */
public class RegisterUtilTask extends AsyncTask<String, Void, String> {
    private Handler handler;
    private int type;

    public RegisterUtilTask() {
        super();
    }

    public RegisterUtilTask(Handler handler, int type) {
        super();
        this.handler = handler;
        this.type = type;
    }

    @Override
    protected String doInBackground(String... params) {
        return JsonGet.readJsonFromUrl(params[0], null);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (result != null && handler != null) {
            HandlerUtil.sendMsgToHandler(handler, type, result);
        }
    }
}
