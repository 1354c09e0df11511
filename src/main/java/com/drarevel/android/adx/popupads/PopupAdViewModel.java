package com.drarevel.android.adx.popupads;

import android.graphics.Bitmap;

import com.drarevel.android.adx.bean.PopupAd;

/**
 * Pairs a decoded ad image with its ad data; the loader emits only pairs with both non-null.
 */
class PopupAdViewModel {
    public Bitmap mBitmap;
    public PopupAd mTypeADModel;

    public PopupAdViewModel(Bitmap mBitmap, PopupAd model) {
        this.mBitmap = mBitmap;
        this.mTypeADModel = model;

    }
}
