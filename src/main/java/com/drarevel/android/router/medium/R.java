package com.drarevel.android.router.medium;

public final class R {
    private R() {
        //no instance
    }
}
