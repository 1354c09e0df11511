package com.dianping.xpbinderagent;

public final class R {
    private R() {
    }
}
