// Stand-in for the remote config SDK's callback (com.meituan.android.common.horn).
package com.meituan.android.common.horn;

public interface HornCallback {
    void onChanged(boolean enable, String result);
}
