package com.meituan.android.mtplayer.video.proxy.file;

import java.io.File;
import java.io.IOException;

/**
 * Policy for the cache folder: told of each used file, it removes what no longer fits.
 */
public interface DiskUsage {

    void touch(File file) throws IOException;
}
