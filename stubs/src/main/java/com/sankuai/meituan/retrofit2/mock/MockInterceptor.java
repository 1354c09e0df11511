// Stand-in for the in-house Retrofit fork's app-mock interceptor (no served package): while the app mock
// is switched on (NVAppMockManager), requests go to the registered mock server, tagged with the device uuid.
package com.sankuai.meituan.retrofit2.mock;

import android.content.Context;

import com.dianping.nvnetwork.NVAppMockManager;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;

public class MockInterceptor implements Interceptor {
    public interface UUIDListener {
        String getUUID();
    }

    private final UUIDListener uuidListener;

    public MockInterceptor(Context context, UUIDListener uuidListener) {
        this.uuidListener = uuidListener;
    }

    @Override
    public RawResponse intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String mocked = NVAppMockManager.instance().mockedUrl(request.url());
        if (mocked == null) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder().url(mocked)
                .addHeader("MKUUID", uuidListener == null ? "" : String.valueOf(uuidListener.getUUID())).build());
    }
}
