/*
 * Static helpers for the client builders that extend this class. One builds a printable user agent
 * from device and build fields. The other two set the supported protocols on a given OkHttpClient
 * and, in published builds, a certificate pin. Each setter returns the same client it receives, so
 * calls can be chained.
 */
package cn.brimelor.mobile.pipiplayer.luacher.net;

import android.os.Build;
import android.text.TextUtils;

import cn.brimelor.mobile.pipiplayer.config.BaseConfig;
import cn.brimelor.mobile.pipiplayer.utils.MovieUtils;

import com.squareup.okhttp.CertificatePinner;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class DrarevelHttpClientAgent {

    /**
     * The single %s receives the dash-joined device string built in userAgent().
     */
    private static final String USER_AGENT = "AiMovie /%s";

    public static final String userAgent() {
        // Height comes before width, and every free-text field is passed through
        // urlEncodeIfNeeded. For example, brand "Xiaomi", release "9", product "cepheus" and a
        // 2340x1080 screen at 440 dpi give "Xiaomi-9-cepheus-2340x1080-440-…".
        String UA = String.format("%s-%s-%s-%dx%d-%d-%s-%d-%s-%s",
                urlEncodeIfNeeded(Build.BRAND),
                urlEncodeIfNeeded(Build.VERSION.RELEASE),
                urlEncodeIfNeeded(Build.PRODUCT),
                BaseConfig.height,
                BaseConfig.width,
                BaseConfig.densityDpi,
                urlEncodeIfNeeded(BaseConfig.versionName),
                BaseConfig.versionCode,
                urlEncodeIfNeeded(BaseConfig.deviceId),
                urlEncodeIfNeeded(BaseConfig.channel));
        return String.format(USER_AGENT, UA);
    }

    private static String urlEncodeIfNeeded(String text) {
        // Null and empty values skip encoding and are returned as they are, so String.format
        // prints null as "null". Text that is already printable ASCII is also left alone.
        return (!TextUtils.isEmpty(text) && containsInvalidChar(text)) ? URLEncoder.encode(text) : text;
    }

    private static boolean containsInvalidChar(String text) {
        int len = text.length();
        for (int i = 0; i < len; ++i) {
            char c = text.charAt(i);
            // The octal constants are 31 and 127. Control characters, DEL and anything above ASCII
            // trigger encoding; for example "é" (233) does, while "-" does not. OkHttp rejects
            // header values containing such characters.
            if (c <= '\037' || c >= '\177') {
                return true;
            }
        }
        return false;
    }

    protected static OkHttpClient setProtocols(OkHttpClient httpClient) {
        List<Protocol> protocolList = new ArrayList<>();
        // OkHttp requires HTTP_1_1 in the protocol list. The other two entries allow those
        // protocols when the server negotiates them.
        protocolList.add(Protocol.HTTP_1_1);
        protocolList.add(Protocol.SPDY_3);
        protocolList.add(Protocol.HTTP_2);
        httpClient.setProtocols(protocolList);

        return httpClient;
    }

    protected static OkHttpClient configurePublicKeyPinning(OkHttpClient httpClient) {
        // Unpublished builds skip pinning, so their connections to matching hosts are not checked
        // against the pin.
        if (!MovieUtils.isUnPublishedVersion()) {
            httpClient.setCertificatePinner(
                    new CertificatePinner.Builder()
                            .add("*.meituan.com", "sha1/tFVQFINFH+6MoKEM9a/eOkxeEVk=")
                            .build());
        }
        return httpClient;
    }
}
