/*
 * Pulls a request code out of an ApiException's data string, hands it to a caller-supplied
 * callback and then consumes the exception. handleApiException chooses a parser by error code. For
 * 101190 it reads a requestCode field from the JSON data. For 121048 and 121060 it checks the URL
 * query parameters found in the data, then a JSON request_code field. Any other code leaves the
 * exception untouched. getUrlByTag splits the data at the first question mark and URL-decodes each
 * key and value into a map. The method returns null once the callback has run, and the exception
 * itself otherwise.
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

/**
 * 下发yodaReqCode操作
 */
public class YodaRequestCodeHandler extends ApiExceptionHandler {


    /**
     * Receives the extracted code; when null, a recognized exception is still consumed, just
     * without anyone being notified.
     */
    private RequestCodeCallbacks codeCallbacks;

    public YodaRequestCodeHandler(Fragment fragment, RequestCodeCallbacks callbacks) {
        super(fragment, null);
        codeCallbacks = callbacks;
    }

    public YodaRequestCodeHandler(FragmentActivity activity, RequestCodeCallbacks callbacks) {
        super(activity, null);
        codeCallbacks = callbacks;
    }

    @Override
    protected ApiException handleApiException(ApiException exception) {
        String yodaRequestCode = null;
        // A null exception, no usable activity or empty data each skip extraction, and the
        // exception is returned as is.
        if (exception != null && getUsableActivity() != null && !TextUtils.isEmpty(exception.data)) {
            if (exception.code == 101190) {
                yodaRequestCode = getAccountApiRequestCode(exception.data);
            } else if (exception.code == 121048 || exception.code == 121060) {
                yodaRequestCode = getVerifyApiRequestCode(exception.data);
            } else {
                return exception;
            }
            // The code handed over can be null when the expected field or parameter is absent; the
            // exception is cleared either way, so a recognized code is always consumed.
            if (codeCallbacks != null) {
                codeCallbacks.requestCodeCallbacks(yodaRequestCode);
            }
            exception = null;
        }
        return exception;
    }

    /**
     * Account接口风控yodaReqCode
     *
     * @param jsonString {"token":"","requestCode":"dghdjsdueoehebs"}
     * @return yodaReqCode
     */
    private String getAccountApiRequestCode(String jsonString) {
        // The data must be a JSON object; a malformed string or a non-object makes the Gson calls
        // throw, and nothing here catches it.
        JsonObject jsonObject = new JsonParser().parse(jsonString).getAsJsonObject();
        if (jsonObject != null && jsonObject.has("requestCode")) {
            return jsonObject.get("requestCode").getAsString();
        }
        return null;
    }

    /**
     * 风控yodaReqCode
     *
     * @param jsonString exception.data
     * @return yodaReqCode,在Url的参数requestCode中或者request_code中
     */
    private String getVerifyApiRequestCode(String jsonString) {
        String url = "";
        // For data containing ...?requestCode=abc&k=v the map holds requestCode to abc, so abc is
        // returned.
        Map<String, String> map = getUrlByTag(jsonString);
        // A requestCode parameter in the URL query wins, then a request_code parameter in the
        // URL query. Otherwise a top-level JSON field request_code is used; its contains check
        // is a plain substring test on the raw data.
        if (map.size() > 0 && map.containsKey("requestCode")) {
            url = map.get("requestCode");
        } else if (map.containsKey("request_code")) {
            url = map.get("request_code");
        } else if (jsonString.contains("request_code")) {
            JsonObject jsonObject = new JsonParser().parse(jsonString).getAsJsonObject();
            // Reached only when the substring test matched; the data must then parse as a JSON
            // object with a request_code member, so {"request_code":"abc"} yields abc.
            url = jsonObject.get("request_code").getAsString();
        } else {
            url = null;
        }
        return url;
    }

    private Map<String, String> getUrlByTag(String jsonString) {
        Map<String, String> map = new HashMap<>();
        try {
            if (jsonString != null) {
                // Limit 2 keeps any later question marks inside the query part.
                String[] strs = jsonString.split("\\?", 2);
                if (strs.length >= 2) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(strs[1]);
                    // A single pair takes the else branch, which builds the same entry one loop
                    // pass would.
                    if (stringBuilder.toString().contains("&")) {
                        String[] keyVal = stringBuilder.toString().split("&");
                        for (int i = 0; i < keyVal.length; i++) {
                            // Only the text between the first and second = is kept, so a=b=c maps
                            // a to b; a pair without = maps its key to an empty string.
                            String[] reqParams = keyVal[i].toString().split("=");
                            if (reqParams.length <= 1) {
                                map.put(URLDecoder.decode(reqParams[0], "UTF-8"), "");
                            } else {
                                map.put(URLDecoder.decode(reqParams[0], "UTF-8"), URLDecoder.decode(reqParams[1], "UTF-8"));
                            }
                        }
                    } else {
                        String[] keyVal = stringBuilder.toString().split("=");
                        if (keyVal.length <= 1) {
                            map.put(URLDecoder.decode(keyVal[0], "UTF-8"), "");
                        } else {
                            map.put(URLDecoder.decode(keyVal[0], "UTF-8"), URLDecoder.decode(keyVal[1], "UTF-8"));
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return map;
    }


    /**
     * Invoked synchronously from handleApiException with the extracted code, which may be null.
     */
    public interface RequestCodeCallbacks {
        public void requestCodeCallbacks(String requestCode);
    }


}
