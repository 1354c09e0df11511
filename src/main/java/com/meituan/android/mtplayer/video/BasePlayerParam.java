package com.meituan.android.mtplayer.video;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.meituan.android.mtplayer.video.player.AndroidMediaPlayer;
import com.meituan.android.mtplayer.video.player.IMediaPlayer;
import com.meituan.android.mtplayer.video.proxy.MtVideoProxyEnvironment;
import com.meituan.android.mtplayer.video.proxy.Source;

import java.io.IOException;
import java.util.Collections;

/**
 * What to play: a url (with an optional cookie sent along), or a {@link Source} served through the
 * local proxy. A Source is not parcelled.
 */
public class BasePlayerParam implements Parcelable {

    private static final String SOURCE_SCHEME = "mtplayer-source://";

    private final String mUrl;
    private final String mCookie;
    private Source mSource;

    public BasePlayerParam(Uri uri) {
        this(uri == null ? null : uri.toString());
    }

    public BasePlayerParam(String uri) {
        this(uri, null);
    }

    public BasePlayerParam(String url, String cookie) {
        mUrl = url;
        mCookie = cookie;
    }

    /**
     * The source is named by the app and its identity, so each source gets its own proxy client.
     */
    public BasePlayerParam(Context context, Source source) {
        this(SOURCE_SCHEME + context.getPackageName() + "/" + System.identityHashCode(source), null);
        mSource = source;
    }

    protected BasePlayerParam(Parcel in) {
        mUrl = in.readString();
        mCookie = in.readString();
    }

    public static final Creator<BasePlayerParam> CREATOR = new Creator<BasePlayerParam>() {
        @Override
        public BasePlayerParam createFromParcel(Parcel in) {
            return new BasePlayerParam(in);
        }

        @Override
        public BasePlayerParam[] newArray(int size) {
            return new BasePlayerParam[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUrl);
        dest.writeString(mCookie);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Hands the video to the player: a source through the proxy, a url with its cookie directly.
     */
    void setDataSource(IMediaPlayer mediaPlayer, Context context) throws IOException {
        if (mSource != null) {
            mediaPlayer.setDataSource(context, Uri.parse(
                    MtVideoProxyEnvironment.getInstance().getSourceClient(mUrl, mSource).getProxyUrl(null)));
        } else if (!TextUtils.isEmpty(mCookie) && mediaPlayer instanceof AndroidMediaPlayer) {
            ((AndroidMediaPlayer) mediaPlayer).getInternalMediaPlayer().setDataSource(context, Uri.parse(mUrl),
                    Collections.singletonMap("Cookie", mCookie));
        } else {
            mediaPlayer.setDataSource(context, Uri.parse(mUrl));
        }
    }

    /**
     * Stops the source's proxy client, which closes the source; urls hold nothing to release.
     */
    void releaseSource() {
        if (mSource != null) {
            MtVideoProxyEnvironment.getInstance().stopProxyClient(mUrl);
        }
    }
}
