package com.meituan.passport.pojo;

/**
 * A reply wrapping its payload in "data".
 */
public class BaseResult<T> {
    public T data;
}
