/*
 * Stand-in for Tencent Cloud's COS XML upload SDK (com.tencent.cos.xml / com.tencent.qcloud.core), which no
 * registry here serves: the service settings: region, debug and https flags (carried).
 */
package com.tencent.cos.xml;

public class CosXmlServiceConfig {
    public final String region;
    public final boolean debuggable;
    public final boolean https;

    private CosXmlServiceConfig(Builder builder) {
        region = builder.region;
        debuggable = builder.debuggable;
        https = builder.https;
    }

    public static class Builder {
        private String region;
        private boolean debuggable;
        private boolean https;

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public Builder setDebuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public Builder isHttps(boolean https) {
            this.https = https;
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(this);
        }
    }
}
