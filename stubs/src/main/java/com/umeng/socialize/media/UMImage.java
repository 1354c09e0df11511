// Stand-in for the Umeng social share SDK (com.umeng.socialize.media.UMImage): a shared image, from a file or an address.
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage {
    private final Object source;

    public UMImage(Context context, File file) {
        this.source = file;
    }

    public UMImage(Context context, String url) {
        this.source = url;
    }
}
