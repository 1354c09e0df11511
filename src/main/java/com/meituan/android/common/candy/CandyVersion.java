package com.meituan.android.common.candy;

/**
 * Version of the request signature scheme.
 */
public enum CandyVersion {
    Ver1_0, Ver1_1
}
