/*
 * Stores cached objects with Java object serialization. The cache context is ignored in both
 * directions, so the stored bytes carry their own type. create() always returns the one shared,
 * stateless instance.
 */
package com.meituan.android.movie.cache;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * 写入和读取时都用 javaObject 的序列化方式。
 */

public final class JavaBuiltInCacheParser implements MovieNetworkCacheParser {
    private static final JavaBuiltInCacheParser INSTANCE = new JavaBuiltInCacheParser();

    /**
     * @deprecated use static factory {@link #create()}.
     */
    @Deprecated
    public JavaBuiltInCacheParser() {
    }

    public static final JavaBuiltInCacheParser create() {
        return INSTANCE;
    }

    @Override
    public Object readFromCache(InputStream inputStream, CacheContext cacheContext) throws Exception {
        ObjectInputStream objectInputStream = new ObjectInputStream(inputStream);
        // The object comes back as whatever type was written, and the caller must cast it.
        Object obj = objectInputStream.readObject();
        objectInputStream.close();
        return obj;
    }

    @Override
    public void writeToCache(OutputStream outputStream, CacheContext cacheContext, Object objFromNetwork) throws Exception {
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(outputStream);
        // The object and everything it references must be Serializable, or writeObject throws
        // NotSerializableException. Closing the object stream also closes the target stream.
        objectOutputStream.writeObject(objFromNetwork);
        objectOutputStream.close();
    }

}
