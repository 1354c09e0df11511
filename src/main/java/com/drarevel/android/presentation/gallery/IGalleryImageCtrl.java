package com.drarevel.android.presentation.gallery;

import android.graphics.Bitmap;

import java.util.List;

import rx.Observable;

/**
 * Implemented by the activity that hosts the full-screen picture pager.
 */
public interface IGalleryImageCtrl {

    Observable<? extends List<GalleryImageBean>> loadGalleryImages(long id, int type);

    void saveImageToLocal(Bitmap bitmap, int position);

    void shareBitmap(Bitmap bitmap, int position, String origin);
}
