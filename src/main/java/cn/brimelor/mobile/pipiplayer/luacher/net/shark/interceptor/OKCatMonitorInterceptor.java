/*
 * Monitoring interceptor that maps each NV response. For a 2xx status it decodes the body
 * (gunzipping when Content-Encoding is gzip), classifies it into a business code, and stores the
 * Date header in BaseConfig.serverTime. The code is set on the rebuilt response. getCode and
 * getBodyStr are public static helpers, and any failure inside the mapping is swallowed.
 */
package cn.brimelor.mobile.pipiplayer.luacher.net.shark.interceptor;

import android.text.TextUtils;

import cn.brimelor.mobile.pipiplayer.config.BaseConfig;

import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;

public class OKCatMonitorInterceptor  implements RxInterceptor {

    /**
     * Business codes: 9000 is success, 9994 is a JSON object with "error", 9995 is a body of at
     * least 1 MiB, and 9998 is undecodable or not a JSON object.
     */
    private static final int CODE_BUSINESS_SUCCESS = 9000;

    private static final int CODE_SERVER_LOGIC_EORROR = 9994;

    private static final int CODE_DATA_TOO_LONG = 9995;
    private static final int CODE_JSON_PARSER_FAIL = 9998;
    public static final String CONTENTENCODING = "Content-Encoding";


    private static final int _1MB = 1024 * 1024;
    private static final int DEFAULT_BUFFER_SIZE = 1024 * 4;


    public static final String CONTENTTYPE_SUBTYPE = "Json";

    /**
     * Checks run in order: size, then decoding, then JSON parsing. A 2 MiB body returns 9995
     * without being parsed. {"error":{}} gives 9994, {"data":1} gives 9000, and "[1]" gives 9998
     * because JSONObject rejects arrays.
     */
    public static int getCode(byte[] result, Charset charset, String encoding) {
        if (result.length >= _1MB) {
            // data too big
            return CODE_DATA_TOO_LONG;
        }

        String data = getBodyStr(result, charset, encoding);
        if (data == null) {
            // json parser exception
            return CODE_JSON_PARSER_FAIL;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("error")) {
                // server logic error
                return CODE_SERVER_LOGIC_EORROR;
            } else {
                // success
                return CODE_BUSINESS_SUCCESS;
            }
        } catch (JSONException e) {
            // json parser exception
            return CODE_JSON_PARSER_FAIL;
        }
    }

    /**
     * Only a gzip Content-Encoding triggers decompression. Other bodies are decoded with the given
     * charset, and any exception, including bad gzip data, returns null.
     */
    public static String getBodyStr(byte[] result, Charset charset, String encoding) {
        try {
            if (encoding != null && encoding.equalsIgnoreCase("gzip")) {
                return getGzipString(result);
            } else {
                return new String(result, charset);
            }
        } catch (Exception e) {
            // ungzip process exception
            return null;
        }
    }

    /**
     * The gzip stream is closed in finally even when decoding throws. The exception then reaches
     * getBodyStr, which turns it into null.
     */
    private static String getGzipString(byte[] data) throws IOException {
        String stringResult;
        GZIPInputStream gzipInputStream = null;
        try {
            gzipInputStream = new GZIPInputStream(new ByteArrayInputStream(data));
            StringWriter writer = new StringWriter();
            InputStreamReader reader = new InputStreamReader(gzipInputStream, Charset.forName("UTF_8"));
            copy(reader, writer);
            stringResult = writer.toString();
        } finally {
            if (gzipInputStream != null) {
                gzipInputStream.close();
            }
        }
        return stringResult;
    }

    /**
     * Returns -1 when more than Integer.MAX_VALUE characters were copied; getGzipString does not
     * use the count.
     */
    private static int copy(Reader input, Writer output) {
        long count = copyLarge(input, output);
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    /**
     * Wraps IOException in a RuntimeException so copy needs no throws clause; getBodyStr still
     * catches it as an Exception.
     */
    private static long copyLarge(Reader input, Writer output) throws RuntimeException {
        try {
            char[] buffer = new char[DEFAULT_BUFFER_SIZE];
            long count = 0;
            int n;
            while (-1 != (n = input.read(buffer))) {
                output.write(buffer, 0, n);
                count += n;
            }
            return count;
        } catch (IOException ioException) {
            throw new RuntimeException(ioException);
        }
    }

    @Override
    public Observable<Response> intercept(RxChain chain) {
        return chain.proceed(chain.request()).map(new Func1<Response, Response>() {

            @Override
            public Response call(Response response) {
                Response.Builder builder = response.newBuilder();
                try {
                    int statusCode = response.statusCode();
                    // Integer division selects 200–299 (for example 204 / 100 == 2). Other
                    // statuses pass through without a business code.
                    if (statusCode / 100 == 2) {

                        String encoding = response.headers().get(CONTENTENCODING);
                        int bizCode = getCode(response.result(), Charset.forName("UTF-8"), encoding);
                        // The Date header is stored as its raw string, overwritten by each
                        // successful response that carries one.
                        String time = response.headers().get("Date");
                        if (!TextUtils.isEmpty(time)) {
                            BaseConfig.serverTime = time;
                        }
                        builder.businessCode(bizCode);
                    }
                } catch (Throwable t) {
                }
                // Reached after any failure as well, so the response keeps its original data and
                // lacks a business code if the failure came before businessCode.
                return builder.build();
            }
        });
    }
}
