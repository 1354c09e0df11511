/*
 * Video-player parameter type whose constructors all pass straight to BasePlayerParam. It can be
 * built from a Uri, a string URI, a URL with a cookie, a Source with a Context, or a Parcel.
 */
package com.meituan.android.mtplayer.video;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.meituan.android.mtplayer.video.proxy.Source;

/**
 * 当前视频播放器的参数
 */
public class VideoPlayerParam extends BasePlayerParam {

    public VideoPlayerParam(Uri uri) {
        super(uri);
    }

    public VideoPlayerParam(String uri){
        super(uri);
    }

    public VideoPlayerParam(String url,String cookie){
        super(url, cookie);
    }

    public VideoPlayerParam(Context context, Source source) {
        super(context, source);
    }

    protected VideoPlayerParam(Parcel in) {
        super(in);
    }

    /**
     * Lets Parcelable unpacking rebuild this class through the protected Parcel constructor, so
     * the concrete type survives being passed in a Bundle or Intent.
     */
    public static final Parcelable.Creator<VideoPlayerParam> CREATOR = new Parcelable.Creator<VideoPlayerParam>() {
        @Override
        public VideoPlayerParam createFromParcel(Parcel source) {
            return new VideoPlayerParam(source);
        }

        @Override
        public VideoPlayerParam[] newArray(int size) {
            return new VideoPlayerParam[size];
        }
    };

}
