package com.dianping.ppbind.internal;

/**
 * Turns a binding's property name into the name of its PropertyEnum constant.
 */
interface IPropertyNameHelper {
    String propertyConvert(String raw);
}
