package com.meituan.android.mtplayer.video.proxy.file;

import com.meituan.android.mtplayer.video.proxy.Cache;
import com.meituan.android.mtplayer.video.proxy.IOExceptionWrapper;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Cache in a file: written to "&lt;name&gt;.download" and renamed to the given file when complete.
 */
public class FileCache implements Cache {

    private static final String TEMP_POSTFIX = ".download";

    private final File completeFile;
    private final DiskUsage diskUsage;
    private File file;
    private RandomAccessFile dataFile;

    public FileCache(File file, DiskUsage diskUsage) throws IOExceptionWrapper {
        this.completeFile = file;
        this.diskUsage = diskUsage;
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                throw new IOException("Cannot create directory " + dir);
            }
            this.file = file.exists() ? file : new File(file.getParentFile(), file.getName() + TEMP_POSTFIX);
            this.dataFile = new RandomAccessFile(this.file, isCompleted() ? "r" : "rw");
        } catch (IOException e) {
            throw new IOExceptionWrapper("Error using file " + file + " as disc cache", e);
        }
    }

    @Override
    public synchronized long available() throws IOExceptionWrapper {
        try {
            return dataFile.length();
        } catch (IOException e) {
            throw new IOExceptionWrapper("Error reading length of file " + file, e);
        }
    }

    @Override
    public synchronized int read(byte[] buffer, long offset, int length) throws IOExceptionWrapper {
        try {
            dataFile.seek(offset);
            return dataFile.read(buffer, 0, length);
        } catch (IOException e) {
            throw new IOExceptionWrapper("Error reading " + length + " bytes at " + offset + " from " + file, e);
        }
    }

    @Override
    public synchronized void append(byte[] data, int length) throws IOExceptionWrapper {
        if (isCompleted()) {
            throw new IOExceptionWrapper("Error append cache: cache file " + file + " is completed!");
        }
        try {
            dataFile.seek(available());
            dataFile.write(data, 0, length);
        } catch (IOException e) {
            throw new IOExceptionWrapper("Error writing " + length + " bytes to " + file, e);
        }
    }

    @Override
    public synchronized void close() throws IOExceptionWrapper {
        try {
            dataFile.close();
            diskUsage.touch(file);
        } catch (IOException e) {
            throw new IOExceptionWrapper("Error closing file " + file, e);
        }
    }

    @Override
    public synchronized void complete() throws IOExceptionWrapper {
        if (isCompleted()) {
            return;
        }
        close();
        if (!file.renameTo(completeFile)) {
            throw new IOExceptionWrapper("Error renaming file " + file + " to " + completeFile);
        }
        file = completeFile;
        try {
            dataFile = new RandomAccessFile(file, "r");
            diskUsage.touch(file);
        } catch (IOException e) {
            throw new IOExceptionWrapper("Error opening " + file + " as disc cache", e);
        }
    }

    @Override
    public synchronized boolean isCompleted() {
        return file.equals(completeFile);
    }
}
