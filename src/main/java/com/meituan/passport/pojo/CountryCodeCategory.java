package com.meituan.passport.pojo;

import java.util.List;

/**
 * Countries grouped under one initial letter, for the country code picker.
 */
public class CountryCodeCategory {
    public String letter;
    public List<CountryAndCode> countries;

    public static class CountryAndCode {
        public String country;
        public String code;
    }
}
