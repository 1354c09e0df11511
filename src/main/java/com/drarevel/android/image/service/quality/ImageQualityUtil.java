/*
 * Rewrites image URLs so the image server returns a resized or cropped version, and strips those
 * additions to recover the plain URL. addQualityV2 and the Webp variants act only on hosts matched
 * by isMeituan or isTencent. isTencent hosts get a query from tencentCropCloudUrl built from
 * unscaled sizes, while the others get an '@' V2 suffix or a "/{width}.{height}/" V1 path segment.
 * On those paths sizes pass through adjustImageQuality, which multiplies them by the rate of one
 * static AdditionalRateProvider shared by all callers. V2 and isTencent builders convert dp to
 * pixels with dp2px.
 */
package com.drarevel.android.image.service.quality;

import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * 自动计算图片质量。
 */
public class ImageQualityUtil {

    /**
     * Literal path segment that insertQualityV1Parms replaces with a real size and that
     * addQualityV2 and getOriginUrl collapse to V1_SOURCE_SIZE.
     */
    private static final String V1_FORMATTER = "/w.h/";
    /**
     * Marks where a V2 suffix starts; everything from its first occurrence to the end is treated
     * as the suffix.
     */
    private static final String V2_FORMATTER = "@";

    private static final String HTTP_SCHEME = "http";
    private static final String HTTPS_SCHEME = "https";
    /**
     * Anchor for V1 insertion; insertQualityV1Parms replaces every occurrence of it with .net plus
     * the size segment.
     */
    private static final String HOST_SUFFIX = ".net/";
    private static final String V1_SOURCE_SIZE = "/";

    /**
     * Host substrings tested by isMeituan and isTencent; a host matches if it contains either key
     * of its pair.
     */
    private static final String meituanKey1 = "meituan", meituanKey2 = "sankuai", tencentKey1 = "brimelor.cn", tencentKey2 = "myqcloud.com";

    //横图
    public static final int IMAGE_TOP_TAILRO = 1;
    //竖图 不截取
    public static final int IMAGE_LONG_NO_TAILRO = 2;

    /**
     * The default rate of 1 leaves sizes unchanged: 100 times 1 rounds back to 100.
     */
    private static AdditionalRateProvider sAdditionalRateProvider = new AdditionalRateProvider() {
        @Override
        public double getImageQualityRate() {
            return 1;
        }
    };

    /**
     * Null is ignored, so the field never becomes null and adjustImageQuality can call it
     * directly; being static, a replacement affects every later call.
     */
    public static void setAdditionalRateProvider(AdditionalRateProvider provider) {
        if (null == provider) {
            return;
        }

        sAdditionalRateProvider = provider;
    }

