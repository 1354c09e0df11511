/*
 * Stores cached objects as UTF-8 JSON with Gson, using the call context's declared return type for
 * both reading and writing. create() hands out one shared parser with a default Gson, built lazily
 * on the first call. create(Gson) builds a new parser on every call.
 */
package com.meituan.android.movie.cache;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

public final class GsonCacheParser implements MovieNetworkCacheParser {

    private final Gson mGson;
    /**
     * This field is volatile and is only assigned inside the synchronized create().
     */
    private static volatile GsonCacheParser DEFAULT_INSTANCE;

    /**
     * @deprecated use static factory {@link #create()}.
     */
    @Deprecated
    public GsonCacheParser(Gson gson) {
        this.mGson = gson;
    }

    /**
     * Create a instance, reuse the instance.
     */
    public static synchronized GsonCacheParser create() {
        // Because create() is synchronized, concurrent first calls still produce a single shared
        // default instance.
        if (DEFAULT_INSTANCE == null) {
            DEFAULT_INSTANCE = new GsonCacheParser(new Gson());
        }

        return DEFAULT_INSTANCE;
    }

    public static GsonCacheParser create(Gson gson) {
        return new GsonCacheParser(gson);
    }

    @Override
    public Object readFromCache(InputStream inputStream, CacheContext cacheContext) throws Exception {
        InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8");
        // The declared return type, not the runtime class, tells Gson what to build, so generic
        // return types are read as declared.
        Object obj = mGson.fromJson(reader, cacheContext.getReturnType());
        // Closing the reader also closes the caller's input stream.
        reader.close();
        return obj;
    }

    @Override
    public void writeToCache(OutputStream outputStream, CacheContext cacheContext, Object objFromNetwork) throws Exception {
        Writer writer = new OutputStreamWriter(outputStream, "UTF-8");
        mGson.toJson(objFromNetwork, cacheContext.getReturnType(), writer);
        writer.close();
    }
}
