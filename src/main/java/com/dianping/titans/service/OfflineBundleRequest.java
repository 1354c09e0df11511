/*
 * Describes one offline bundle update, identified by scope and group. Callers fill it through
 * Builder. The update task in OfflineResponseManager then writes hash and isDiffUpdate into it and
 * reports the outcome through the listener.
 */
package com.dianping.titans.service;

import android.text.TextUtils;

public final class OfflineBundleRequest {

    /**
     * Receives the settled request; error is null after a successful install and save, and
     * non-null for every failure path.
     */
    public interface IRequestListener {
        void onFinished(OfflineBundleRequest request, Throwable error);
    }

    public static class Builder {
        private OfflineBundleRequest request = new OfflineBundleRequest();

        public Builder scope(String scope) {
            request.scope = scope;
            return this;
        }

        public Builder group(String group) {
            request.group = group;
            return this;
        }

        public Builder listener(IRequestListener listener) {
            request.listener = listener;
            return this;
        }

        public Builder autoRegister(boolean autoRegister) {
            request.autoRegister = autoRegister;
            return this;
        }

        /**
         * Returns the same instance the setters filled, not a copy, so setter calls made after
         * build still change it.
         */
        public OfflineBundleRequest build() {
            return request;
        }
    }

    String scope;
    String group;
    /**
     * hash and isDiffUpdate are set by the update task: the locally installed base version sent to
     * the server, and whether a patch can be applied to it.
     */
    String hash;
    long downloadSize;
    boolean isDiffUpdate;
    boolean autoRegister;
    IRequestListener listener;

    private OfflineBundleRequest() {
    }

    public String getScope() {
        return scope;
    }

    public String getGroup() {
        return group;
    }

    /**
     * Equality uses scope and group only, so a map keyed by requests holds one entry per scope and
     * group.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof OfflineBundleRequest)) {
            return false;
        }
        OfflineBundleRequest request = (OfflineBundleRequest) obj;
        return TextUtils.equals(this.scope, request.scope)
                && TextUtils.equals(this.group, request.group);
    }

    @Override
    public int hashCode() {
        // Null and empty strings add nothing. Example: scope "a" with an empty group hashes to
        // "a".hashCode(), the same as scope "a" with a null group.
        int hash = 0;
        if (!TextUtils.isEmpty(scope)) {
            hash += scope.hashCode();
        }
        if (!TextUtils.isEmpty(group)) {
            hash = hash * 31 + group.hashCode();
        }
        return hash;
    }

}
