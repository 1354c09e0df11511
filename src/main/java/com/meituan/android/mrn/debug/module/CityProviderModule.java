package com.meituan.android.mrn.debug.module;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.meituan.android.mrn.config.CityProvider;
import com.meituan.hotel.android.compat.bean.CityData;
import com.meituan.hotel.android.compat.geo.ICityControl;

/**
 * Lets the debug panel read the located and the selected city of the host app.
 */
public class CityProviderModule extends ReactContextBaseJavaModule {
    public static final String MODULE_NAME = "CityProviderModule";

    public CityProviderModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void getCityInfo(Promise promise) {
        try {
            ICityControl cityControl = CityProvider.instance(getReactApplicationContext());
            WritableMap result = Arguments.createMap();
            putCity(result, "locationCity", cityControl, cityControl.getLocationCityID());
            putCity(result, "selectedCity", cityControl, cityControl.getSelectedCityID());
            promise.resolve(result);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    private static void putCity(WritableMap result, String key, ICityControl cityControl, long cityId) {
        CityData city = cityControl.getCity(cityId);
        WritableMap map = Arguments.createMap();
        map.putDouble("id", cityId);
        map.putString("name", city != null ? city.name : null);
        result.putMap(key, map);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
