/*
 * Turns a raw MApi response into a typed model array for subclasses. The result must be a
 * DPObject[] and the request must carry a decoder; the array is then decoded and passed to the
 * abstract finish overload. Every other outcome goes to the failure path. Both interface callbacks
 * are final, so subclasses see only a decoded array or a SimpleMsg.
 */
package com.dianping.dataservice.mapi;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.DPObject;
import com.dianping.dataservice.RequestHandler;
import com.dianping.dataservice.mapi.impl.BasicMApiResponse;
import com.dianping.model.SimpleMsg;

public abstract class ModelArrayRequestHandler<MODEL> implements RequestHandler<MApiRequest, MApiResponse> {

    @Override
    public final void onRequestFinish(MApiRequest request, MApiResponse response) {
        if (response.result() != null) {
            Object resultObject = response.result();
            Object errorInfo = null;
            if (resultObject instanceof DPObject[]) {
                if (request.decoder() != null) {
                    try {
                        // The cast is unchecked; the element type is whatever the request's
                        // decoder produces.
                        MODEL[] result = (MODEL[]) DPObject.decodeToObjectArray((DPObject[]) resultObject, request.decoder());
                        onRequestFinish(request, result);
                        // Returning here skips the failure call that ends this branch.
                        return;
                    } catch (ArchiveException e) {
                        errorInfo = e;
                        e.printStackTrace();
                    }
                } else {
                    errorInfo = "request decoder is null,can not decode to module.";
                }
            } else {
                errorInfo = "decode to model array require response result is DPObject[].";
            }
            // Builds a new message response that keeps the original status code and carries the
            // exception or error text.
            onRequestFailed(request, BasicMApiResponse.message(response.statusCode(), errorInfo));
        } else {
            onRequestFailed(request, response);
        }
    }

    @Override
    public final void onRequestFailed(MApiRequest request, MApiResponse response) {
        // Subclasses receive only the response's message, not the response itself.
        onRequestFailed(request, response.message());
    }

    public abstract void onRequestFinish(MApiRequest<MODEL> request, MODEL[] result);

    public abstract void onRequestFailed(MApiRequest<MODEL> request, SimpleMsg error);

}
