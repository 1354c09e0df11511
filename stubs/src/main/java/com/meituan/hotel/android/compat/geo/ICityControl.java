// Stand-in for the city service of the hotel compat library.
package com.meituan.hotel.android.compat.geo;

import com.meituan.hotel.android.compat.bean.CityData;

public interface ICityControl {
    CityData getCity(long cityId);

    long getLocationCityID();

    long getSelectedCityID();
}
