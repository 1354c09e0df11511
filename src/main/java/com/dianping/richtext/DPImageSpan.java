/*
 * Draws an inline image inside text, taken either from a packaged drawable found by name or from a
 * bitmap fetched by URL. Network spans first try a synchronous cache-only load in the constructor.
 * If that gives no bitmap and a listener is present, an asynchronous download starts; its
 * callbacks set statusCode and ask the listener to refresh the text. getSize reserves the box, and
 * draw fetches a drawable through getDrawable on every pass and shifts it by descent and alignment
 * offsets.
 */
package com.dianping.richtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.util.Log;

import com.dianping.imagemanager.DPImageView;
import com.dianping.imagemanager.base.DPImageEnvironment;
import com.dianping.imagemanager.utils.downloadphoto.BaseImageRequest;
import com.dianping.imagemanager.utils.downloadphoto.DPImageDownloader;
import com.dianping.imagemanager.utils.downloadphoto.DownloadContent;
import com.dianping.imagemanager.utils.downloadphoto.ImageDownloadListener;
import com.dianping.imagemanager.utils.downloadphoto.NetworkImageRequest;

public class DPImageSpan extends DynamicDrawableSpan {

    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_NETWORK = 1;
    public static final int TYPE_NULL = 2;
    public static final int ALIGN_BASELINE = 1;
    public static final String DEF_DRAWABLE_TYPE = "drawable";

    private Drawable errorDrawable;
    private Drawable loadingDrawable;
    private int type = TYPE_IMAGE;
    private Context mContext;
    private String url;
    private String imageName;
    private int imageDescent;
    private int width;
    private int height;
    private int maxHeight;
    private int verticalAligment;
    private Bitmap imageBitmap;
    /**
     * Defaults to 0, STATUS_LOADING, so network spans show the loading placeholder until a load
     * finishes; local spans never change it.
     */
    private int statusCode;
    private final int STATUS_LOADING = 0;
    private final int STATUS_SUCCESS = 1;
    private final int STATUS_ERROR = 2;

    private TextUpdateListener updateListener;
    private final DPImageDownloader dpImageDownloader = DPImageDownloader.getInstance();


    public DPImageSpan(Context context, String imageName, int width, int height, int maxHeight, int alignment){
        super();
        mContext = context;
        type = TYPE_IMAGE;
        this.imageName = imageName;
        this.width = width;
        this.height = height;
        this.maxHeight = maxHeight;
        this.verticalAligment = alignment;
        initDescent();
    }

    /**
     * When the cache misses and listener is null, no download starts and the span stays loading
     * until setUpdateListener supplies a non-null listener.
     */
    public DPImageSpan(Context context, String imageUrl,int width, int height, int maxHeight, int alignment, TextUpdateListener listener){
        super();
        mContext = context;
        type = TYPE_NETWORK;
        url = imageUrl;
        this.width = width;
        this.height = height;
        this.maxHeight = maxHeight;
        this.verticalAligment = alignment;
        this.updateListener = listener;
        initDescent();
        loadingDrawable = mContext.getResources().getDrawable(R.drawable.placeholder_loading);
        errorDrawable = mContext.getResources().getDrawable(R.drawable.placeholder_error);
        DPImageEnvironment.getInstance().ensureInit(context);

        NetworkImageRequest.Builder builder = new NetworkImageRequest.Builder(url);
        builder.setCacheType(DPImageView.CacheType.HALF_MONTH.getValidtime());
        builder.setContentType(0);
        builder.setCacheOnly(true);
        // Cache-only and synchronous, with half-month validity, so a cached image is ready before
        // the first draw and no network request is made here.
        DownloadContent content = dpImageDownloader.loadImageSync(builder.build());
        if (updateListener != null && (content == null || !(content.getPayload() instanceof Bitmap))){
            downloadImage();
        }else if (content!= null && content.getPayload() instanceof Bitmap){
            statusCode = STATUS_SUCCESS;
            imageBitmap = (Bitmap) content.getPayload();
        }
    }

    public void initDescent(){
        // Scales the text descent by the image height relative to the text ascent, so the image
        // sinks below the baseline as far as text of that height would.
        imageDescent = (int)(height/ RichTextUtils.oneTextAscent * RichTextUtils.oneTextDescent);
    }

