package com.meituan.android.httptdns;

public final class R {
    private R() {
    }
}
