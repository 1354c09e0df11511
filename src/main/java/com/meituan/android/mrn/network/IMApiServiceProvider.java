package com.meituan.android.mrn.network;

import android.content.Context;

import com.dianping.dataservice.mapi.MApiService;

/**
 * Supplies the MAPI service MRN's requests use when the host sets none.
 */
public interface IMApiServiceProvider {
    MApiService get(Context context);
}
