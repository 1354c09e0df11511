/*
 * Supplies an ApproveType, which names a kind of like and builds the Observable that sets or
 * clears it for one feed id.
 */
package com.drarevel.android.service.approve;

import android.content.Context;

import rx.Observable;

public interface ApproveTypeFactory {

    ApproveType getApproveTypeInstance();
    interface ApproveType{
        Observable getObservable(Context context, long feedId, boolean approve);
        String getApproveTypeName();
    }

}
