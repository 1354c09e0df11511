/*
 * Groups fixed fingerprint-related constants and one mutable static list in a class that cannot be
 * instantiated.
 */
package cn.brimelor.mobile.pipiplayer.config;

import com.meituan.android.common.dfingerprint.collection.models.HashInfo;

import java.util.List;

public class FingerprintConfig {

    /**
     * These hex-digit strings are held only as constants. This class does no computation with
     * them.
     */
    public static final String MODULUS = "97BF0A54D6C6DA44C6C0348080A0CE7C2DA574950C5EEEE9CA56879447BFF310CBCD0C385018F748807F23C34EA1FC96A1920256B85DBC756302A92DEFEC2AFFB729C8010ABD3BC2D466B988A8178D54802794F844BCC0DC5B888ACEE4D15EDA6EE52886C03E81E44AEC762D721C180939DEFE42DFB91C32BA4F38D80AFBB40AA3CB73F527FA21D13410E04D6AAAD298DE84948279A89A7787F256B6FE874097A191A08693A5DC4BED8CFC6672EF4A3B9BEC8A35D92844CA7DB9B48B89495E52AB23F1238A2741A1580AC0FB6C1E1116668401662632DD248ED5BB4D7D270A12406C5F33264076CB0EE70B238AB51B79426728CB3E7F51E451740DAC2B4C4C23";
    public static final String EXPONENT = "010001";

    public static final String key = "YOUR_FINGERPRINT_KEY";
    public static final int MAGIC_NUMER = 10086;

    /**
     * Null until some caller assigns it. This static field is shared by all callers and has no
     * synchronization.
     */
    public static List<HashInfo> imageHashList;

    private FingerprintConfig() {
    }
}
