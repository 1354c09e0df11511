/*
 * Fans each Glide request callback out to several listeners. On a failure or a ready resource it
 * notifies an optional per-request listener, passing the target's View and this request's name,
 * then an optional crash-report listener, then the static RequestMonitorDispatcher. Only then does
 * it ask the listener set through setRequestListener, and that listener's answer becomes the
 * result returned to Glide.
 */
package com.squareup.picasso;

import android.view.View;

import com.bumptech.glide.request.target.ViewTarget;

class InternalRequestListener<T, R> implements com.bumptech.glide.request.RequestListener<T, R> {
    private MtPicassoRequestListener<T, R> mtPicassoRequestListener;
    private com.bumptech.glide.request.RequestListener<T, R> crashReportRequestLister;
    private RequestListener<T, R> requestListener;
    private String name;

    InternalRequestListener(MtPicassoRequestListener<T, R> requestListener, String name, com.bumptech.glide.request.RequestListener<T, R> crashReportRequestLister) {
        this.mtPicassoRequestListener = requestListener;
        this.name = name;
        this.crashReportRequestLister = crashReportRequestLister;
    }

    /**
     * Can be set after construction; while it stays null, both callbacks return false.
     */
    void setRequestListener(RequestListener<T, R> requestListener) {
        this.requestListener = requestListener;
    }

    @Override
    public boolean onException(Exception e, T model, com.bumptech.glide.request.target.Target<R> target, boolean isFirstResource) {
        if (mtPicassoRequestListener != null) {
            View view = null;
            // Targets that are not ViewTargets reach the per-request listener with a null view.
            if (target instanceof ViewTarget) {
                view = ((ViewTarget) target).getView();
            }
            mtPicassoRequestListener.onException(e, model, view, name, isFirstResource);
        }

        if (crashReportRequestLister != null) {
            crashReportRequestLister.onException(e, model, target, isFirstResource);
        }

        // The dispatcher is notified on every failure, whichever optional listeners are present.
        Picasso.RequestMonitorDispatcher.onException(e, model, target, isFirstResource);

        // The earlier listeners' return values are ignored, so only this listener decides the
        // result.
        if (requestListener != null) {
            return requestListener.onException(e, model, isFirstResource);
        }
        return false;
    }


    @Override
    public boolean onResourceReady(R resource, T model, com.bumptech.glide.request.target.Target<R> target, boolean isFromMemoryCache, boolean isFirstResource) {
        if (mtPicassoRequestListener != null) {
            View view = null;
            // Same View lookup as in onException, so non-View targets report a null view here too.
            if (target instanceof ViewTarget) {
                view = ((ViewTarget) target).getView();
            }
            mtPicassoRequestListener.onResourceReady(resource, model, view, isFromMemoryCache, isFirstResource);
        }

        if (crashReportRequestLister != null) {
            crashReportRequestLister.onResourceReady(resource, model, target, isFromMemoryCache, isFirstResource);
        }

        // Runs for every ready resource, after the optional listeners and before the result is
        // decided.
        Picasso.RequestMonitorDispatcher.onResourceReady(resource, model, target, isFromMemoryCache, isFirstResource);

        if (requestListener != null) {
            return requestListener.onResourceReady(resource, model, isFromMemoryCache, isFirstResource);
        }
        return false;
    }
}
