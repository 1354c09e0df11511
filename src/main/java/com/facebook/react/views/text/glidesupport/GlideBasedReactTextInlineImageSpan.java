/*
 * An inline text image span that loads its picture with Picasso on the first draw and paints it at
 * a fixed width and height. The first draw builds a request from the image source's URI, resource
 * id or raw bytes, adding an optional placeholder, an error drawable and a size override. The
 * callback keeps the first drawable it receives and invalidates the attached TextView, so draw
 * runs again and paints it. getSize reserves the box above the baseline. The attach and detach
 * callbacks pause and resume Picasso requests for the span's context. A redraw after loading
 * happens only if setTextView has been called by then.
 */
package com.facebook.react.views.text.glidesupport;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.widget.TextView;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.views.image.ImageSource;
import com.facebook.react.views.text.TextInlineImageSpan;
import com.squareup.picasso.DiskCacheStrategy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoDrawable;
import com.squareup.picasso.PicassoDrawableTarget;
import com.squareup.picasso.RequestCreator;

import javax.annotation.Nullable;

public class GlideBasedReactTextInlineImageSpan extends TextInlineImageSpan {
    @Nullable
    private Drawable mDrawable;
    private Context mContext;
    private int mWidth;
    private int mHeight;
    @Nullable
    private TextView mTextView;
    private ImageSource mImageSource;

    public GlideBasedReactTextInlineImageSpan(Context context, ImageSource source, int width, int height) {
        mContext = context;
        mImageSource = source;
        mWidth = width;
        mHeight = height;
    }

    @Override
    public void onDetachedFromWindow() {
        // Pausing is skipped when the activity behind the context is already destroyed.
        if(mContext != null && !isActivityDestory(mContext)){
            Picasso.pauseRequests(mContext);
        }
    }

    /**
     * Returns true only on API 17 or later, where isDestroyed exists, when the context is a
     * destroyed Activity or a ThemedReactContext whose base context is one. Every other case
     * returns false, including older releases.
     */
    private static boolean isActivityDestory(Context context){
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Activity activity = null;
            if (context instanceof Activity) {
                activity = (Activity) context;
            } else if (context instanceof ThemedReactContext) {
                // The ThemedReactContext is unwrapped a single level to reach the activity.
                context = ((ThemedReactContext) context).getBaseContext();
                if (context instanceof Activity) {
                    activity = (Activity) context;
                }
            }
            if (activity != null && activity.isDestroyed()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onStartTemporaryDetach() {
        if(mContext != null){
            Picasso.pauseRequests(mContext);
        }
    }

    @Override
    public void onAttachedToWindow() {
        if(mContext != null){
            Picasso.resumeRequests(mContext);
        }
    }

    @Override
    public void onFinishTemporaryDetach() {
        if(mContext != null){
            Picasso.resumeRequests(mContext);
        }
    }

    @Nullable
    @Override
    public Drawable getDrawable() {
        return mDrawable;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        if (fm != null) {
            // Ascent is negative going up from the baseline, so the image fills mHeight above it
            // and nothing below. For example, with mHeight 40, ascent and top are -40, and descent
            // and bottom are 0.
            fm.ascent = -mHeight;
            fm.descent = 0;
            fm.top = fm.ascent;
            fm.bottom = 0;
        }
        // The horizontal advance is the fixed width, whatever the text range is.
        return mWidth;
    }


    @Override
    public void setTextView(TextView textView) {
        mTextView = textView;
    }

    @Override
    public void draw(
            Canvas canvas,
            CharSequence text,
            int start,
            int end,
            float x,
            int top,
            int y,
            int bottom,
            Paint paint) {
        // A load is started only while no drawable is held.
        if (mDrawable == null && mContext != null) {
            RequestCreator requestCreator = null;
            // The source is tried in order: URI first, then resource id, then raw bytes. If none
            // applies, no request is made.
            if (mImageSource != null) {
                Uri uri = mImageSource.getSourceUri();
                if (uri != null) {
                    Picasso picassoInstance = Picasso.with(mContext.getApplicationContext());
                    requestCreator = picassoInstance.load(uri);
                } else if (mImageSource.isResource()) {
                    Picasso picassoInstance = Picasso.with(mContext.getApplicationContext());
                    requestCreator = picassoInstance.load(mImageSource.getResourceId());
                } else if (mImageSource.getImageBytes() != null) {
                    Picasso picassoInstance = Picasso.with(mContext.getApplicationContext());
                    requestCreator = picassoInstance.load(mImageSource.getImageBytes());
                }
            }
            if (requestCreator != null) {
                // An id of 0 means no placeholder is set. The same rule applies to the error
                // drawable below.
                if(mImageSource.getPlaceHolderDrawableId() !=0){
                    requestCreator.placeholder(mImageSource.getPlaceHolderDrawableId());
                }
                if(mImageSource.getErrorDrawableId()!= 0){
                    requestCreator.error(mImageSource.getErrorDrawableId());
                }
                // The size override applies only when both dimensions are nonzero.
                if(mImageSource.getWidth()!= 0 && mImageSource.getHeight() !=0){
                    // Adding 0.5 before truncating rounds positive sizes to the nearest integer.
                    // For example, 12.6 becomes 13.1 and then 13, while 12.4 becomes 12.9 and then
                    // 12.
                    int w= (int) (mImageSource.getWidth()+0.5);
                    int h= (int) (mImageSource.getHeight()+0.5);
                    requestCreator.override(w,h);
                }
                requestCreator.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                requestCreator.into(new PicassoDrawableTarget() {
                    @Override
                    public void onResourceReady(PicassoDrawable resource, Picasso.LoadedFrom from) {
                        // Only the first delivered drawable is kept, and later deliveries are
                        // ignored.
                        if (mDrawable == null) {
                            mDrawable = resource;
                            if (mTextView != null) {
                                // Redraw the text view so the loaded image shows up in the span.
                                mTextView.invalidate();
                            }
                        }
                    }
                });
            }
        }
        if (mDrawable != null) {
            // The bounds are forced to the span's size on every draw, overriding the drawable's
            // own size.
            mDrawable.setBounds(0, 0, mWidth, mHeight);
            // The TextView becomes the drawable's callback, so the drawable can ask the view to
            // redraw.
            mDrawable.setCallback(mTextView);
            canvas.save();
            // y is the baseline, so the drawable's bottom edge sits on it. For example, with the
            // baseline at 100 and a height of 40, the image's top lands at 60.
            canvas.translate(x, y - mDrawable.getBounds().bottom);
            mDrawable.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * This reports the fixed span width given at construction, independent of the loaded image.
     */
    @Override
    public int getWidth(){
        return mWidth;
    }

    @Override
    public int getHeight(){
        return mHeight;
    }
}
