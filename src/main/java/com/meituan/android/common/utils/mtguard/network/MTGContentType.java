package com.meituan.android.common.utils.mtguard.network;

/**
 * Body types of the guard SDK's reports.
 */
public enum MTGContentType {
    application_json, application_x_www_form_urlencoded
}
