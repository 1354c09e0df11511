/*
 * Global holder for the upload options, HTTP client, executor and COS name factory, all created
 * once from a Builder. The Holder class is initialised on the first getter call and reads the
 * builder at that moment, so setBuilder must run first. A null builder at that point makes class
 * initialisation fail, and a later setBuilder has no effect on values already created.
 */
package com.drarevel.android.store;

import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;

public class UploadOptCenter {
    private static volatile Builder builder;
    public static synchronized void setBuilder(Builder builder) {
        UploadOptCenter.builder = builder;
    }
    public static UploadOptions getOptions() {
        return Holder.instance.options;
    }

    public static OkHttpClient getOkHttpClient() {
        return Holder.instance.okHttpClient;
    }

    public static Executor getUploadExecute() {
        return Holder.instance.executor;
    }

    public static String getCosUniqueName(String filePath) {
        return Holder.instance.cosUniqueNameFactory.createCosUniqueSourceName(filePath);
    }

    private static class Holder {
        /**
         * Each factory method runs once, when Holder is first loaded.
         */
        private final static UploadOptCenter instance = new UploadOptCenter(builder.createOptions(), builder.createOkHttpClient(), builder
                .createUploadExecute(), builder.createCosUniqueNameFactory());
    }

    private final UploadOptions options;
    private final OkHttpClient okHttpClient;
    private final Executor executor;
    private final CosUniqueNameFactory cosUniqueNameFactory;


    private UploadOptCenter(UploadOptions options, OkHttpClient okHttpClient, Executor executor, CosUniqueNameFactory cosUniqueNameFactory) {
        this.options = options;
        this.okHttpClient = okHttpClient;
        this.executor = executor;
        this.cosUniqueNameFactory = cosUniqueNameFactory;
    }

    public interface Builder{
        UploadOptions createOptions();
        OkHttpClient createOkHttpClient();
        Executor createUploadExecute();
        CosUniqueNameFactory createCosUniqueNameFactory();
    }

    public interface CosUniqueNameFactory {
        String createCosUniqueSourceName(String filePath);
    }
}
