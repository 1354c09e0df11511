/*
 * Serves an in-memory byte array as a Source. open creates a ByteArrayInputStream on the first
 * call and rewinds it on later calls, then skips to the requested offset. read pulls from that
 * stream, so open has to come before read. length reports the array size, and close releases both
 * the stream and the array.
 */
package com.meituan.android.mtplayer.video.proxy;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Use {@link java.io.InputStream} for reading source.
 *
 * 输入数据为byte[]。
 *
 */
public class ByteArraySource implements Source {

    private ByteArrayInputStream arrayInputStream;


    private byte[] data;

    public ByteArraySource(byte[] data) {
        this.data = data;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) {
        return arrayInputStream.read(buffer,offset,length);
    }

    @Override
    public long length() throws IOExceptionWrapper {
        return data.length;
    }

    @Override
    public void open(long offset) {
        if (arrayInputStream == null) {
            arrayInputStream = new ByteArrayInputStream(data);
        } else {
            arrayInputStream.reset();
        }
        // skip stops at the bytes that remain, so an offset past the end leaves the stream at its
        // end, and read then returns -1.
        arrayInputStream.skip(offset);
    }

    @Override
    public void close() {
        if (arrayInputStream != null) {
            try {
                arrayInputStream.close();
                arrayInputStream = null;
            } catch (IOException e) {
                // do nothing
            }
        }
        data = null;
    }
}
