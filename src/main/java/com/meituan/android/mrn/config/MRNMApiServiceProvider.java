/*
 * Resolves the MApiService: the one set on MRNStrategyManager if present, otherwise the default
 * implementation's service for the given context.
 */
package com.meituan.android.mrn.config;

import android.content.Context;

import com.dianping.dataservice.mapi.MApiService;
import com.meituan.android.mrn.engine.MApiServiceProviderImpl;

public class MRNMApiServiceProvider {

    private MRNMApiServiceProvider() {}

    public static MApiService instance(Context context) {
        if (MRNStrategyManager.sharedInstance().getMApiService() != null) {
            return MRNStrategyManager.sharedInstance().getMApiService();
        }
        return MApiServiceProviderImpl.instance().get(context);
    }
}
