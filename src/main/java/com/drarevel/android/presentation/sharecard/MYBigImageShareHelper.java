/*
 * Helpers for building share cards. One fetches the user's record count and relays it through a
 * hot subject. Another renders a laid-out view into a bitmap, which can then be scaled to a target
 * width. A last one saves a bitmap as a JPEG under the app cache and returns its path for sharing.
 */
package com.drarevel.android.presentation.sharecard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.interactors.GetUserRecordCountUseCase;
import com.drarevel.android.domain.repository.ShareCardRepository;
import com.drarevel.android.presentation.base.SchedulerProviderImpl;
import com.drarevel.android.presentation.base.utils.ObserverUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

public class MYBigImageShareHelper{
    /**
     * A PublishSubject does not replay, so counts emitted before a caller subscribes are lost.
     * Every call to getUserRecordCount feeds this same subject, so earlier subscribers also
     * receive later counts.
     */
    private PublishSubject<Integer> recordSubject;

    public MYBigImageShareHelper(){
        recordSubject = PublishSubject.create();
    }
    public Observable<Integer> getUserRecordCount(ShareCardRepository repository, long userId){
        GetUserRecordCountUseCase getUserRecordCountUseCase = new GetUserRecordCountUseCase(SchedulerProviderImpl.instance, repository);
        // The use case is subscribed before share() is returned, so a synchronous emission happens
        // before the caller can attach.
        getUserRecordCountUseCase.execute(new Params<>(userId)).subscribe(ObserverUtils.onNextActionToObserver(new Action1<Integer>() {
            @Override
            public void call(Integer count) {
                recordSubject.onNext(count);
            }
        }));
        return recordSubject.share();
    }

    public Bitmap getBitmapFromView(View view){
        // The view must already be measured and laid out, because Bitmap.createBitmap throws
        // IllegalArgumentException for a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable bgDrawable =view.getBackground();
        if (bgDrawable!=null) {
            bgDrawable.draw(canvas);
        }
        view.draw(canvas);
        return bitmap;
    }

    public Bitmap getResizeBitmaptEvent(Bitmap b, int wh) {
        if (b == null || wh <= 0) return b;
        Matrix matrix = new Matrix();
        // Both axes use the width ratio, so the aspect ratio is kept: 1080x1920 with wh 540 gives
        // sx 0.5 and a 540x960 result. A null bitmap or wh <= 0 returns the input unchanged.
        float sx = (float) wh * 1.0f / b.getWidth();
        matrix.postScale(sx, sx);
        return Bitmap.createBitmap(b,0,0,b.getWidth(),b.getHeight(), matrix, true);
    }

    /**
     * Prefers the external cache and falls back to the internal one. Returns the absolute path of
     * a JPEG at quality 100, or null when there is no cache dir, the bitmap is null, or the file
     * cannot be opened or written.
     */
    public String saveBitmapToLocal(Context context, Bitmap bitmap) {
        File cacheDir = context.getExternalCacheDir();
        if(cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        if (cacheDir == null || bitmap == null)
            return null;
        File dir = new File(cacheDir, "temp");
        if (dir.exists() && dir.isDirectory()) {
            dir.delete();
        }
        dir.mkdirs();
        // The file name is the current time in milliseconds, placed in the temp folder under the
        // chosen cache dir.
        File outputImage = new File(dir, (System.currentTimeMillis() + ".jpg"));
        FileOutputStream fileOutputStream = null;
        try{
            fileOutputStream = new FileOutputStream(outputImage);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)) {
                return null;
            }
            return outputImage.getAbsolutePath();
        }catch(FileNotFoundException e){
            Observable.error(e);
        } finally{
            // This runs after the returns above as well. A failure to flush or close is only
            // printed, and the path already chosen is still returned.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
