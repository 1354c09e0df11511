package com.meituan.android.mrn.config;

/**
 * A business's handler of its pages' errors, registered per bundle or found per business.
 */
public interface IMRNExceptionCallback {
}
