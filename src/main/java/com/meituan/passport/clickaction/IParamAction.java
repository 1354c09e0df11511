/*
 * Supplies a value on demand, which Param uses to resolve its parameter lazily.
 */
package com.meituan.passport.clickaction;

public interface IParamAction<T> {

    T getParam();
}
