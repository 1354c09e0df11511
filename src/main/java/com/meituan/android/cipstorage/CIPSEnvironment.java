package com.meituan.android.cipstorage;

/**
 * Carries the runtime that CIPStorageContext.setCIPSEnvironment copies in when no runtime is set
 * yet. The Builder fills it in, and reporter() ignores its argument.
 */
public final class CIPSEnvironment {

    ICIPRuntime runtime;

    private CIPSEnvironment() {

    }

    public static final class Builder {
        private final CIPSEnvironment environment;

        public Builder() {
            this.environment = new CIPSEnvironment();
        }

        public Builder runtime(ICIPRuntime runtime) {
            this.environment.runtime = runtime;
            return this;
        }

        @Deprecated
        public Builder reporter(ICIPReporter cipReporter) {
            return this;
        }

        /**
         * Returns the same instance every time, so calling runtime() on this builder after build
         * still changes the environment it returned.
         */
        public CIPSEnvironment build() {
            return environment;
        }
    }
}
