/*
 * Registers the "RCTBlurImageView" component with React Native and forwards each JavaScript prop
 * to the matching setter on an RCTBlurImageView. Map props such as placeHolder, error and
 * background are used only when they carry a non-empty "uri", and corner radii are converted from
 * DIP to pixels first. When a batch of prop updates finishes, maybeUpdateView is run on the main
 * thread so the view can act on the combined props. The four image-load event types are mapped to
 * the JavaScript callbacks onLoadStart, onLoad, onError and onLoadEnd.
 */
package com.drarevel.android.mrn.component.blurview;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.image.ImageLoadEvent;
import com.facebook.react.views.image.ImageResizeMode;
import com.facebook.react.views.imagehelper.ResourceDrawableIdHelper;
import com.squareup.picasso.DiskCacheStrategy;

import java.util.Map;

import javax.annotation.Nullable;

@ReactModule(name = RCTBlurImageManager.REACT_CLASS)
public class RCTBlurImageManager extends SimpleViewManager<RCTBlurImageView> {

    /**
     * The same name is used by the annotation and by getName, so both register under one component
     * name.
     */
    protected static final String REACT_CLASS = "RCTBlurImageView";

    @Override
    protected RCTBlurImageView createViewInstance(ThemedReactContext reactContext) {
        return new RCTBlurImageView(reactContext);
    }

    @ReactProp(name = "src")
    public void setSource(RCTBlurImageView view, @Nullable ReadableMap src) {
        view.setSource(src);
    }

    @ReactProp(name = "ninePatchSrc")
    public void setNinePatchSource(RCTBlurImageView view, @Nullable ReadableArray src) {
        view.setNinePatchSource(src);
    }

    @ReactProp(name = "resizeMode")
    public void setResizeMode(RCTBlurImageView view, @Nullable String resizeMode) {
        view.setScaleType(ImageResizeMode.toScaleType(resizeMode));
    }

    @ReactProp(name = "loadingIndicatorSrc")
    public void setLoadingIndicatorSource(RCTBlurImageView view, @Nullable String name) {
        // A null or empty name is ignored, so the view keeps whatever indicator it had before.
        if(!TextUtils.isEmpty(name)){
            view.setLoadingIndicatorSource(name);
        }

    }
    @ReactProp(name = "blurRadius")
    public void setBlurRadius(RCTBlurImageView view, @Nullable int blurRadius) {
        view.setBlurRadius(blurRadius);
    }

    @ReactProp(name = "placeHolder")
    public void setPlaceHolder(RCTBlurImageView view, ReadableMap map) {

        // The placeholder is forwarded only for a non-empty "uri"; clearing the prop leaves the
        // earlier placeholder on the view.
        if (map != null && map.hasKey("uri")) {
            String url = map.getString("uri");
            if (!TextUtils.isEmpty(url)) {
                view.setPlaceHolder(url);
            }
        }
    }


    @ReactProp(name = "error")
    public void setError(RCTBlurImageView view, ReadableMap map) {

        if (map != null && map.hasKey("uri")) {
            String url = map.getString("uri");
            if (!TextUtils.isEmpty(url)) {
                view.setError(url);
            }
        }
    }

    /**
     * With defaultBoolean true, an unset or removed prop reaches the view as true.
     */
    @ReactProp(name = "skipMemoryCache", defaultBoolean = true)
    public void setSkipMemoryCache(RCTBlurImageView view, boolean flag) {
        view.skipMemoryCache(flag);
    }

    @ReactProp(name = "diskCacheStrategy")
    public void setDiskCacheStrategy(RCTBlurImageView view, String diskCacheStrategy) {

        // Only "all", "none", "source" and "result" are recognised; any other value, including
        // null, leaves the strategy unchanged.
        if (TextUtils.equals(diskCacheStrategy, "all")) {
            view.setDiskCacheStrategy(DiskCacheStrategy.ALL);
        } else if (TextUtils.equals(diskCacheStrategy, "none")) {
            view.setDiskCacheStrategy(DiskCacheStrategy.NONE);
        } else if (TextUtils.equals(diskCacheStrategy, "source")) {
            view.setDiskCacheStrategy(DiskCacheStrategy.SOURCE);
        } else if (TextUtils.equals(diskCacheStrategy, "result")) {
            view.setDiskCacheStrategy(DiskCacheStrategy.RESULT);
        }


    }

