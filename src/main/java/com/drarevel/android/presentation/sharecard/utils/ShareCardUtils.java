/*
 * Static helpers for a share card. They write a bitmap as PNG into a drarevel folder under the
 * public Pictures directory and ask the media scanner to index a file. They encode text as a QR
 * bitmap with an optional centred logo and cache it as JPEG, render scores and counts as text, and
 * round a bitmap's top corners. The two storage checks share the 3 MiB MIN_DATA_BLOCK_SIZE
 * threshold, and score formatting uses one DecimalFormat per thread. Handled failures come back as
 * null, an empty string or the input bitmap.
 */
package com.drarevel.android.presentation.sharecard.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.drarevel.android.presentation.R;
import com.drarevel.android.presentation.sharecard.WishScoreTypefaceSpan;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class ShareCardUtils {
    /**
     * 保存bitmap到相册
     *
     * @param bm
     * @param picName
     */
    public static String saveBitmapToGallery(Bitmap bm, String picName) {
        // Returns "" when the bitmap is null or the write fails, and null when external storage is
        // unmounted or has less than 3 MiB free; otherwise it returns the saved file's absolute
        // path.
        if (bm == null) {
            return "";
        }
        try {
            if (!hasSdcard()) {
                return null;
            }
            String sdcardPath = Environment.getExternalStoragePublicDirectory
                    (Environment.DIRECTORY_PICTURES) + "/drarevel";

            // isSdcardFull measures free space at the external storage root, not in the Pictures
            // folder itself.
            if (isSdcardFull()) {
                return null;
            }
            /**新建一个File 传入文件夹目录*/
            File file = new File(sdcardPath);
            /**判断文件夹是否存在,如果不存在就创建，否则不创建*/
            if (!file.exists()) {
                /**通过file的mkdirs()方法创建目录中包含却不存在的文件夹*/
                file.mkdirs();
            }

            File targetFile = new File(sdcardPath, picName);
            // 如果存在同名的图片，先删除
            if (targetFile.exists()) {
                targetFile.delete();
            }

            // 保存图片；写入失败时返回空字符串
            FileOutputStream outStream = null;
            try {
                outStream = new FileOutputStream(targetFile);
                // PNG is lossless, so the quality value 100 is ignored; if compress returns false,
                // the method returns "" after the finally block closes the stream.
                if (!bm.compress(Bitmap.CompressFormat.PNG, 100, outStream)) {
                    return "";
                }
                outStream.flush();
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            } finally {
                if (outStream != null) {
                    // An IOException from close escapes to the outer catch, which also returns "".
                    outStream.close();
                }
            }
            return targetFile.getAbsolutePath();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 通知媒体库扫描指定文件。
     * @param contentUri
     */
    public static void sendMediaScanIntent(Context mContext, Uri contentUri) {
        // Asks the system media scanner to index the file at contentUri so gallery apps can see
        // it; mContext must not be null.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(contentUri);
        mContext.sendBroadcast(mediaScanIntent);
    }

    /**
     * 生成二维码
     * content:生成二维码的信息
     * widthPix:宽度
     * heightPix:高度
     */
    public static String createQRImage(Context context, String content, int widthPix, int heightPix,Bitmap logo) {
        // Returns null for a null context, empty content, an encoding or I/O error, or a failed
        // JPEG write; otherwise it returns the cached file's absolute path.
        try {
            if (context == null || TextUtils.isEmpty(content)) {
                return null;
            }
            Map<EncodeHintType, Object> hints = new HashMap<>();
            //设置编码方式
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //指定纠错等级
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // Level H is the highest error correction, which keeps the code readable when the logo
            // covers its centre; MARGIN 1 leaves a quiet zone one module wide.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix,
                    heightPix, hints);
            // Row-major ARGB buffer: pixel (x, y) is at index y * widthPix + x, so with width 300
            // the pixel (2, 1) is index 302. Set modules are opaque black and the others opaque
            // white.
            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * widthPix + x] = 0xff000000;
                    } else {
                        pixels[y * widthPix + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            // addLogo returns null for a zero-sized QR bitmap; bitmap is then null, and the check
            // before compress turns that into a null result.
            if (logo != null) {
                bitmap = addLogo(bitmap, logo);
            }
            File saveFile = null;
            // The external cache is used only when storage is mounted and its root has more than 3
            // MiB usable; otherwise the internal cache directory is used.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){

                File filesDir = Environment.getExternalStorageDirectory();
                if (filesDir != null && filesDir.getUsableSpace() > MIN_DATA_BLOCK_SIZE) {
                    saveFile = context.getExternalCacheDir();
                }
            }
            if (saveFile == null) {
                saveFile = context.getCacheDir();
            }
            if (saveFile == null) {
                return null;
            }

            File QRGallery = new File(saveFile, "qrcode");
            if(QRGallery.exists()){
                // Files older than 5 * 3600 * 1000 = 18,000,000 ms (five hours) are pruned first.
                // Pruning deletes the folder itself when it is empty, so the existence check below
                // must run after it.
                removeExceedChild(QRGallery, 5 * 3600 * 1000);
            }
            if(!QRGallery.exists() || !QRGallery.isDirectory()) {
                QRGallery.mkdirs();
            }
            // Each file is named by the current time in milliseconds, so two images written in the
            // same millisecond share one file.
            File picFile = new File(QRGallery, System.currentTimeMillis() + ".jpg");

            if(bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(picFile))){
                return picFile.getAbsolutePath();
            }

        } catch (WriterException | IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 在二维码中间添加Logo图案
     */
    private static Bitmap addLogo(final Bitmap qrCodeBitmap, final Bitmap logoBm) {
        // A null or zero-sized QR bitmap gives null; a null or zero-sized logo returns the QR
        // bitmap unchanged.
        Bitmap result = null;
        if(qrCodeBitmap == null){
            return null;
        }
        if(logoBm == null){
            return qrCodeBitmap;
        }
        int qrCodeWidth = qrCodeBitmap.getWidth();
        int qrCodeHeight = qrCodeBitmap.getHeight();
        int logoBmWidth = logoBm.getWidth();
        int logoBmHeight = logoBm.getHeight();
        if(qrCodeWidth == 0 || qrCodeHeight == 0){
            return null;
        }
        if(logoBmWidth == 0 || logoBmHeight == 0){
            return qrCodeBitmap;
        }
        // Scales the logo so its width becomes one fifth of the QR width: a 500-pixel code and a
        // 200-pixel logo give rate 0.5, so the logo is drawn 100 pixels wide. Height uses the same
        // rate, which keeps the logo's aspect ratio.
        float rate = (1.0f * qrCodeWidth / 5) / (logoBmWidth);
        Bitmap logoBitmap = Bitmap.createBitmap(qrCodeWidth, qrCodeHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(logoBitmap);
            canvas.drawBitmap(qrCodeBitmap, 0, 0, null);
            // The canvas is scaled about the QR centre and the logo is then placed centred in
            // unscaled coordinates, so it stays centred. With the numbers above, it spans 150 to
            // 350 before scaling and 200 to 300 after.
            canvas.scale(rate, rate, qrCodeWidth / 2, qrCodeHeight / 2);
            canvas.drawBitmap(logoBm, (qrCodeWidth - logoBmWidth) / 2, (qrCodeHeight - logoBmHeight) / 2, null);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
            // If drawing throws, result stays null, and createQRImage then returns null.
            result = logoBitmap;
        } catch (Exception e) {
            e.getStackTrace();
        }
        return result;
    }

    /**
     * 3 * 1024 * 1024 = 3,145,728 bytes. createQRImage needs more usable space than this before it
     * uses the external cache, and checkFull reports storage as full below it.
     */
    private static final long MIN_DATA_BLOCK_SIZE = 3 * 1024 * 1024;

    /**
     * Walks a directory tree and deletes files whose age since last modification exceeds outDate
     * milliseconds. A directory that is empty when listed is deleted itself, so a subfolder
     * emptied during this pass stays until the next call.
     */
    private static void removeExceedChild(final File file, final long outDate) {
        if (file == null || !file.exists() || !file.isDirectory()) {
            return;
        }
        final File[] files = file.listFiles();
        if (files == null || files.length == 0) {
            file.delete();
        } else {
            for (File auxFile : files) {
                if (auxFile.isDirectory()) {
                    removeExceedChild(auxFile, outDate);
                } else if (System.currentTimeMillis() - auxFile.lastModified() > outDate) {
                    auxFile.delete();
                }
            }
        }
    }

    public static void setScoreSpannableString(Context context, TextView textView, double score, boolean isBigText) {
        // The "#.0" pattern keeps one decimal and drops a zero integer part: 7 shows as "7.0" and
        // 0.5 as ".5".
        String scoreStr = mFormatThreadLocal.get().format(score);
        SpannableString ss = new SpannableString(scoreStr);
        // isBigText picks the 24 or 14 text appearance style; both styles and the typeface span
        // below cover the whole string.
        if (isBigText) {
            ss.setSpan(new TextAppearanceSpan(context, R.style.drarevel_sc_score_txt_yellow_24), 0, scoreStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ss.setSpan(new TextAppearanceSpan(context, R.style.drarevel_sc_score_txt_yellow_14), 0, scoreStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ss.setSpan(WishScoreTypefaceSpan.getInstance(context), 0, scoreStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss, TextView.BufferType.SPANNABLE);
    }

    /**
     * DecimalFormat is not thread-safe, so each thread gets its own instance, built on its first
     * get().
     */
    private static final ThreadLocal<DecimalFormat> mFormatThreadLocal = new ThreadLocal<DecimalFormat>() {
        @Override
        protected DecimalFormat initialValue() {
            return new DecimalFormat("#.0");
        }
    };

    /**
     * Above 99,999,999 the count is shown in 亿 (10^8) and above 9999 in 万 (10^4), with one
     * decimal: 123456 gives "12.3万", 150000000 gives "1.5亿" and 99999 rounds to "10.0万". Smaller
     * or negative values print unchanged.
     */
    public static String getWishFormatNum(int num) {
        DecimalFormat df1 = new DecimalFormat("#.0");
        if (num > 99999999) {
            double yi = num / 100000000.0;
            // new BigDecimal(double) keeps the exact binary value, which DecimalFormat then rounds
            // half-even to one decimal place.
            return df1.format(new BigDecimal(yi)) + "亿";
        } else if (num > 9999) {
            double wan = num / 10000.00;
            return df1.format(new BigDecimal(wan)) + "万";
        } else {
            return String.valueOf(num);
        }
    }

    public static boolean hasSdcard() {
        String status = Environment.getExternalStorageState();
        // Only the MEDIA_MOUNTED state counts; read-only or unmounted storage returns false.
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    public static boolean isSdcardFull() {
        String status = Environment.getExternalStorageState();
        // Storage in any state other than mounted counts as full.
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            String filePath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
            return checkFull(filePath);
        } else {
            return true;
        }
    }

    private static boolean checkFull(String filePath) {
        try {
            StatFs statfs = new StatFs(filePath);
            // 存储块的大小
            long blockSize = statfs.getBlockSize();
            // 可用的存储块的个数
            long availaBlock = statfs.getAvailableBlocks();

            // 剩余空间大小
            long availableSpare = availaBlock * blockSize;

            // Both factors are long, so the product cannot overflow int. For example, 700 free
            // blocks of 4096 bytes give 2,867,200 bytes, which is under 3,145,728, so the storage
            // is reported full.
            if (availableSpare < MIN_DATA_BLOCK_SIZE) {
                return true;
            } else {
                return false;
            }
        } catch (Throwable e) {
            // Any failure, such as StatFs rejecting the path, is treated as not full.
            return false;
        }
    }

    /**
     * Treats the input as a count of 万. Above 9999 it is divided by 10000 and shown in 亿 with two
     * decimals, so 12345 gives "1.23亿". Otherwise it stays in 万: 500 gives "500.00万", and 0 gives
     * ".00万" because "#" needs no integer digit.
     */
    public static String  getSumBox(int sumBoxInt) {
        DecimalFormat df1 = new DecimalFormat("#.00");
        if (sumBoxInt > 9999) {
            double y = sumBoxInt / 10000.0;
            return df1.format(new BigDecimal(y)) + "亿";
        } else {
            return df1.format(sumBoxInt) + "万";
        }
    }

    /***
     * 给bitmap添加圆角图片,针对上左 上右切圆角的方式
     * @param bitmap 待处理的bitmap
     * @param radus 圆角的半径
     * @return 处理好的bitmap
     */
    public static Bitmap getTopRadBitmap(Bitmap bitmap, int radus) {
        // Builds a full-size opaque mask with rounded corners and squares off its bottom two
        // corners. It then draws the source through the mask with SRC_IN, so only the top corners
        // are cut. Any exception, such as one from a null bitmap, returns the input unchanged.
        try {
            int mWidth = bitmap.getWidth();
            int mHeight = bitmap.getHeight();
            Bitmap outBitmap = Bitmap.createBitmap(mWidth, mHeight,Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(outBitmap);
            // The canvas starts fully transparent, so pixels outside the mask stay see-through.
            canvas.drawARGB(0, 0, 0, 0);
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(0xff000000);
            RectF rectF = new RectF(0, 0, mWidth, mHeight);
            canvas.drawRoundRect(rectF, radus, radus, paint);
            // 重点在这里，把下面不需要的圆角切除
            clipBottomLeft(canvas, paint, radus, mWidth, mHeight);
            clipBottomRight(canvas, paint, radus, mWidth, mHeight);
            // SRC_IN keeps the source only where the mask has alpha, which leaves the two top
            // corners transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            Rect mRect = new Rect(0, 0, mWidth, mHeight);
            canvas.drawBitmap(bitmap, mRect, mRect, paint);
            return outBitmap;
        } catch (Exception e) {
            return bitmap;
        }
    }

    private static void clipBottomLeft(final Canvas canvas, final Paint paint,
                                       int offset, int bitmapWidth, int bitmapHeight) {
        // Fills the radius-sized square at the bottom-left corner: for a 200 x 100 bitmap with
        // radius 16 it spans (0, 84) to (16, 100).
        Rect block = new Rect(0, bitmapHeight - offset, offset, bitmapHeight);
        canvas.drawRect(block, paint);
    }

    private static void clipBottomRight(final Canvas canvas, final Paint paint,
                                        int offset, int bitmapWidth, int bitmapHeight) {
        // Mirrors the bottom-left block: for the same 200 x 100 bitmap it spans (184, 84) to (200,
        // 100).
        Rect block = new Rect(bitmapWidth - offset, bitmapHeight - offset,
                bitmapWidth, bitmapHeight);
        canvas.drawRect(block, paint);
    }

}
