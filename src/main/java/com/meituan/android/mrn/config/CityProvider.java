/*
 * Resolves city control: the ICityControl set on MRNStrategyManager if any, otherwise the factory
 * instance for the given context.
 */
package com.meituan.android.mrn.config;

import android.content.Context;

import com.meituan.hotel.android.compat.geo.CityControllerFactory;
import com.meituan.hotel.android.compat.geo.ICityControl;

public class CityProvider {

    public static ICityControl instance(Context context) {
        if (MRNStrategyManager.sharedInstance().getCityControl() != null) {
            return MRNStrategyManager.sharedInstance().getCityControl();
        }
        return CityControllerFactory.getInstance(context);
    }
}
