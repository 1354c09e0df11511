// Stand-in for the city record of the hotel compat library.
package com.meituan.hotel.android.compat.bean;

public class CityData {
    public long id;
    public String name;
}
