/*
 * Hands out one lazily created provider whose get returns null for every context, so callers
 * receive no MApiService from it.
 */
package com.meituan.android.mrn.engine;

import android.content.Context;

import com.dianping.dataservice.mapi.MApiService;
import com.meituan.android.mrn.network.IMApiServiceProvider;

public class MApiServiceProviderImpl implements IMApiServiceProvider {

    private static MApiServiceProviderImpl mApiServiceProvider;

    public static synchronized MApiServiceProviderImpl instance() {
        if (mApiServiceProvider == null) {
            mApiServiceProvider = new MApiServiceProviderImpl();
        }
        return mApiServiceProvider;
    }

    /**
     * Private, so instances come only from instance().
     */
    private  MApiServiceProviderImpl(){

    }
    @Override
    public MApiService get(Context context) {
        return null;
    }
}
