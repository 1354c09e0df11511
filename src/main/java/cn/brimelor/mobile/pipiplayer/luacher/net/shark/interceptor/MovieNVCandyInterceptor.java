/*
 * NV interceptor that sends the request through unchanged when NetWorkDebuggerManager.isOpenMock
 * is set. Otherwise it defers to NVCandyInterceptor's processing.
 */
package cn.brimelor.mobile.pipiplayer.luacher.net.shark.interceptor;

import android.content.Context;

import cn.brimelor.mobile.pipiplayer.manager.NetWorkDebuggerManager;

import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;

import rx.Observable;

public class MovieNVCandyInterceptor extends NVCandyInterceptor {

    public MovieNVCandyInterceptor(Context context) {
        super(context);
    }

    @Override
    public Observable<Response> intercept(RxInterceptor.RxChain chain) {
        if (NetWorkDebuggerManager.isOpenMock) {
            return chain.proceed(chain.request());
        }
        return super.intercept(chain);
    }
}
