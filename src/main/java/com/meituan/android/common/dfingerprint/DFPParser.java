package com.meituan.android.common.dfingerprint;

import android.content.Context;

import com.meituan.android.common.dfingerprint.store.EncStore;
import com.meituan.android.common.utils.mtguard.network.IResponseParser;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Reads the guard server's answer ({"code":0,"data":{"dfp":...,"expireTime":...}}), keeps the id in
 * EncStore and tells the callback.
 */
public class DFPParser implements IResponseParser {
    private final Context context;
    private final DFPIdCallBack callBack;

    public DFPParser(Context context, DFPIdCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    @Override
    public void onError(Call call, IOException e) {
        callBack.onFailed(-1, String.valueOf(e));
    }

    @Override
    public void onResponse(Response response) {
        try {
            JSONObject json = new JSONObject(response.body().string());
            JSONObject data = json.optJSONObject("data");
            if (json.optInt("code", -1) != 0 || data == null || data.optString("dfp").isEmpty()) {
                callBack.onFailed(json.optInt("code", -2), json.optString("message"));
                return;
            }
            String dfp = data.getString("dfp");
            long expireTime = data.optLong("expireTime", 0);
            EncStore.getInstance(context).setDfp(dfp, expireTime);
            callBack.onSuccess(dfp, expireTime, "get dfp from server");
        } catch (Exception e) {
            callBack.onFailed(-3, String.valueOf(e));
        }
    }
}
