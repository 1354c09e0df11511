/*
 * Builds MAPI GET requests from a subclass-supplied URL and sets cache type, cache key, failover,
 * optional signing and extra headers on them. getRequest builds through BasicMApiRequest.mapiGet
 * and adds picasso headers when needPicasso() is true. exec instead sends a request from
 * getNewRequest, built through BabelMapiRequest, to the client held by ClientManager. Any
 * protocolType other than 1 throws IllegalArgumentException.
 */
package com.dianping.apimodel;

import com.dianping.BabelMapiRequest;
import com.dianping.babel.client.ClientManager;
import com.dianping.dataservice.RequestHandler;
import com.dianping.dataservice.mapi.BasicMApiRequest;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.nvnetwork.Request;

public abstract class BaseGetRequestBin<T> extends BaseRequestBin {

	/**
	 * Read each time a request is built, so a change only affects requests built afterwards.
	 */
	public CacheType cacheType = CacheType.NORMAL;

	@Override
	public MApiRequest<T> getRequest() {
		// The cache key comes from a second buildUrl call, so it matches this URL only if buildUrl
		// returns the same string each time.
		String url = buildUrl();
		MApiRequest<T> request;
		if (protocolType == 1) {
			request = (MApiRequest<T>) BasicMApiRequest.mapiGet(url, cacheType, decoder);
		} else {
			throw new IllegalArgumentException("protocolType not specified");
		}
		((BasicMApiRequest) request).setCackeKey(buildUrl());
		((BasicMApiRequest) request).setFailOver(isFailOver);
		
		// Signing is deferred: the handler receives the outgoing Request and sends the signed
		// Request it returns in its place.
		if (isSignature) {
			((BasicMApiRequest) request).setProcessRequestHandler(new BasicMApiRequest.ProcessRequestHandler(){

				@Override
				public Request processRequest(Request origRequest) {
					return ApiModelTools.signRequestForBabel(origRequest);
				}});
		}

		if(isFabricate){
			((BasicMApiRequest) request).addHeaders(ApiModelTools.addSiua());
		}

		// Only this path adds picasso headers; exec never calls getRequest.
		if(needPicasso()){
			((BasicMApiRequest) request).addHeaders(ApiModelTools.picassoCacheHeader(picasso_name, picasso_group, picasso_array));
		}

		return request;
	}

	public void exec(RequestHandler requestHandler) {
		if (protocolType == 1) {
			// Each call builds a fresh request, so current field values apply.
			ClientManager.getInstance().getMApiClient().exec(getNewRequest(), requestHandler);
		} else {
			throw new IllegalArgumentException("protocolType not specified");
		}
	}

	// Builds the request through BabelMapiRequest, without picasso headers.
	private MApiRequest getNewRequest(){
		String url = buildUrl();
		MApiRequest<T> request;
		if (protocolType == 1) {
			request = (MApiRequest<T>) com.dianping.BabelMapiRequest.mapiGet(url, cacheType, decoder);
		} else {
			throw new IllegalArgumentException("protocolType not specified");
		}
		((BasicMApiRequest) request).setCackeKey(buildUrl());
		((BasicMApiRequest) request).setFailOver(isFailOver);

		if (isSignature) {
			((BasicMApiRequest) request).setProcessRequestHandler(new BasicMApiRequest.ProcessRequestHandler(){

				@Override
				public Request processRequest(Request origRequest) {
					return ApiModelTools.signRequestForBabel(origRequest);
				}});
		}

		if(isFabricate){
			((BasicMApiRequest) request).addHeaders(ApiModelTools.addSiua());
		}

		return request;
	}
	/**
	 * The returned string is both the request target and the cache key.
	 */
	protected abstract String buildUrl();
}
