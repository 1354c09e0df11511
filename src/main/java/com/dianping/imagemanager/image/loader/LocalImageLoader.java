/*
 * Loads images that already sit on the device, either synchronously through syncRequire or through
 * a pooled LocalImageTask that a session starts. Both paths call getContentFromDisk and then
 * prepareFinalResult. getContentFromDisk checks the path and takes the content type from the file
 * header when the caller passes -1. It decodes still images, preferring a media-store thumbnail,
 * and wraps animated or other files without decoding them. A task reads the file once per session,
 * hands the result to every queued request and removes each entry as it is notified.
 */
package com.dianping.imagemanager.image.loader;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dianping.imagemanager.base.DPImageEnvironment;
import com.dianping.imagemanager.utils.CodeLogUtils;
import com.dianping.imagemanager.utils.ImageTypeHelper;
import com.dianping.imagemanager.utils.downloadphoto.DownloadContent;
import com.dianping.imagemanager.utils.downloadphoto.LocalImageRequest;

import java.io.File;
import java.util.Iterator;

/**
 * 本地图片的加载器
 */
class LocalImageLoader extends ImageLoader<LocalImageRequest, LocalSession> {

    private static final String TAG = "LocalImageLoader";
    /**
     * Pool sizes follow the processor count; with 4 cores the core size is 5 and the maximum is 9.
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    public static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    public static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    /**
     * Stays null when the environment has no application context, and thumbnail lookup is then
     * skipped.
     */
    private ContentResolver contentResolver;

    public static LocalImageLoader getInstance() {
        return LocalImageLoaderInnerClass.INSTANCE;
    }

    private LocalImageLoader() {
        super(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE);

        try {
            contentResolver = DPImageEnvironment.getInstance().applicationContext.getContentResolver();
        }catch (NullPointerException e){
            // The failure is logged with the init flag rather than thrown, so the loader is still
            // built and can serve files by path.
            boolean inited = DPImageEnvironment.getInstance().inited;
            CodeLogUtils.e(LocalImageLoader.class, "DPImageEnvironment.applicationContext == null, isInited=" + inited);
        }
    }

    @Override
    public LocalSession createSession() {
        return new LocalSession();
    }

    @Override
    protected void startTask(LocalSession session) {
        LocalImageTask task = new LocalImageTask(session);
        submitTask(task);
    }

    @Override
    protected void abortTask(LocalSession session) {
        // Aborting only marks the session finished; a task that has not yet run returns at once.
        session.setState(SessionState.FINISHED);
    }

    @Override
    protected DownloadContent syncRequire(LocalImageRequest request) {
        //加载本地图片（本地图片不需要下载，只需要解码即可）
        DownloadContent content = getContentFromDisk(request.getContentType(), request.imageUri().getUriWithoutPrefix(),
                request.getImageId(), request.getWidth(), request.getHeight(), request.isARGB8888());
        //对于需要后期处理的情况，需对bitmap进行二次操作
        if(content != null && content.isSucceed()){
            // Post-processing runs only on a successful read; failures are returned as they are.
            content = prepareFinalResult(request, content);
        }
        return content;
    }

