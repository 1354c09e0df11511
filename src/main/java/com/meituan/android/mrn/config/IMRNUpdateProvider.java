package com.meituan.android.mrn.config;

import java.util.Map;

/**
 * Extra query parameters of the host for the update checks.
 */
public interface IMRNUpdateProvider {
    Map<String, String> getQueryMap();
}
