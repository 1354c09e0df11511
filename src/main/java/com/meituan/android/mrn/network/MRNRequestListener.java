package com.meituan.android.mrn.network;

/**
 * A listener of MRN requests, registered per request path or found per instance through the
 * service loader.
 */
public interface MRNRequestListener {
}
