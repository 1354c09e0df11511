package com.dianping.titans.service;

/**
 * The old form of an offline bundle request, kept for OffResManager's deprecated entry; see OfflineBundleRequest.
 */
@Deprecated
public class OffBundleRequest {
}
