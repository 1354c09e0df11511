package com.drarevel.android.adx.popupads;

import android.graphics.Bitmap;

import com.drarevel.android.adx.bean.PopupAd;

/**
 * Pairs a decoded ad image with its ad data and the position it was loaded for; the loader emits
 * only pairs with both non-null.
 */
class PopupAdViewModel {
    public Bitmap mBitmap;
    public PopupAd mTypeADModel;
    public long mPositionId;

    public PopupAdViewModel(Bitmap mBitmap, PopupAd model, long positionId) {
        this.mBitmap = mBitmap;
        this.mTypeADModel = model;
        this.mPositionId = positionId;

    }
}
