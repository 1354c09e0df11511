/*
 * Pairs a string key with a Param holding its string value, for the extra-parameter lists that
 * BaseParams keeps.
 */
package com.meituan.passport.pojo;

import com.meituan.passport.clickaction.Param;

public class KeyValue {
    public String key;
    public Param<String> value;

    public KeyValue(String key, Param<String> value) {
        this.key = key;
        this.value = value;
    }
}
