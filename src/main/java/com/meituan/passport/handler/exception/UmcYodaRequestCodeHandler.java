/*
 * Pulls a request code, and for one error code a ticket, out of the data of selected ApiExceptions
 * and hands them to RequestCodeCallbacks instead of FailedCallbacks. Code 101190 reads requestCode
 * and ticket from a JSON object; codes 121048 and 121060 read requestCode from a URL query string,
 * falling back to a JSON request_code field. A matched code ends the chain; other codes, empty
 * data or no usable activity let it continue.
 */
package com.meituan.passport.handler.exception;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.passport.exception.ApiException;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class UmcYodaRequestCodeHandler extends ApiExceptionHandler {

    /**
     * Held strongly, unlike the FailedCallbacks of the base class.
     */
    private RequestCodeCallbacks codeCallbacks;
    public UmcYodaRequestCodeHandler(Fragment fragment, RequestCodeCallbacks callbacks) {
        // Passing null makes getCallbacks return null for this handler.
        super(fragment, null);
        this.codeCallbacks = callbacks;
    }

    public UmcYodaRequestCodeHandler(FragmentActivity activity, RequestCodeCallbacks callbacks) {
        super(activity, null);
        this.codeCallbacks = callbacks;
    }

    @Override
    protected ApiException handleApiException(ApiException e) {
        if(e == null || getUsableActivity() == null||TextUtils.isEmpty(e.data)){
            return e;
        }
        String requestcode = null;
        String securityTicket = null;
        if (e.code == 101190) {
            requestcode = getAccountApiRequestCode(e.data);
            securityTicket = getAccountApiTicket(e.data);
        } else if (e.code == 121048 || e.code == 121060) {
            requestcode = getVerifyApiRequestCode(e.data);
        }else {
            return e;
        }

        // The exception is consumed even when no callback is set or the extracted values are null;
        // the ticket stays null for codes 121048 and 121060.
        if(codeCallbacks != null)
            codeCallbacks.requestCodeCallbacks(requestcode,securityTicket);
        return null;
    }

    /**
     * Tries the query parameter first; the JSON fallback runs only when the text contains
     * request_code anywhere, and Gson parse errors there are not caught.
     */
    private String getVerifyApiRequestCode(String requestUrl) {
        Map<String, String> urlMap = getUrlByTag(requestUrl);
        if (urlMap.size() > 0 && urlMap.containsKey("requestCode")) {
            return urlMap.get("requestCode");
        } else if (requestUrl.contains("request_code")) {
            JsonParser parser = new JsonParser();
            JsonObject json = parser.parse(requestUrl).getAsJsonObject();
            return json.get("request_code").getAsString();
        }
        return null;
    }

    /**
     * The data must parse as a JSON object; Gson throws on malformed text or another JSON type,
     * and that exception leaves handleApiException uncaught.
     */
    private String getAccountApiRequestCode(String requestUrl) {
        JsonParser parser = new JsonParser();
        JsonObject json = parser.parse(requestUrl).getAsJsonObject();
        if (json != null && json.has("requestCode")) {
            return json.get("requestCode").getAsString();
        }
        return null;
    }

    private String getAccountApiTicket(String requestUrl) {
        JsonParser parser = new JsonParser();
        JsonObject json = parser.parse(requestUrl).getAsJsonObject();
        if (json != null && json.has("ticket")) {
            return json.get("ticket").getAsString();
        }
        return null;
    }

    /**
     * Parses the part after the first question mark into decoded key/value pairs. Example:
     * page?requestCode=ab%2Bc&x gives requestCode=ab+c and x with an empty value. A pair keeps
     * only the text between its first and second equals sign; null input or no question mark gives
     * an empty map.
     */
    private Map<String, String> getUrlByTag(String url) {
        Map<String, String> params = new HashMap<>();
        // Any exception, such as a malformed percent escape, is swallowed and the pairs gathered
        // so far are returned.
        try {
            if (url == null) {
                return params;
            }
            String[] urlParts = url.split("\\?", 2);
            if (urlParts.length < 2) {
                return params;
            }

            StringBuilder paramsSB = new StringBuilder();
            paramsSB.append(urlParts[1]);
            if (paramsSB.toString().contains("&")) {
                String[] keyValues = paramsSB.toString().split("&");
                for (int i = 0; i < keyValues.length; i++) {
                    String[] keyValue = keyValues[i].toString().split("=");
                    if (keyValue.length <= 1) {
                        params.put(URLDecoder.decode(keyValue[0], "UTF-8"), "");
                    } else {
                        params.put(URLDecoder.decode(keyValue[0], "UTF-8"), URLDecoder.decode(keyValue[1], "UTF-8"));
                    }
                }
            } else {
                String[] keyValue = paramsSB.toString().split("=");
                if (keyValue.length <= 1) {
                    params.put(URLDecoder.decode(keyValue[0], "UTF-8"), "");
                } else {
                    params.put(URLDecoder.decode(keyValue[0], "UTF-8"), URLDecoder.decode(keyValue[1], "UTF-8"));
                }
            }
        } catch (Exception ignored) {
        }
        return params;
    }

    /**
     * Receives the extracted request code and ticket; either may be null.
     */
    public interface RequestCodeCallbacks {
        void requestCodeCallbacks(String requestCode, String requestTicket);
    }
}
