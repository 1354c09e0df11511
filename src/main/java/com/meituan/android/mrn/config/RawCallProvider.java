/*
 * Resolves the raw call factory: the one set on MRNStrategyManager if present, otherwise the
 * network factory for the given context.
 */
package com.meituan.android.mrn.config;

import android.content.Context;

import com.meituan.hotel.android.compat.network.nvnetwork.RawCallFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;

public class RawCallProvider {

    public static RawCall.Factory getInstance(Context context) {
        if (MRNStrategyManager.sharedInstance().getCallFactory() != null) {
            return MRNStrategyManager.sharedInstance().getCallFactory();
        }
        return RawCallFactory.getInstance(context);
    }
}
