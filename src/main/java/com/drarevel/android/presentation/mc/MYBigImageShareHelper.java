/*
 * Turns one loaded image into several UI-ready results and helps export a share card image. The
 * callback from getImageLoadTarget pushes the loaded bitmap, or null on failure, into a shared
 * subject. getResizeBitmaptEvent and getBlurAlphaDrawableEvent each subscribe to that subject, do
 * their bitmap work on the work scheduler and deliver on the UI scheduler. Two repository-backed
 * calls push a QR code URL and a record count into their own subjects. getBitmapFromView renders a
 * view into a bitmap, and saveBitmapToLocal writes a bitmap as a JPEG into a cache folder and
 * returns its path.
 */
package com.drarevel.android.presentation.mc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.mc.interactors.GetMovieWeiChatQrCodeUseCase;
import com.drarevel.android.domain.mc.interactors.GetUserRecordCountUseCase;
import com.drarevel.android.domain.mc.repository.ShortCommentRepository;
import com.drarevel.android.image.service.ImageLoadCallBack;
import com.drarevel.android.presentation.base.SchedulerProviderImpl;
import com.drarevel.android.presentation.base.utils.ObserverUtils;
import com.drarevel.utils.MYFileUtils;
import com.drarevel.utils.StackBlurManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

public class MYBigImageShareHelper {
    /**
     * Carries the loaded image to every subscriber; a PublishSubject does not replay, so the
     * resize and blur observables must be subscribed before the load callback fires or they miss
     * that bitmap.
     */
    private PublishSubject<Bitmap> subject = PublishSubject.create();
    private PublishSubject<String> qrSubject = PublishSubject.create();
    private PublishSubject<Integer> recordSubject = PublishSubject.create();
    private ImageLoadCallBack loadCallBack;

    /**
     * Blurs with StackBlurManager at the given radius; the blurred bitmap is whatever its process
     * call returns.
     */
    private Bitmap blurBitmap(Bitmap bmp, int radius) {
        StackBlurManager mStackBlurManager = new StackBlurManager(bmp);
        return mStackBlurManager.process(radius);
    }

    /**
     * Works on a mutable ARGB_8888 copy so the source bitmap is not drawn on. The int passed as
     * alpha is used as a paint colour and fills the whole area, so a translucent colour tints the
     * image. The tinted copy is returned wrapped in a BitmapDrawable.
     */
    public Drawable getAlphaDrawable(Bitmap temp, int alpha) {
        Bitmap b = Bitmap.createBitmap(temp.copy(Bitmap.Config.ARGB_8888, true));
        Canvas canvas = new Canvas(b);
        Paint p = new Paint();
        p.setColor(alpha);
        canvas.drawRect(0, 0, temp.getWidth(), temp.getHeight(), p);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        Drawable d = new BitmapDrawable(b);
        return d;
    }

    /**
     * Each call replaces the stored callback with a new one, and every callback feeds the same
     * subject; a failed load emits null so downstream steps take their fallback path.
     */
    public ImageLoadCallBack getImageLoadTarget() {
        loadCallBack = new ImageLoadCallBack() {
            @Override
            public void onLoadSuccess(Bitmap bitmap) {
                subject.onNext(bitmap);
            }

            @Override
            public void onLoadFailed(Exception e) {
                subject.onNext(null);
            }
        };
        return loadCallBack;
    }