    /**
     * 通过V1格式（/{width}.{height}/）来配置图片信息
     *
     * @param url          原图地址
     * @param qualityGuide 宽高信息，如 /{width}.{height}/
     * @return 处理后的图片地址
     */
    public static String addQualityV1(String url, String qualityGuide) {
        // No host check here, so any non-empty URL containing http is rewritten by
        // insertQualityV1Parms.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(qualityGuide)) {
            return url;
        }
        return insertQualityV1Parms(url, qualityGuide);
    }

    /**
     * 通过MAGE_QUALITY_V2来配置图片信息
     *
     * @param url         原图地址
     * @param qualityArgs int[]：图宽 图高 截取方式（1.顶部截取）
     * @return 处理后的图片地址
     */
    public static String addQualityV2(String url, int[] qualityArgs) {

        if (TextUtils.isEmpty(url) || qualityArgs == null || qualityArgs.length < 1) {
            return url;
        }

        // Decoding first lets the scheme, host and '@' checks see percent-encoded characters; the
        // decoded form is what gets returned, even on the early exits below.
        url = Uri.decode(url);
        //必须是网络图片
        if (!url.contains(HTTP_SCHEME) && !url.contains(HTTPS_SCHEME)) {
            return url;
        }
        //必须是中台服务的图片 & 美团图片类  || 图片编辑指令更改
        if (!isMeituan(url) && !isTencent(url)) {
            return url;
        }

        //处理腾讯云图片
        if (isTencent(url)) {
            // isTencent hosts receive the caller's raw args, so the rate from
            // sAdditionalRateProvider is not applied on this path.
            return tencentCropCloudUrl(url, qualityArgs);
        }

        // 复制一份参数，避免修改调用方的数组
        int len = qualityArgs.length;
        // adjustImageQuality scales in place, so working on a copy keeps the caller's array
        // unchanged.
        int[] copyArgs = new int[len];
        System.arraycopy(qualityArgs, 0, copyArgs, 0, len);

        // Example at density 2 and rate 1: {100, 60} gives "@200w_120h_1e_1c_1l". An array of four
        // or more values yields an empty guide, which strips an existing suffix or appends
        // nothing.
        String qualityGuide = revertQualityV2Params(adjustImageQuality(copyArgs));
        // An existing suffix is replaced rather than appended to, so calling this twice still
        // leaves a single suffix.
        if (url.contains(V2_FORMATTER)) {
            url = replaceQualityV2Params(url, qualityGuide);
        } else {
            url = url + qualityGuide;
        }

        if (url.contains(V1_FORMATTER)) {//本身是V1指令的图，顺带解决
            url = url.replace(V1_FORMATTER, V1_SOURCE_SIZE);
        }
        return url;
    }

    /**
     * 添加webp格式，返回图片后缀加上.webp格式
     */
    public static String addWebpSuffix(String originImageUrl) {
        // The lowercase check also leaves ".WEBP" alone. Below API 18 a URL ending in png is
        // returned unchanged; that test has no dot, so any URL ending in those three letters
        // matches.
        if (originImageUrl.toLowerCase().endsWith(".webp")) {
            return originImageUrl;
        } else if (Build.VERSION.SDK_INT < 18 && originImageUrl.toLowerCase().endsWith("png")) {
            return originImageUrl;
        }
        return originImageUrl + ".webp";
    }

    /**
     * 添加webp格式，并且添加质量
     */
    public static String addQualityV1WithWebp(String url, String args) {
        // Unlike addQualityV1, this variant checks the host before inserting sizes.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(args) || !(isMeituan(url) || isTencent(url))) {
            return url;
        }

        if (isTencent(url)) {
            // The V1 string is parsed into two values, so tencentCropCloudUrl takes its
            // rectangular branch.
            return tencentCropCloudUrl(url, args);
        }
        // The size is inserted first and .webp appended last: ".net/abc/img.jpg" with "/100.60/"
        // at rate 1 ends as ".net/100.60/abc/img.jpg.webp".
        return addWebpSuffix(insertQualityV1Parms(url, args));
    }

    /**
     * V2格式的质量和webp的添加
     */
    public static String addQualityAndWebp(String url, int... args) {
        // Passing no values gives an empty array, which the length check returns unchanged.
        return addQualityV2WithWebp(url, args);
    }

    public static String addQualityV2WithWebp(String url, int[] args) {
        if (TextUtils.isEmpty(url) || args.length < 1 || !(isMeituan(url) || isTencent(url))) {
            return url;
        }

        //处理腾讯云图片
        if (isTencent(url)) {
            return tencentCropCloudUrl(url, args);
        }

        // .webp goes on before the '@' suffix, giving endings such as "img.jpg.webp@200w_1l" at
        // density 2.
        url = addWebpSuffix(url);
        return addQualityV2(url, args);
    }

    /**
     * 是否是美团域名
     */
    public static boolean isMeituan(String url) {
        // Uri.getHost returns null when there is no authority, as for a relative path, and the
        // isEmpty check turns that into false; matching is by substring, not by domain suffix.
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        return !TextUtils.isEmpty(host) && (host.contains(meituanKey1) || host.contains(meituanKey2));
    }

    /**
     * 是否是腾讯云域名,含有 pipi.cn 或者 myqcloud.com
     */
    public static boolean isTencent(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        return !TextUtils.isEmpty(host) && (host.contains(tencentKey1) || host.contains(tencentKey2));
    }

    /**
     * 根据参数，拼接图片尺寸
     * 其中参数长度为3时：前两个参数依次为图的宽高，第三个参数为截取方式。
     */
    private static String revertQualityV2Params(int[] qualityArgs) {
        // One value sets width only, two set width and height, and with three the third value
        // picks the variant and is itself neither scaled nor converted. Any other length returns
        // the empty string.
        String qualityGuide = "";
        switch (qualityArgs.length) {
            case 1:
                qualityGuide = "@" + dp2px(qualityArgs[0]) + "w_1l";
                break;
            case 2:
                qualityGuide = "@" + dp2px(qualityArgs[0]) + "w_" + dp2px(qualityArgs[1]) + "h_1e_1c_1l";
                break;
            case 3:
                switch (qualityArgs[2]) {
                    case IMAGE_TOP_TAILRO:
                        qualityGuide = "@" + dp2px(qualityArgs[0]) + "w_" + dp2px(qualityArgs[1]) + "h_1e_1l%7C1sc";
                        break;
                    case IMAGE_LONG_NO_TAILRO:
                        qualityGuide = "@" + dp2px(qualityArgs[0]) + "w_" + dp2px(qualityArgs[1]) + "h_0e_1l";
                        break;
                    default:
                        qualityGuide = "@" + dp2px(qualityArgs[0]) + "w_" + dp2px(qualityArgs[1]) + "h_1e_1l";
                        break;
                }
                break;
            default:
                break;
        }

        return qualityGuide;
    }

    private static String replaceQualityV2Params(String originalString, String qualityGuide) {
        // Takes the text from the first '@' to the end; String.replace then swaps every occurrence
        // of that text, normally just the trailing one.
        String qualityAndFormat = originalString.substring(originalString.indexOf(V2_FORMATTER));
        return originalString.replace(qualityAndFormat, qualityGuide);
    }

    private static String insertQualityV1Parms(String originUrl, String qualityGuide) {
        // 必须是网络图片
        if (!originUrl.contains(HTTP_SCHEME) && !originUrl.contains(HTTPS_SCHEME)) {
            return originUrl;
        }
        // Round trip: "/100.60/" becomes {100, 60}, is scaled (rate 1.5 gives {150, 90}) and is
        // written back as "/150.90/"; "/" or empty becomes "/0.0/".
        int[] sizes = revertQualityStrToArray(qualityGuide);
        sizes = adjustImageQuality(sizes);
        qualityGuide = revertQualityArrayToStr(sizes);
        // An existing placeholder takes priority; otherwise the size is inserted after .net/ only
        // when isNeedAddQualityV1 finds none there yet.
        if (originUrl.contains(V1_FORMATTER)) {
            originUrl = originUrl.replace(V1_FORMATTER, qualityGuide);
        } else if (isNeedAddQualityV1(originUrl)) {
            originUrl = originUrl.replace(HOST_SUFFIX, ".net" + qualityGuide);
        }
        return originUrl;
    }

    //防止服务端宽搞成高，通过 域名.net/path  检测path 是否包含.判断防止重复拼接宽高信息的
    private static boolean isNeedAddQualityV1(String url) {
        if (url.contains(HOST_SUFFIX)) {
            // Only the first segment after the first ".net/" is checked. A dot there, as in
            // "100.60", counts as a size already present, and so does a file name with an
            // extension.
            url = url.substring(url.indexOf(HOST_SUFFIX) + HOST_SUFFIX.length());
            String path = url.split("/")[0];
            return !path.contains(".");
        }
        return false;
    }

    //  /{width}.{height}/ --> {width, height}
    private static int[] revertQualityStrToArray(String quality) {
        int[] args = new int[2];
        Integer width;
        Integer height;
        // Empty or "/" maps to {0, 0}. Otherwise the width is the text from index 1 up to the
        // first '.', and the height runs from after that '.' to just before the last character. A
        // guide with no '.' throws StringIndexOutOfBoundsException, and non-digits throw
        // NumberFormatException.
        if (TextUtils.equals(quality, "/") || TextUtils.isEmpty(quality)) {
            width = 0;
            height = 0;
        } else {
            width = Integer.valueOf(quality.substring(1, quality.indexOf(".")));
            height = Integer.valueOf(quality.substring(quality.indexOf(".") + 1, quality.length() - 1));
        }
        args[0] = width;
        args[1] = height;
        return args;
    }

    //{width,height} --> /{width}.{height}/
    private static String revertQualityArrayToStr(int[] args) {
        String widthAndHeight = "/" + args[0] + "." + args[1] + "/";
        return widthAndHeight;
    }

    private static int[] adjustImageQuality(int[] qualityArgs) {
        if (qualityArgs == null) {
            return qualityArgs;
        }
        double rate = sAdditionalRateProvider.getImageQualityRate();
        // Only the first two entries (width and height) are scaled, so a third mode or quality
        // value stays as is: at rate 1.5, {100, 60, 1} becomes {150, 90, 1}.
        int len = qualityArgs.length < 2 ? qualityArgs.length : 2;
        for (int i = 0; i < len; i++) {
            qualityArgs[i] = (int) Math.round(qualityArgs[i] * rate);
        }
        return qualityArgs;
    }

    public static int dp2px(float dp) {
        // The float result is truncated toward zero: at density 1.5, 10 dp gives 15 px, and 3 dp
        // gives 4.5, stored as 4.
        return (int) applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    private static float applyDimension(int unit, float value, DisplayMetrics metrics) {
        switch (unit) {
            case TypedValue.COMPLEX_UNIT_DIP:
                return TypedValue.applyDimension(unit, value, metrics);
            case TypedValue.COMPLEX_UNIT_SP:
                return TypedValue.applyDimension(unit, value, metrics);
            case 6:
                return value / metrics.density;
            case 7:
                return value / metrics.scaledDensity;
            default:
                return 0;
        }
    }

    /**
     * 根据带图片质量等的参数地址，返回原始图片路径
     *
     * @param imageUrl 带图片质量信息的图片路径
     * @return 原始图片路径
     */
    public static String getOriginUrl(String imageUrl) {
        // Empty input returns "" rather than null.
        if (TextUtils.isEmpty(imageUrl)) {
            return "";
        }
        //兼容v1格式的url截取imageUrl
        if (imageUrl.contains(V1_FORMATTER)) {
            imageUrl = imageUrl.replace(V1_FORMATTER, V1_SOURCE_SIZE);
        }

        //去除@后面的字符
        if (imageUrl.contains(V2_FORMATTER)) {
            // replaceAll treats "@.*" as a regex, removing the first '@' and everything after it,
            // so "img.jpg@200w_1l" becomes "img.jpg".
            return imageUrl.replaceAll(V2_FORMATTER + ".*", "");
        } else {
            return imageUrl;
        }
    }


    /**
     * 给腾讯云的图片添加裁剪比例
     */
    private static String tencentCropCloudUrl(String url, String args) {
        // The parsed string always yields two values, so only the rectangular branch runs; "/" or
        // empty gives {0, 0}.
        return tencentCropCloudUrl(url, revertQualityStrToArray(args));
    }

    private static String tencentCropCloudUrl(String url, int[] args) {
        String sliceugGuide = "";
        // Widths and heights go through dp2px but the third value is appended as given; any other
        // array length appends nothing and returns the URL unchanged.
        switch (args.length) {
            case 1:
                //方形裁剪  ?imageMogr2/thumbnail/100x100|imageMogr2/cut/100x100/gravity/center
                sliceugGuide = "?imageMogr2/thumbnail/" + dp2px(args[0]) + "x" + dp2px(args[0])
                        + "|imageMogr2/cut/" + dp2px(args[0]) + "x" + dp2px(args[0]) + "/gravity/center";
                break;
            case 2:
                //矩形裁剪  ?imageMogr2/thumbnail/40x40|imageMogr2/cut/40x30/gravity/center
                sliceugGuide = "?imageMogr2/thumbnail/" + dp2px(args[0]) + "x" + dp2px(args[1])
                        + "|imageMogr2/cut/" + dp2px(args[0]) + "x" + dp2px(args[1]) + "/gravity/center";
                break;
            case 3:
                //矩形裁剪 并设置质量 ?imageMogr2/thumbnail/40x40|imageMogr2/cut/40x30/gravity/center|imageMogr2/quality/50
                sliceugGuide = "?imageMogr2/thumbnail/" + dp2px(args[0]) + "x" + dp2px(args[1])
                        + "|imageMogr2/cut/" + dp2px(args[0]) + "x" + dp2px(args[1]) + "/gravity/center" +
                        "|imageMogr2/quality/" + args[2];
                break;
            default:
                break;
        }
        return url + sliceugGuide;
    }

}
