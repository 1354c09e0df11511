package com.drarevel.android.serviceimpl.cachednet;

import com.drarevel.android.serviceloader.IProvider;
import com.sankuai.meituan.retrofit2.raw.RawCall;

/**
 * Supplies the call factory that the net services hand their requests to.
 */
public interface ICallFactoryProvider extends IProvider {
    RawCall.Factory getCallFatory();
}
