/*
 * Decodes a progressive JPEG step by step as downloaded segments arrive, and sends a Bitmap to the
 * progressive listener each time the parser reports a better complete scan. The caller hands each
 * Segment to decode, which feeds the parser through okioBufferInputStream. The bytes are stored
 * either by appending them to a disk-cache file (file mode) or by keeping them in segmentList
 * (segment mode). decodeBitmap then decodes from that store, cut at the best scan's end offset
 * with an End Of Image marker appended. Cache writes and decodes all run on one single-thread
 * executor, so they run in the order they were queued. When the content is complete or turns out
 * not to be JPEG, the cache file is deleted and the executor is shut down.
 */
package com.squareup.picasso.progressive;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ProgressiveDecode {

    /**
     * A single worker thread makes each queued cache append finish before any later decode reads
     * the file.
     */
    private ExecutorService singleThreadExecutor;
    /**
     * Holds the segments that have not yet been written to the cache. Every read or change of it
     * synchronizes on the list itself.
     */
    private volatile List<Segment> segmentList = new LinkedList<>();

    private String key;
    private Key progressiveKey;
    private ProgressiveJpegParser progressiveJpegParser;
    private long contentLength;
    private final Progressive.ProgressiveListener progressiveListener;
    private OkioBufferInputStream okioBufferInputStream;
    /**
     * JPEG End Of Image marker. It is appended after the truncated data so BitmapFactory sees a
     * well-formed file end.
     */
    private static final byte[] EOI_TAIL = new byte[]{(byte) 0xFF, (byte) 0xD9};
    /**
     * Starts true and becomes false only when the parser says the data is not JPEG. After that,
     * decode drops all further data.
     */
    private volatile boolean isJpeg = true;
    private volatile boolean isFileDecode = true;

    /**
     * The cache Key comes from the Progressive registry and may be null, in which case every disk
     * step is skipped. deleteCache clears any file left under that key, so the appends that follow
     * start from empty.
     */
    public ProgressiveDecode(String key, long contentLength) {
        singleThreadExecutor = Executors.newSingleThreadExecutor();
        progressiveJpegParser = new ProgressiveJpegParser();
        okioBufferInputStream = new OkioBufferInputStream();
        this.key = key;
        this.contentLength = contentLength;
        this.progressiveListener = Progressive.getInstance();
        this.progressiveKey = Progressive.getInstance().getKey(key);
        deleteCache();
    }

    private void deleteCache() {
        if (progressiveKey == null) {
            return;
        }
        Picasso.getProgressiveDiskCache().delete(progressiveKey);
    }

    /**
     * The offset and scan number are read now, on the caller's thread, because the parser keeps
     * advancing while the task waits in the queue. The scan number passed on is one less than the
     * parser's count.
     */
    private void decodeBitmap() {
        final int offset = progressiveJpegParser.getBestScanEndOffset();
        final int scanNum = progressiveJpegParser.getBestScanNumber() - 1;

        if (isFileDecode) {
            decodeFile(offset, scanNum);
        } else {
            decodeSegmentBuffer(offset, scanNum);
        }
    }

    /**
     * Without a registered cache Key there is no file to decode from.
     */
    private void decodeFile(final int offset, final int scanNum) {
        if (progressiveKey == null) {
            return;
        }
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DiskCache diskCache = Picasso.getProgressiveDiskCache();
                File file = diskCache.get(progressiveKey);
                // The cache has no file for the key yet, so nothing has been written.
                if (file == null) {
                    return;
                }
                // The length is read before decoding. Once the file holds at least contentLength
                // bytes, the executor is shut down (tasks already queued still run) and the file
                // is deleted. A contentLength of zero or less never triggers this.
                long fileLength = file.length();
                try {
                    decodeInputStream(new BufferedInputStream(new FileInputStream(file)), offset, scanNum);
                } catch (Throwable throwable) {
                }

                if (contentLength > 0 && fileLength >= contentLength) {
                    singleThreadExecutor.shutdown();
                    deleteCache();
                }
            }
        });
    }

    /**
     * Builds a stream over the in-memory segments. Any failure falls back to file mode.
     */
    private void decodeSegmentBuffer(final int offset, final int scanNum) {
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SegmentBuffer segmentBuffer = new SegmentBuffer(segmentList);
                    ProgressiveImageInputStream progressiveImageInputStream = new ProgressiveImageInputStream(segmentBuffer);
                    decodeInputStream(progressiveImageInputStream, offset, scanNum);
                } catch (Throwable throwable) {
                    // writeSegmentList queues its write before decodeFile queues its decode, so on
                    // the single thread the file holds those bytes by the time it is decoded.
                    writeSegmentList();
                    decodeFile(offset, scanNum);
                    isFileDecode = true;
                }
            }
        });
    }

    /**
     * Wraps the stream with a limit of offset and then appends EOI_TAIL, so BitmapFactory decodes
     * only the data up to the chosen scan.
     */
    private void decodeInputStream(InputStream inputStream, int offset, int scanNum) throws Throwable {
        TailAppendingInputStream tailAppendingInputStream = null;
        try {
            LimitedInputStream limitedInputStream = new LimitedInputStream(inputStream, offset);
            tailAppendingInputStream = new TailAppendingInputStream(limitedInputStream, EOI_TAIL);

            Bitmap bitmap = BitmapFactory.decodeStream(tailAppendingInputStream);
            // A null decode is turned into an exception. decodeSegmentBuffer reacts by falling
            // back to file mode, and decodeFile ignores it.
            if (bitmap == null) throw new Exception();
            // Final when the scan ends at the last byte. For example, with contentLength 5000 and
            // offset 4999, 4999 + 1 >= 5000, so isFinished is true and the listener unregisters
            // the view.
            if (contentLength > 0 && offset + 1 >= contentLength) {
                progressiveListener.updateBitmap(key, bitmap, scanNum, true);
            } else {
                progressiveListener.updateBitmap(key, bitmap, scanNum, false);
            }
        } finally {
            if (tailAppendingInputStream != null) {
                tailAppendingInputStream.close();
            }
        }
    }

    /**
     * The buffer's array, offset and length are captured on the caller's thread, so the queued
     * task appends exactly the bytes present when this was called. The file is opened in append
     * mode.
     */
    private void writeCache() {
        if (progressiveKey == null) {
            return;
        }
        final byte[] data = okioBufferInputStream.getData();
        final int pos = okioBufferInputStream.getOff();
        final int len = okioBufferInputStream.getLength();

        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DiskCache diskCache = Picasso.getProgressiveDiskCache();

                diskCache.put(progressiveKey, new DiskCache.Writer() {
                    @Override
                    public boolean write(File file) {
                        BufferedOutputStream bufferedOutputStream = null;
                        try {
                            long originSize = file.length();
                            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file, true));
                            bufferedOutputStream.write(data, pos, len);
                            bufferedOutputStream.flush();
                            // true reports a successful write to the disk cache; an IO failure
                            // reports false.
                            return true;
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            return false;
                        } catch (IOException e) {
                            e.printStackTrace();
                            return false;
                        } finally {
                            if (bufferedOutputStream != null) {
                                try {
                                    bufferedOutputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * The quick emptiness check under the lock avoids queuing a task when there is nothing to
     * write. Segments added after that check and before the task runs are written too.
     */
    void writeSegmentList() {
        if (progressiveKey == null) {
            return;
        }
        synchronized (segmentList) {
            if (segmentList.size() == 0) return;
        }
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DiskCache diskCache = Picasso.getProgressiveDiskCache();

                diskCache.put(progressiveKey, new DiskCache.Writer() {
                    @Override
                    public boolean write(File file) {
                        BufferedOutputStream bufferedOutputStream = null;
                        try {
                            long originSize = file.length();
                            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file, true));

                            // The list is drained while holding its lock, so a concurrent decode
                            // waits to add its segment until the loop ends.
                            synchronized (segmentList) {
                                while (segmentList.size() > 0) {
                                    // Segments are taken from the head in arrival order, so the
                                    // file keeps the bytes in stream order.
                                    Segment segment = segmentList.remove(0);
                                    bufferedOutputStream.write(segment.getData(), 0, segment.getLength());
                                }
                            }

                            bufferedOutputStream.flush();
                            return true;
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            return false;
                        } catch (IOException e) {
                            e.printStackTrace();
                            return false;
                        } finally {
                            if (bufferedOutputStream != null) {
                                try {
                                    bufferedOutputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    public void decode(Segment segment) {
        // Once the data is known not to be JPEG, every later segment unregisters the view and
        // clears the cache again.
        if (!isJpeg) {
            Progressive.removeProgressiveEntity(key);
            deleteCache();
            return;
        }
        okioBufferInputStream.addSegment(segment);

        // In file mode, segments still held in memory are queued for writing before the current
        // buffer, which keeps the file in stream order.
        if (isFileDecode) {
            writeSegmentList();
            writeCache();
        } else {
            synchronized (segmentList) {
                segmentList.add(segment);
            }
        }

        try {

            // Each true result queues one decode task, built from the parser's best scan at that
            // moment.
            while (progressiveJpegParser.parseMoreData(okioBufferInputStream)) {
                decodeBitmap();
            }

            isJpeg = progressiveJpegParser.isJpeg();
            if (!isJpeg) {
                Progressive.removeProgressiveEntity(key);
                deleteCache();
                singleThreadExecutor.shutdown();
                return;
            }

            // All scans are parsed: the thread stops and the cache is discarded after the tasks
            // already queued have run.
            if (contentLength > 0 && progressiveJpegParser.getBestScanEndOffset() + 1 >= contentLength) {
                // For example, with contentLength 5000 and a best scan ending at offset 4999, 4999
                // + 1 >= 5000, so this branch runs.
                singleThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        deleteCache();
                    }
                });
                singleThreadExecutor.shutdown();
            }
        } catch (Exception e) {
            // Exceptions are only printed, and decode returns normally to the caller.
            e.printStackTrace();
        }
    }

    /**
     * Does nothing if file mode is already on. Otherwise it switches to file mode and flushes the
     * in-memory segments to the cache file, so later file decodes see every byte.
     */
    public void setFileDecode() {
        if (isFileDecode) return;
        isFileDecode = true;
        writeSegmentList();
    }

    /**
     * Reports true until the parser has shown the data is not JPEG, including before any data
     * arrives.
     */
    public boolean isJpeg() {
        return isJpeg;
    }
}
