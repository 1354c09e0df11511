/*
 * Builds MAPI POST requests from a subclass-supplied URL and parameter array through
 * BabelMapiRequest.mapiPost, then sets post failover, optional signing and extra headers. Unlike
 * the GET variant, no cache key is set. exec sends exactly what getRequest builds, picasso headers
 * included. Any protocolType other than 1 throws IllegalArgumentException.
 */
package com.dianping.apimodel;

import com.dianping.BabelMapiRequest;
import com.dianping.babel.client.ClientManager;
import com.dianping.dataservice.RequestHandler;
import com.dianping.dataservice.mapi.BasicMApiRequest;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.nvnetwork.Request;

public abstract class BasePostRequestBin extends BaseRequestBin {

	@Override
	public MApiRequest getRequest() {
		String url = buildUrl();
		MApiRequest request;
		if (protocolType == 1) {
			request = (MApiRequest) BabelMapiRequest.mapiPost(url, decoder, buildParams());
		} else {
			throw new IllegalArgumentException("protocolType not specified");
		}
		((BasicMApiRequest) request).setPostFailOver(isFailOver);

		// The handler replaces each outgoing Request with its signed copy when it is sent.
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

		if(needPicasso()){
			((BasicMApiRequest) request).addHeaders(ApiModelTools.picassoCacheHeader(picasso_name, picasso_group, picasso_array));
		}
		return request;
	}

	public void exec(RequestHandler requestHandler) {
		if (protocolType == 1) {
			// A new request is built per call, so buildUrl and buildParams run again each time.
			ClientManager.getInstance().getMApiClient().exec(getRequest(), requestHandler);
		} else {
			throw new IllegalArgumentException("protocolType not specified");
		}
	}

	protected abstract String buildUrl();

	/**
	 * The array is passed unchanged to mapiPost as the POST parameters.
	 */
	protected abstract String[] buildParams();
}
