package com.drarevel.android.presentation.gallery;

import android.view.View;

import com.drarevel.android.presentation.base.viewmodel.BaseViewModel;

import java.util.List;

/**
 * Implemented by the activity that hosts the category grids.
 */
public interface IGalleryTypeCtrl {

    void onItemClicked(long id, int type, View v, GalleryImageBean data, int position);

    BaseViewModel<GalleryTypeExtP, List<GalleryImageBean>> createGridViewModel();
}
