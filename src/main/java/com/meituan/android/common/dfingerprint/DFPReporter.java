package com.meituan.android.common.dfingerprint;

import android.content.Context;

import com.meituan.android.common.utils.mtguard.network.BaseReporter;
import com.meituan.android.common.utils.mtguard.network.IResponseParser;

/**
 * Sends the device fingerprint data to the guard server.
 */
public class DFPReporter extends BaseReporter {

    private DFPReporter(Builder builder) {
        super(builder);
    }

    public static class Builder extends BaseReporter.Builder {

        @Override
        public Builder addResponseParser(IResponseParser parser) {
            super.addResponseParser(parser);
            return this;
        }

        @Override
        public Builder addContext(Context context) {
            super.addContext(context);
            return this;
        }

        @Override
        public DFPReporter build() {
            return new DFPReporter(this);
        }
    }
}