    public void setUpdateListener(TextUpdateListener listener){
        this.updateListener = listener;
        // Only a network span still loading starts a download; succeeded or failed spans keep
        // their state.
        if (type == TYPE_NETWORK && statusCode == STATUS_LOADING && updateListener!=null){
            downloadImage();
        }
    }

    private void downloadImage(){
        NetworkImageRequest request = new NetworkImageRequest.Builder(url).build();
        dpImageDownloader.loadImage(request, new ImageDownloadListener() {
            @Override
            public void onDownloadStarted(BaseImageRequest baseImageRequest) {}

            @Override
            public void onDownloadProgress(BaseImageRequest baseImageRequest, int i, int i2) {}

            @Override
            public void onDownloadCanceled(BaseImageRequest baseImageRequest) {
                // A cancelled download counts as an error, so the error placeholder is drawn after
                // the refresh.
                statusCode = STATUS_ERROR;
                update(updateListener);
            }

            @Override
            public void onDownloadSucceed(BaseImageRequest baseImageRequest, DownloadContent downloadContent) {
                // A success with no Bitmap payload is treated as an error rather than leaving the
                // span loading.
                if (downloadContent!= null && downloadContent.getPayload() instanceof Bitmap){
                    statusCode = STATUS_SUCCESS;
                    imageBitmap = (Bitmap) downloadContent.getPayload();
                }else {
                    statusCode = STATUS_ERROR;
                }
                update(updateListener);
            }

            @Override
            public void onDownloadFailed(BaseImageRequest baseImageRequest, DownloadContent downloadContent) {
                statusCode = STATUS_ERROR;
                update(updateListener);
            }
        });
    }

    /**
     * The listener is read when a callback fires, so a listener set after the download started
     * still gets the refresh.
     */
    private void update(TextUpdateListener listener){
        if (listener!=null){
            listener.update();
        }
    }

    @Override
    public int getSize(Paint p, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {

        if (fm != null) {
            // Claims height pixels above the baseline and none below, so the line grows to fit the
            // image; for height 40, ascent and top become -40.
            fm.ascent = -height;
            fm.top = fm.ascent;
            fm.bottom = 0;
            fm.descent = 0;
        }

        // The horizontal advance is always width, whatever the drawable's own size.
        return width;
    }

    @Override
    public Drawable getDrawable(){
        Drawable drawable = null;
        if ( type == TYPE_NETWORK ){
            if (statusCode == STATUS_SUCCESS){
                // A new BitmapDrawable wraps the stored bitmap on each call, since draw asks for
                // the drawable every time.
                drawable = new BitmapDrawable(mContext.getResources(), imageBitmap);
            }else {
                drawable = statusCode == STATUS_LOADING? loadingDrawable:errorDrawable;
            }

        }else {
            try{
                // getIdentifier returns 0 for an unknown name, and getDrawable then throws, which
                // lands in the catch below.
                drawable = mContext.getResources().getDrawable(
                        mContext.getResources().getIdentifier(
                                imageName,
                                DEF_DRAWABLE_TYPE,
                                mContext.getPackageName()
                        ));

            }catch(Exception e){
                // local spans never load the error placeholder up front
                if (errorDrawable == null) {
                    errorDrawable = mContext.getResources().getDrawable(R.drawable.placeholder_error);
                }
                drawable = errorDrawable;
                Log.e("sms", "Unable to find resource: " + imageName);
            }
        }
        // Forces every drawable, placeholders included, into the width by height box, scaling it
        // as needed.
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        // Save and restore keep the translation from leaking into later drawing on the same
        // canvas.
        canvas.save();
        // Bounds bottom equals height, so this puts the image's bottom on the baseline y before
        // the descent pushes it lower.
        int transy = y - drawable.getBounds().bottom;
        transy += imageDescent;
        if (maxHeight != 0){
            // With maxHeight 60 and height 40, baseline alignment lifts the image by half the gap,
            // 10, rounded up; alignment 2 lifts it by the full 20. A maxHeight of 0 skips both.
            if (verticalAligment == ALIGN_BASELINE)transy -= Math.ceil(((float)(maxHeight - height)/2));
            else if (verticalAligment == 2)transy -= (maxHeight - height);
        }
        canvas.translate(x, transy);
        drawable.draw(canvas);
        canvas.restore();
    }
}
