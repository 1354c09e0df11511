package com.meituan.android.yoda.bean;

/**
 * One country of the country code list.
 */
public class CountryCodeTemplate {
    public String name;
    public String code;
}