    DownloadContent getContentFromDisk(int inputContentType, String filePath, int imageId, int maxWidth, int maxHeight, boolean isARGB8888) {
        String pathNeedDecode = filePath;
        DownloadContent content;
        if (TextUtils.isEmpty((filePath))) {
            //路径为空
            content = new DownloadContent(10004);
            return content;
        }

        File originFile = new File(filePath);
        if (!originFile.exists()) {
            //文件不存在
            content = new DownloadContent(10009);
            return content;
        }

        //先判断是什么类型，然后进行decode
        ImageTypeHelper.ImageType imageType = ImageTypeHelper.getType(pathNeedDecode);
        boolean isThumbnailExist = false;

        // An explicit caller type wins, and -1 is replaced from the header: a GIF becomes 1 and an
        // animated WebP becomes 2. Header types outside the switch leave -1, which is then decoded
        // as a still image.
        int contentType = inputContentType;
        //-1: 未知类型，根据文件头推断
        if(contentType == -1) {
            switch (imageType) {
                case JPEG:
                case PNG:
                case BMP:
                case SIMPLE_WEBP:
                case LOSSLESS_WEBP:
                case EXTENDED_WEBP_WITH_ALPHA:
                case PNG_A:
                    contentType = 0;
                    break;
                case GIF:
                    contentType = 1;
                    break;
                case ANIMATED_WEBP:
                    contentType = 2;
                    break;
            }
        }

        int orientation = 0;
        if(contentType == 0 || contentType == -1) {
            if(imageType == ImageTypeHelper.ImageType.JPEG){
                orientation = readPictureDegree(pathNeedDecode);
            }

            if(imageId > 0 && contentResolver != null) {
                Cursor cursor = null;
                try {
                    //查询系统已有的缩略图
                    String[] projection = {MediaStore.Images.Thumbnails.DATA, MediaStore.Images.Thumbnails.IMAGE_ID};
                    // The selection appends the int id, and only the first matching row is used.
                    cursor = contentResolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                            projection, MediaStore.Images.Thumbnails.IMAGE_ID + "=" + imageId, null, null);
                    if(cursor != null && cursor.moveToFirst()){
                        int dataIndex = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
                        pathNeedDecode = cursor.getString(dataIndex);
                        File thumbnail = new File(pathNeedDecode);
                        if(thumbnail.exists() && thumbnail.isFile()){
                            isThumbnailExist = true;
                        } else {
                            // A thumbnail row whose file is gone or is not a regular file falls
                            // back to the original path.
                            pathNeedDecode = filePath;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any query failure also falls back to decoding the original file.
                    pathNeedDecode = filePath;
                    isThumbnailExist = false;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            // The original path is passed along with the path to decode, which may be a thumbnail.
            content = decodeBitmap(pathNeedDecode, imageType, filePath, maxWidth, maxHeight, isARGB8888);
            // Rotation is applied only when a thumbnail was decoded and the JPEG orientation is
            // non-zero; for example, 90 turns a 200x100 thumbnail into 100x200 about its centre.
            if(isThumbnailExist && orientation != 0 && content != null && content.isSucceed()){
                Matrix matrix = new Matrix();
                Bitmap originImage = content.getDecodedBitmap();
                matrix.setRotate(orientation, originImage.getWidth() / 2f, originImage.getHeight() / 2f);
                Bitmap afterImage = Bitmap.createBitmap(originImage, 0, 0, originImage.getWidth(), originImage.getHeight(), matrix, false);
                // createBitmap may return its source unchanged, and recycling it then would
                // destroy the kept bitmap.
                if(afterImage != originImage){
                    originImage.recycle();
                }
                content.setDecodedBitmap(afterImage);
            }

        } else if (contentType == 1 || contentType == 2) {
            // The animated data is read from pathNeedDecode, which still equals filePath here
            // because thumbnails are looked up only for still images.
            content = new DownloadContent(true, contentType).setAnimatedImageData(getAnimatedImageDataFromFile(pathNeedDecode)).setImageType(imageType).setRawFilePath(filePath);
        } else if(contentType == 3){
            content = new DownloadContent(true, 3).setRawFilePath(filePath);
        } else {
            content = new DownloadContent(true, contentType).setRawFilePath(filePath);
        }
        // Every branch above assigns content, so this call never sees null.
        content.setContentSource(1);
        return content;
    }

    class LocalImageTask extends BaseTask<LocalImageRequest, LocalSession> {

        public LocalImageTask(LocalSession session) {
            super(session);
        }

        @Override
        public void run() {

            // The state is checked once, before decoding; an abort after this point does not
            // interrupt the work.
            if (session.getState() == SessionState.FINISHED) {
                return;
            }

            int imageId = session.peekRequest.getImageId();
            //读取并解码本地文件
            DownloadContent content = getContentFromDisk(session.getContentType(), session.getImageUri().getUriWithoutPrefix(),
                    imageId, session.getMaxWidth(), session.getMaxHeight(), session.isARGB8888());

            // The session lock is held while entries are iterated, notified and removed.
            synchronized (session) {

                if(content != null && content.isSucceed()){//解析本地文件成功
                    content.setContentSource(1);
                    //通知多个Request
                    Iterator<SessionEntry<LocalImageRequest>> iterator = session.getIterator();
                    while (iterator.hasNext()) {
                        SessionEntry<LocalImageRequest> entry = iterator.next();
                        // The one decoded content feeds every entry's post-processing, so each
                        // request can get its own final result from a single read.
                        entry.downloadContent = prepareFinalResult(entry.request, content);

                        if (entry.downloadContent != null && entry.downloadContent.isSucceed()) {
                            notifyMessage(3, entry);
                        } else {
                            notifyMessage(4, entry);
                        }
                        // Each entry is removed after notification so that it is not notified
                        // twice.
                        session.remove(iterator);
                    }
                }else{//解析本地文件失败
                    //通知多个Request
                    Iterator<SessionEntry<LocalImageRequest>> iterator = session.getIterator();
                    while (iterator.hasNext()) {
                        SessionEntry<LocalImageRequest> entry = iterator.next();
                        // A null result becomes a new failure content for each entry. A non-null
                        // failure object is shared by all entries and gets the origin URL as its
                        // raw path.
                        entry.downloadContent = content != null ? content : new DownloadContent(10001);
                        entry.downloadContent.setRawFilePath(session.getOriginUrl());

                        notifyMessage(4, entry);
                        session.remove(iterator);
                    }
                }
            }

        }
    }

    private static class LocalImageLoaderInnerClass{
        /**
         * Created when getInstance first touches this holder class; class initialization runs once
         * across threads.
         */
        static final LocalImageLoader INSTANCE = new LocalImageLoader();
    }
}
