/*
 * Wraps a raw Retrofit service proxy with a response cache: the constructor configures a
 * MovieNetworkCacheBuilder with a shared cache, a Gson-based parser, the shared ExceptionHandler
 * and a key that includes user and city. setGetDataPolicy and setCacheTime then override the
 * default policy and lifetime before create wraps the proxy. The cache is created once into a
 * static field, falling back to MovieDummyCache if creation fails.
 */
package com.drarevel.android.serviceimpl.cachednet;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.drarevel.android.service.environment.IEnvironment;
import com.drarevel.android.service.login.ILoginSession;
import com.drarevel.android.service.net.CacheTime;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.utils.MYFileUtils;
import com.meituan.android.movie.cache.CacheContext;
import com.meituan.android.movie.cache.CachePolicy;
import com.meituan.android.movie.cache.GsonCacheParser;
import com.meituan.android.movie.cache.KeyTransformer;
import com.meituan.android.movie.cache.MovieCache;
import com.meituan.android.movie.cache.MovieDummyCache;
import com.meituan.android.movie.cache.MovieNetworkCacheBuilder;
import com.meituan.android.movie.cache.MovieNetworkCacheParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

public class MovieCacheNetServiceBuilder {
    private MovieNetworkCacheBuilder builder;
    private static MovieCache mCache;

    /**
     * Shared Gson used by the Retrofit converter in CachedNetServiceProviderImpl and by
     * MovieCacheParser, so cached and live responses are parsed the same way.
     */
    public static Gson sGson = new Gson();

    public MovieCacheNetServiceBuilder(final Context context) {
        // Defaults are PREFER_CACHE with a 300-second expiry (MIN_5); the setters override them,
        // and setGetDataPolicy with null or empty input keeps the default.
        builder = new MovieNetworkCacheBuilder()
                .setCache(getCache(context))
                .overrideAnnotationCachePolicy(CachePolicy.PREFER_CACHE)
                .overrideAnnotationExpiration(Long.parseLong(CacheTime.MIN_5), TimeUnit.SECONDS)
                .setCacheParseAdapter(MovieCacheParser.getInstance(context))
                .setErrorHandler(ExceptionHandler.getInstance(context))
                .setKeyTransformer(new KeyTransformer() {
                    @Override
                    protected String transform(CacheContext cacheContext) {
                        // Runs per request and reads the current user id and city id, so a
                        // different user or city yields a different cache entry for the same call.
                        return defaultTransform(cacheContext)
                                + MovieServiceLoader.getService(context.getApplicationContext(), ILoginSession.class).getUserId()
                                + MovieServiceLoader.getService(context.getApplicationContext(), IEnvironment.class).getCityId();
                    }
                });
    }

    private MovieCache getCache(Context context) {
        checkCacheNotNull(context);
        return mCache;
    }

    private void checkCacheNotNull(Context context) {
        if (mCache == null) {
            // Passes the app versionCode to the cache; any failure here, including a missing
            // package or an unusable directory, leaves MovieDummyCache in place instead.
            try {
                PackageManager manager = context.getPackageManager();
                PackageInfo info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                int appVersion = info.versionCode;
                // Cache directory is drarevel_movie under the cache root, and the third argument
                // is 1024 * 1024 * 16 = 16,777,216.
                mCache = new MovieDiskLruCache(getCacheDir(context.getApplicationContext(), "drarevel_movie"), appVersion, 1024 * 1024 * 16);

            } catch (final Throwable e) {
                mCache = new MovieDummyCache();
            }
        }
    }


    private static File getCacheDir(final Context context, final String uniqueName) throws IOException {
        try {
            File cacheDir = MYFileUtils.getExternalCacheDir(context, null);
            if (cacheDir == null) {
                cacheDir = MYFileUtils.getCacheDir(context, null);
            }
            final File cacheDirectory = new File(cacheDir, uniqueName);
            // An existing directory is reused; otherwise mkdirs must succeed, and every failure in
            // this method surfaces as an IOException for checkCacheNotNull to catch.
            if (cacheDirectory.isDirectory()) {
                return cacheDirectory;
            }
            if (!cacheDirectory.mkdirs()) {
                throw new IOException("Can not make a directory from either external or internal storage.");
            }
            return cacheDirectory;
        } catch (Throwable e) {
            throw new IOException(e);
        }
    }

    public MovieCacheNetServiceBuilder setGetDataPolicy(String policy) {
        if (TextUtils.isEmpty(policy))
            return this;
        // FORCE_NETWORK maps to STORE_ONLY and PREFER_NETWORK to PREFER_NETWORK; PREFER_CACHE,
        // FORCE_CACHE and any other string map to PREFER_CACHE.
        CachePolicy cachePolicy = CachePolicy.PREFER_CACHE;
        switch (policy) {
            case com.drarevel.android.service.net.CachePolicy.FORCE_NETWORK:
                cachePolicy = CachePolicy.STORE_ONLY;
                break;
            case com.drarevel.android.service.net.CachePolicy.PREFER_NETWORK:
                cachePolicy = CachePolicy.PREFER_NETWORK;
                break;
            case com.drarevel.android.service.net.CachePolicy.PREFER_CACHE:
            default:
                cachePolicy = CachePolicy.PREFER_CACHE;
                break;
        }
        builder.overrideAnnotationCachePolicy(cachePolicy);
        return this;
    }

    public MovieCacheNetServiceBuilder setCacheTime(String cacheDuration) {
        builder.overrideAnnotationExpiration(ensureValidLong(cacheDuration), TimeUnit.SECONDS);
        return this;
    }

    /**
     * Null or unparseable input yields 300 seconds, matching MIN_5: "600" gives 600 and "abc"
     * gives 300, while any parsed value passes through unchanged.
     */
    private long ensureValidLong(String val) {
        long expire = 300L;
        try {
            expire = Long.parseLong(val);
        } catch (Exception e) {
        }
        return expire;
    }

    /**
     * Delegates reads and writes to one GsonCacheParser built on sGson; getInstance creates the
     * parser on first use and returns that same object afterwards.
     */
    static final class MovieCacheParser implements MovieNetworkCacheParser {
        private GsonCacheParser PARSER = new GsonCacheParser(sGson);
        private static MovieCacheParser movieCacheParser;

        private MovieCacheParser(Context context) {
        }

        @Override
        public Object readFromCache(InputStream inputStream, CacheContext cacheContext) throws Exception {
            return PARSER.readFromCache(inputStream, cacheContext);
        }

        @Override
        public void writeToCache(OutputStream outputStream, CacheContext cacheContext, Object o) throws Exception {
            PARSER.writeToCache(outputStream, cacheContext, o);
        }

        static MovieCacheParser getInstance(Context context) {
            if (movieCacheParser == null) {
                movieCacheParser = new MovieCacheParser(context);
            }
            return movieCacheParser;
        }
    }

    /**
     * clz.cast throws ClassCastException when object is not a clz, so pass the proxy created for
     * the same interface; the result comes from builder.into with this builder's settings.
     */
    public <T> T create(final Class<T> clz, Object object) {
        return builder.into(clz, clz.cast(object));
    }
}
