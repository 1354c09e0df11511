/*
 * Shares one URL list that may be reclaimed under memory pressure.
 */
package com.drarevel.android.data.sync.data;

import java.lang.ref.SoftReference;
import java.util.List;

public class GalleryUrlsData {
    public static SoftReference<List<String>> DisplayUrlList;
}
