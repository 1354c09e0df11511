/*
 * Holds one consumer's crash setup: name, reporting strategy, environment source, reporter and
 * application context. The nested Builder checks the required parts before it constructs a
 * handler. ExceptionHandlerManager reads these getters when it dispatches a crash. The
 * package-private thread-local info carries a per-thread diagnostic string, written by
 * DefaultStrategy and the manager and read when the ReportData is built.
 */
package com.meituan.snare;

import android.content.Context;
import android.text.TextUtils;

/**
 * 崩溃监听
 */

public class ExceptionHandler {

    private String name;

    private Strategy strategy;

    private Context context;

    private Environment environment;

    private Reporter reporter;

    /**
     * Kept per thread, so crashes handled on different threads do not overwrite each other's text;
     * a value stays on its thread after the report is sent.
     */
    ThreadLocal<String> info = new ThreadLocal<>();

    private ExceptionHandler(Context context, String name, Strategy strategy, Environment environment, Reporter reporter) {
        this.name = name;
        this.strategy = strategy;
        this.environment = environment;
        this.reporter = reporter;
        this.context = context;
    }

    public String getName() {
        return name;
    }

    public Context getContext() {
        return context;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public Reporter getReporter() {
        return reporter;
    }

    public static class Builder {
        private Context context;
        private Strategy strategy;
        private String name;
        private Environment environment;
        private Reporter reporter;

        /**
         * Builder
         *
         * @param context  for SharePreference
         * @param reporter 上报
         */
        public Builder(Context context, Reporter reporter) {
            // Keeps the application context rather than the caller's context, so a handler built
            // from an Activity does not hold that Activity.
            this.context = context.getApplicationContext();
            this.reporter = reporter;
        }

        /**
         * @param strategy 上报策略
         */
        public Builder setStrategy(Strategy strategy) {
            this.strategy = strategy;
            return this;
        }

        /**
         * @param name for ExceptionHandler
         */
        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * @param environment 上报环境
         */
        public Builder setEnvironment(Environment environment) {
            this.environment = environment;
            return this;
        }

        public ExceptionHandler build() {
            // A reporter is mandatory. The strategy may stay null, in which case the manager
            // reports every crash for this handler.
            if (reporter == null) {
                throw new RuntimeException("need set reporter!!!");
            }
            // A name is enforced only for DefaultStrategy, because that strategy builds its
            // preferences file name from it.
            if (strategy instanceof DefaultStrategy && TextUtils.isEmpty(name)) {
                throw new RuntimeException("DefaultStrategy need set name!!!");
            }
            return new ExceptionHandler(context, name, strategy, environment, reporter);
        }
    }

    public Strategy getStrategy() {
        return strategy;
    }
}
