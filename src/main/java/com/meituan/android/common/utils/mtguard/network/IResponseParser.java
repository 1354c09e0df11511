package com.meituan.android.common.utils.mtguard.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Handles the answer to one report.
 */
public interface IResponseParser {
    void onError(Call call, IOException e);

    void onResponse(Response response);
}