    @ReactProp(name = "background")
    public void setBackground(RCTBlurImageView view, ReadableMap map) {

        if (map != null && map.hasKey("uri")) {
            String url = map.getString("uri");
            if (!TextUtils.isEmpty(url)) {
                // The uri is resolved as a drawable resource name, and the background is changed
                // only when a drawable is found.
                Drawable background = ResourceDrawableIdHelper.getInstance().getResourceDrawable(view.getContext(), url);
                if (background != null) {
                    view.setBackground(background);
                }
            }
        }
    }

    @ReactProp(customType = "Color", name = "borderColor")
    public void setBorderColor(RCTBlurImageView view, @Nullable Integer borderColor) {
        // A null color becomes 0, which as an ARGB int is fully transparent.
        if (borderColor == null) {
            view.setBorderColor(0);
        } else {
            view.setBorderColor(borderColor);
        }
    }

    @ReactProp(name = "borderWidth")
    public void setBorderWidth(RCTBlurImageView view, float borderWidth) {
        view.setBorderWidth(borderWidth);
    }

    @ReactProp(name = "roundAsCircle")
    public void setRoundAsCircle(RCTBlurImageView view, boolean roundAsCircle) {
        view.setRoundAsCircle(roundAsCircle);
    }

    @ReactProp(name = "roundedCornerRadius")
    public void setRoundedCornerRadius(RCTBlurImageView view, ReadableMap radius) {
        if (radius == null) return;
        // A single "cornerRadius" key overrides the per-corner keys; otherwise each missing corner
        // is 0, and values are converted from DIP, so 8 on a density-2 screen becomes 16 px;
        // arguments go in the order top-left, top-right, bottom-right, bottom-left.
        if (radius.hasKey("cornerRadius")) {
            float cornerRadius = PixelUtil.toPixelFromDIP(radius.getDouble("cornerRadius"));
            view.setRoundedCornerRadius(cornerRadius, cornerRadius, cornerRadius, cornerRadius);
        } else {
            float topLeft = radius.hasKey("cornerTopLeftRadius") ? PixelUtil.toPixelFromDIP(radius.getDouble("cornerTopLeftRadius")) : 0;
            float topRight = radius.hasKey("cornerTopRightRadius") ? PixelUtil.toPixelFromDIP(radius.getDouble("cornerTopRightRadius")) : 0;
            float bottomRight = radius.hasKey("cornerBottomRightRadius") ? PixelUtil.toPixelFromDIP(radius.getDouble("cornerBottomRightRadius")) : 0;
            float bottomLeft = radius.hasKey("cornerBottomLeftRadius") ? PixelUtil.toPixelFromDIP(radius.getDouble("cornerBottomLeftRadius")) : 0;
            view.setRoundedCornerRadius(topLeft, topRight, bottomRight, bottomLeft);
        }
    }

    @ReactProp(name = "fadeDuration")
    public void setFadeDuration(RCTBlurImageView view, int durationMs) {
        // The duration is taken in milliseconds.
        view.setFadeDuration(durationMs);
    }

    @Override
    public
    @Nullable
    Map getExportedCustomDirectEventTypeConstants() {
        // The keys are the internal event names built by ImageLoadEvent, and each value names the
        // JavaScript prop that receives that event.
        return MapBuilder.of(
                ImageLoadEvent.eventNameForType(ImageLoadEvent.ON_LOAD_START),
                MapBuilder.of("registrationName", "onLoadStart"),
                ImageLoadEvent.eventNameForType(ImageLoadEvent.ON_LOAD),
                MapBuilder.of("registrationName", "onLoad"),
                ImageLoadEvent.eventNameForType(ImageLoadEvent.ON_ERROR),
                MapBuilder.of("registrationName", "onError"),
                ImageLoadEvent.eventNameForType(ImageLoadEvent.ON_LOAD_END),
                MapBuilder.of("registrationName", "onLoadEnd"));
    }

    @Override
    protected void onAfterUpdateTransaction(final RCTBlurImageView view) {
        // Runs once after each batch of prop setters; when called off the UI thread, the update is
        // posted to the main looper so that maybeUpdateView always runs on the main thread.
        if (UiThreadUtil.isOnUiThread()) {
            view.maybeUpdateView();
        } else {
            //不在主线程时切到主线程更新
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    view.maybeUpdateView();
                }
            });
        }
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
