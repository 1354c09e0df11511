// Stand-in for the IM SDK's result callback (no registry serves the SDK).
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
