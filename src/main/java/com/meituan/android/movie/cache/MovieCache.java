/*
 * A byte store addressed by string keys. It writes through a new output stream per key, reads
 * through an input stream, and reports each entry's creation time.
 */
package com.meituan.android.movie.cache;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface MovieCache extends Closeable {
    OutputStream newOutputStreamForKey(String key) throws IOException;

    InputStream getInputStreamForKey(String key) throws IOException;

    long getCreateTimeForKey(String key) throws IOException;
}
