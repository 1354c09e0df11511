/*
 * Declares the image service contract and extends IProvider from the service loader package.
 * Callers pass an ImageView plus a source, which may be a string, Uri, drawable resource id or
 * File, and optionally a LoadConfig, placeholder and error resources, or a corner radius. Other
 * methods load without a view, either blocking and returning a File or Bitmap, or asynchronously
 * through ImageLoadCallBack. The rest clear caches, pause and resume requests by tag, and hand out
 * shared placeholder drawables. The interface fixes only signatures, and implementations supply
 * all behavior.
 */
package com.drarevel.android.image.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.drarevel.android.image.service.builder.CornerType;
import com.drarevel.android.image.service.builder.LoadConfig;
import com.drarevel.android.serviceloader.IProvider;

import java.io.File;

public interface ImageLoader extends IProvider {

    /**
     * 图片加载入口
     *
     * @param obj       可以是 u r i转网络地址，可以直接是 webp 了  比如 http xxxx.webp
     */
    void load(ImageView imageView, String obj);

    /**
     * 图片加载入口
     *
     * @param obj       可以是 u r i转网络地址，可以直接是 webp 了  比如 http xxxx.webp
     */
    void advanceLoad(ImageView imageView, String obj, LoadConfig config);

    /**
     * The Uri, drawable and File overloads take the same LoadConfig as the string form, so one
     * config can serve every source type.
     */
    void advanceLoad(ImageView imageView, Uri uri, LoadConfig config);

    void advanceLoad(ImageView imageView, int drawableRes, LoadConfig config);

    void advanceLoad(ImageView imageView, File file, LoadConfig config);

    /**
     * placeholderRes is a resource id. The drawable-source overload takes a resource id for both
     * the image and its placeholder.
     */
    void loadWithPlaceHolder(ImageView imageView, String obj, int placeholderRes);

    void loadWithPlaceHolder(ImageView imageView, Uri uri, int placeholderRes);

    void loadWithPlaceHolder(ImageView imageView, int drawableRes, int placeholderRes);

    /**
     * error is a resource id for the failure image, and only string and Uri sources have this
     * form.
     */
    void loadWithPlaceHoderAndError(ImageView imageView, String obj, int placeholderRes, int error);

    void loadWithPlaceHoderAndError(ImageView imageView, Uri uri, int placeholderRes, int error);


    void load(ImageView imageView, Uri uri);

    void load(ImageView imageView, File file);

    void load(ImageView imageView, int drawableRes);

    /**
     * radius applies to the corners chosen by cornerType, and only string and Uri sources support
     * it.
     */
    void loadWithRadius(ImageView imageView, String url, int radius, CornerType cornerType);

    void loadWithRadius(ImageView imageView, Uri uri, int radius, CornerType cornerType);

    /**
     * Both cache calls need a Context, even when no view is involved.
     */
    void clearMemoryCache(Context context);

    void clearDiskCache(Context context);

    /**
     * pauseTag and resumeTag take any caller-chosen object as the tag, and the same object is
     * passed to both.
     */
    void pauseTag(Context context, Object tag);

    void resumeTag(Context context, Object tag);

    /**
     * loadSync returns a File, not a Bitmap, and comes in View and Context forms.
     */
    File loadSync(View v, String url);

    File loadSync(Context context, String url);

    /**
     * No view is involved here. The outcome reaches the caller only through the callback's
     * onLoadSuccess or onLoadFailed.
     */
    void loadTarget(String url, ImageLoadCallBack callBack);

    void loadTarget(Uri uri, ImageLoadCallBack callBack);

    /**
     * Every loadBitmap form declares throws Exception, so callers must catch or rethrow. The sized
     * forms also take a target width and height.
     */
    Bitmap loadBitmap(String url) throws Exception;

    Bitmap loadBitmap(String url, int targetWidth, int targetHeight) throws Exception;

    Bitmap loadBitmap(Uri uri) throws Exception;

    Bitmap loadBitmap(Uri uri, int targetWidth, int targetHeight) throws Exception;

    /**
     * 获取加载中图片的占位图，需要时在通过 setImageDrawable 方法给到 ImageView
     * @return drawable
     */
    Drawable getLoadingPlaceHolder();

    /**
     * 获取空图片占位图，需要时在通过 setImageDrawable 方法给到 ImageView
     * @return drawable
     */
    Drawable getEmptyPlaceHolder();
}
