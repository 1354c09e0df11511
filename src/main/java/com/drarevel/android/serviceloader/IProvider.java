package com.drarevel.android.serviceloader;

import android.content.Context;

/**
 * A service that MovieServiceLoader creates from services/maoyanconfigs; init runs once, right
 * after creation.
 */
public interface IProvider {
    void init(Context context);
}
