/*
 * Service provider that publishes login, cancel, logout and update events as an Observable.
 */
package com.drarevel.android.presentation.base.compat;

import com.drarevel.android.serviceloader.IProvider;

import rx.Observable;


public interface ILoginEvent extends IProvider{

    enum Type{
        login, cancel, logout, update
    }


    Observable<Type> getLoginEventObservale();

}
