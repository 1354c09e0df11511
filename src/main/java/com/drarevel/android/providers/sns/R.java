package com.drarevel.android.providers.sns;

public final class R {
    private R() {
        //no instance
    }
}
