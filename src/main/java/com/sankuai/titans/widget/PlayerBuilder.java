package com.sankuai.titans.widget;

import android.os.Bundle;

/**
 * What to play in the media player: the assets, their request headers and the first asset, kept in a
 * bundle ("ASSETS", "HEADERS", "FIRST_ASSET_INDEX").
 */
public class PlayerBuilder {

    private final Bundle bundle = new Bundle();

    public Bundle getBundle() {
        return bundle;
    }
}