    /**
     * Emits each loaded bitmap scaled to limitWidth, with the scaling done off the UI thread and
     * delivery on it.
     */
    public Observable<Bitmap> getResizeBitmaptEvent(final int limitWidth) {
        return subject.share()
                .observeOn(SchedulerProviderImpl.instance.getWorkScheduler())
                .map(new Func1<Bitmap, Bitmap>() {
                    @Override
                    public Bitmap call(Bitmap bitmap) {
                        // Scales both axes by limitWidth divided by the current width, so the
                        // aspect ratio is kept: a 1080 by 720 bitmap with limitWidth 540 gets
                        // ratio 0.5 and becomes 540 by 360, and a limit wider than the bitmap
                        // enlarges it. A null bitmap or a limit of 0 or less passes through
                        // unchanged.
                        if (bitmap != null && limitWidth > 0) {
                            Matrix matrix = new Matrix();
                            float width = bitmap.getWidth();
                            float height = bitmap.getHeight();
                            float ratio = limitWidth * 1f / width;
                            matrix.postScale(ratio, ratio);
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix, true);
                        }
                        return bitmap;
                    }
                })
                .observeOn(SchedulerProviderImpl.instance.getUiScheduler());
    }

    /**
     * Emits one background drawable per load. The bitmap is blurred with radius process and tinted
     * with alphaColor, while a failed load (null) yields a plain ColorDrawable of color instead.
     */
    public Observable<Drawable> getBlurAlphaDrawableEvent(final int process, final int alphaColor, final int color) {
        return subject.share()
                .observeOn(SchedulerProviderImpl.instance.getWorkScheduler())
                .map(new Func1<Bitmap, Bitmap>() {
                    @Override
                    public Bitmap call(Bitmap bitmap) {
                        if (bitmap != null)
                            return blurBitmap(bitmap, process);
                        else
                            return bitmap;
                    }
                })
                .map(new Func1<Bitmap, Drawable>() {
                    @Override
                    public Drawable call(Bitmap bitmap) {
                        if (bitmap != null)
                            return getAlphaDrawable(bitmap, alphaColor);
                        else
                            return new ColorDrawable(color);
                    }
                })
                .observeOn(SchedulerProviderImpl.instance.getUiScheduler());
    }

    /**
     * Starts the QR code lookup for movieId and returns the shared URL stream. Only URLs emitted
     * after the caller subscribes reach it, and each call starts one more lookup feeding the same
     * subject.
     */
    public Observable<String> getMovieWeichatQrCodeEvent(ShortCommentRepository repository, long movieId) {
        new GetMovieWeiChatQrCodeUseCase(SchedulerProviderImpl.instance, repository)
                .execute(new Params<>(movieId))
                .subscribe(ObserverUtils.onNextActionToObserver(new Action1<String>() {
                    @Override
                    public void call(String url) {
                        qrSubject.onNext(url);
                    }
                }));
        return qrSubject.share();
    }

    /**
     * Follows the same pattern as the QR code lookup: each call runs one record count query for
     * movieId and pushes every count into the shared recordSubject.
     */
    public Observable<Integer> getUserRecordCount(ShortCommentRepository repository, long movieId) {
        new GetUserRecordCountUseCase(SchedulerProviderImpl.instance, repository)
                .execute(new Params<>(movieId))
                .subscribe(ObserverUtils.onNextActionToObserver(new Action1<Integer>() {
                    @Override
                    public void call(Integer count) {
                        recordSubject.onNext(count);
                    }
                }));

        return recordSubject.share();
    }

    /**
     * The view must already be laid out, because a zero width or height makes Bitmap.createBitmap
     * throw.
     */
    public Bitmap getBitmapFromView(View view) {
        //构建一个空bitmap，因为要把可见区域的view绘制到这个bitmap上，故宽高和view的一样大
        Bitmap bitmap =
                Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        //把view中的内容绘制在指定的canvas上，就相当于把整个view的可见区域绘制到bitmap上了
        Canvas canvas = new Canvas(bitmap);
        //拿到view的背景色，没有的话，给个默认色
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        //再把view的可见内容绘制到canvas上
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Writes the bitmap as a quality-100 JPEG named after System.currentTimeMillis() in a temp
     * folder. That folder sits under the external cache, or under the internal cache when the
     * external one is unavailable. Returns the absolute path, or null when no cache folder is
     * found, the bitmap is null, the file cannot be opened or compression fails.
     */
    public String saveBitmapToLocal(Context context, Bitmap bitmap) {
        File file = MYFileUtils.getExternalCacheDir(context.getApplicationContext(), null);
        if (file == null) {
            file = MYFileUtils.getCacheDir(context.getApplicationContext(), null);
        }
        if (file == null || bitmap == null) {
            return null;
        }
        File cacheDir = new File(file, "temp");
        if (cacheDir.exists() && cacheDir.isDirectory()) {
            cacheDir.delete();
        }
        cacheDir.mkdirs();
        File tempFile = new File(cacheDir, System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(tempFile);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return null;
            }
            return tempFile.getAbsolutePath();
        } catch (FileNotFoundException e) {
            Observable.error(e);
            return null;
        } finally {
            // The stream is flushed and closed on every exit after it was opened, including the
            // null return when compression fails; errors while closing are only logged.
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
