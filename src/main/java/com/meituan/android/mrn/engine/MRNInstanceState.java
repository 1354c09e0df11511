package com.meituan.android.mrn.engine;

/**
 * PENDING while the React context is being built, READY once it is, USED while a page shows a
 * bundle, DIRTY after that page has gone, ERROR when building or loading failed.
 */
public enum MRNInstanceState {
    PENDING, READY, USED, DIRTY, ERROR
}
