/*
 * Converts between packed ARGB pixel arrays and one-byte gray arrays, row by row with no padding.
 * getYUVData and yuv2Pixels are inverses for gray pixels: a gray level v maps to and from v*65793,
 * which is 0x010101, placing v in all three color bytes. convertRGBToByte and convertByteToRGB do
 * the same job with a weighted average and with shifts. generateTestBitmap turns yuv2Pixels output
 * into a Bitmap, and saveBitmap writes it as a PNG under external storage.
 */
package com.google.zxing.client.android;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片数据转换工具
 *
 */
final class ImageUtil {

    private static double bWeight = 1.0D / 3;
    private static double gWeight = 1.0D / 3;
    private static double rWeight = 1.0D / 3;

    /**
     * 根据像素数据获取其YUV(NV21)对应的数据
     * @param pix 像素数据
     * @param width 数据宽度
     * @param height 数据高度
     * @return YUV(NV21)数据
     */
    static byte[] getYUVData(int[] pix, int width, int height) {
        // 仅存储Y值(亮度，即灰度)
        final byte[] yuv = new byte[width*height];
        // yIndex grows by width per row, so it always equals offset; the output is only the
        // width*height luminance plane, and pix needs at least that many entries.
        int yIndex = 0;
        // 注意：YUV(NV21)数据需要先存储Y数据，也就是亮度(灰度)数据，[yIndex += width]即逐行读取
        for (int j = 0; j < height; j++) {
            int offset = j * width;
            for (int i = 0; i < width; i++) {
                int pixel = pix[yIndex + i];
                // Dividing the 24-bit color by 0x010101 returns v exactly when r=g=b=v, e.g.
                // 128*65793/65793 = 128; other colors give a value near the red byte, e.g.
                // (200,100,50) gives 13132850/65793 = 199.
                int r = (pixel & 0x00ffffff) / 65793 & 0xff;
                yuv[offset + i] = (byte) r;
            }
            yIndex += width;
        }
        return yuv;
    }


    /**
     * 解码YUV(NV21)数据生成像素数组，原理与方法getYUVData(int[] pix, int width, int height)类似，
     * 此算法为逆向计算，由YUV(NV21)数据计算出像素数据RGB值，存再int []像素数据数组中。
     * @param yuv YUV(NV21)数据
     * @param width 数据宽度
     * @param height 数据高度
     * @return 生成的像素数据数组
     */
    static int[] yuv2Pixels(byte[] yuv, int width, int height) {
        int[] pix = new int[width*height];
        int yIndex = 0;
        // 逐行读取Y(灰度)数据，将灰度值同时写入R、G、B三个通道，保存在int数组中
        for (int j = 0; j < height; j++) {
            int offset = j * width;
            for (int i = 0; i < width; i++) {
                // The 0xff mask reads the stored byte as 0..255 before multiplying, e.g. byte -1
                // becomes 255 and yields 0xffffffff; without it a negative byte would set bits in
                // every channel.
                pix[offset + i] = (yuv[yIndex + i] & 0xff) * 65793 | 0xff000000;
            }
            yIndex += width;
        }
        return pix;
    }

    /**
     * 获取灰度值数据
     * @param pix 像素数据
     * @return byte [灰度值
     */
    static byte[] convertRGBToByte(int[] pix) {
        double[] wgt = new double[] {rWeight, gWeight, bWeight};
        int len = pix.length;
        double rWgt = wgt[0];
        double gWgt = wgt[1];
        double bWgt = wgt[2];
        byte[] temp = new byte[len];
        for (int k = 0; k < len; k++) {
            int mpx = pix[k];
            int r = (mpx & 0x00ff0000) >> 16;
            int g = (mpx & 0x0000ff00) >> 8;
            int b = mpx & 0x000000ff;
            // Adding 0.5 rounds to the nearest value before the cast truncates, e.g. (200,100,50)
            // gives 116.67 + 0.5, stored as 117; results above 127 are stored as negative bytes.
            temp[k] = (byte) (r * rWgt + g * gWgt + b * bWgt + 0.5D);
        }
        return temp;
    }

    /**
     * 根据灰度值数据进行解码，转换成像素值
     * @param data 灰度值数据
     * @return 像素值
     */
    static int[] convertByteToRGB(byte[] data) {
        int len = data.length;
        int [] dst = new int[len];
        for (int index = 0; index < len; index++) {
            int gray = data[index] & 0xff;
            // Same gray replication as yuv2Pixels, using shifts instead of a multiply; the output
            // is always opaque and as long as the input.
            dst[index] = 0xff000000 | gray << 16 | gray << 8 | gray;
        }
        return dst;
    }

    //--------------------------------------------------------------------------------------------
    //------------------------------------  for test  --------------------------------------------
    //--------------------------------------------------------------------------------------------

    /**
     * 将YUV数据生成并保存成 Bitmap 图片，用于测试验证
     * @param data YUV数据
     * @param width 数据宽度
     * @param height 数据高度
     * @param file 存储 Bitmap 的文件路径
     */
    public void generateTestBitmap(byte[] data, int width, int height, String file) {
        int[] pix = yuv2Pixels(data, width, height);
        Bitmap bitmap = Bitmap.createBitmap(pix, 0, width, width, height, Bitmap.Config.ARGB_8888);
        System.out.printf("开始存储图片，图片大小为%d\n", bitmap.getAllocationByteCount());
        try {
            saveBitmap(bitmap, file);
            System.out.printf("图片存储成功\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将生成的 Bitmap 存储到存储卡中
     * @param bitmap Bitmap 图片
     * @param file 文件名
     * @throws IOException 文件操作时操作可能异常情况
     */
    private void saveBitmap(Bitmap bitmap, String file) throws IOException {
        // file is joined to the external storage root with a slash, so it must be a relative name;
        // an existing file is deleted first so the new PNG replaces it.
        String fName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + file;
        File f = new File(fName);
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 90, out)) {
                out.flush();
                out.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
