package com.dianping.picassoclient.network;

/**
 * The answer to a JsRequest: the raw (encrypted archive) result and the error message, if any.
 */
public class JsResponse {
    public byte[] result;
    public String error;
}
