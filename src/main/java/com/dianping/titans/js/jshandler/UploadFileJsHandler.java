/*
 * Handles a JS call to upload a file. It requires args with a non-empty fileName, forwards the
 * file name, content type, target path, server info and extra object to the upload manager, and
 * turns the manager's success or error callback into a JSON reply for the page.
 */
package com.dianping.titans.js.jshandler;

import android.text.TextUtils;

import com.sankuai.meituan.android.knb.KNBWebManager;
import com.sankuai.meituan.android.knb.upload.OnUploadFileCompleted;
import com.sankuai.meituan.android.knb.upload.UploadFileManager;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadFileJsHandler extends BaseJsHandler {

    @Override
    public void exec() {
        // Missing args reply -400, while an empty or absent fileName replies -401.
        if (jsBean().argsJson == null) {
            jsCallbackError(-400, "require parameter");
            return;
        }

        final String fileName = jsBean().argsJson.optString("fileName");
        if (TextUtils.isEmpty(fileName)) {
            jsCallbackError(-401, "parameter error");
            return;
        }


        // From here every reply is sent from the completion listener rather than by exec itself.
        UploadFileManager.uploadFile(fileName, jsBean().argsJson.optString("contentType"), jsBean().argsJson.optString("targetPath"), jsBean().argsJson.optJSONObject("serverInfo"), jsBean().argsJson.optJSONObject("extra"), new OnUploadFileCompleted() {
            @Override
            public void onSuccess(String filePath, String url, String venusToken, int isImg) {
                JSONObject resultObject = new JSONObject();
                try {
                    resultObject.put("status", "success");
                    resultObject.put("url", url);
                    resultObject.put("venusToken", venusToken);
                    // On success the errorCode field carries the isImg value from the manager.
                    resultObject.put("errorCode", isImg);
                } catch (JSONException e) {
                    // A JSON failure only prints a trace in debug mode, and the object built so
                    // far is still sent.
                    if (KNBWebManager.isDebug()){
                        e.printStackTrace();
                    }
                }
                jsCallback(resultObject);
            }

            @Override
            public void onError(String errMsg, int errorCode, int serverStatusCode) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("status", "fail");
                    jsonObject.put("errorCode", errorCode);
                    jsonObject.put("serverCode", serverStatusCode);
                    jsonObject.put("errMsg", errMsg);
                } catch (JSONException e) {
                }
                // Put failures are ignored here too, so a partly filled object is still sent.
                jsCallback(jsonObject);
            }
        });

    }
}
