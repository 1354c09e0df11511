package com.meituan.passport.pojo.request;

/**
 * Parameters of the verify server's page data request; only the risk params are added to it.
 */
public class PageDataParams extends BaseParams {
}
