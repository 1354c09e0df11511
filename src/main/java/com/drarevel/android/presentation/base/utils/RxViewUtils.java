package com.drarevel.android.presentation.base.utils;

import android.view.View;

import com.jakewharton.rxbinding.view.RxView;

import rx.Observable;

public class RxViewUtils {

    /**
     * Click stream of the view; a null view gives a stream that emits nothing.
     */
    public static Observable<Void> getNullableViewClickStream(View view) {
        if (view == null) {
            return Observable.empty();
        }
        return RxView.clicks(view);
    }
}
