// Stand-in for the city service factory of the hotel compat library: the host has no location
// service, so no city is located or selected (-1) and no city is known.
package com.meituan.hotel.android.compat.geo;

import android.content.Context;

import com.meituan.hotel.android.compat.bean.CityData;

public class CityControllerFactory {
    private static final ICityControl NO_CITY = new ICityControl() {
        @Override
        public CityData getCity(long cityId) {
            return null;
        }

        @Override
        public long getLocationCityID() {
            return -1;
        }

        @Override
        public long getSelectedCityID() {
            return -1;
        }
    };

    public static ICityControl getInstance(Context context) {
        return NO_CITY;
    }
}
