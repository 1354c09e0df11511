/*
 * Lets scripts send GET and POST requests through an MApiService and get the outcome back through
 * a PCSCallback. The four bridge methods differ only in the HTTP verb and in whether the V2 flag
 * is set. Each one appends the params object to the URL as query parameters, and V2 calls also
 * copy a headers object onto the request. Every request then goes through exec, which lazily
 * creates one static service shared by all instances, tags the request, and turns the response
 * into a JSON success or failure. The V2 flag also changes how a successful body is returned: as
 * raw text under data rather than as a parsed object.
 */
package com.dianping.picasso.commonbridge;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dianping.apache.http.NameValuePair;
import com.dianping.apache.http.message.BasicNameValuePair;
import com.dianping.archive.DPObject;
import com.dianping.dataservice.RequestHandler;
import com.dianping.dataservice.mapi.BasicMApiRequest;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.dataservice.mapi.MApiService;
import com.dianping.dataservice.mapi.impl.DefaultMApiService;
import com.dianping.dataservice.mapi.impl.MapiProtocol;
import com.dianping.jscore.model.JSONBuilder;
import com.dianping.picassocontroller.annotation.PCSBMethod;
import com.dianping.picassocontroller.annotation.PCSBModule;
import com.dianping.picassocontroller.bridge.PCSCallback;
import com.dianping.picassocontroller.vc.PCSHost;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@PCSBModule(name = "mapi", stringify = true)
public class MapiModule {

    /**
     * Shared by every module instance. It stays null until exec builds a default one or
     * setMapiService supplies one, and is then reused for all later requests.
     */
    private static MApiService mapiService;

    @PCSBMethod(name = "fetch")
    public void fetch(PCSHost host, JSONObject args, PCSCallback callback) {
        innerFetch(host, args, callback, false);
    }

    @PCSBMethod(name = "fetchV2")
    public void fetchV2(PCSHost host, JSONObject args, PCSCallback callback) {
        innerFetch(host, args, callback, true);
    }

    private void innerFetch(final PCSHost host, JSONObject args, final PCSCallback callback, boolean isMApiV2) {
        String urlStr = args.optString("url");
        // optInt gives 0 when the key is absent, so caching stays off unless a nonzero value is
        // sent; for example, 1 selects CacheType.NORMAL.
        int cacheType = args.optInt("mapi_cacheType");

        JSONObject params = args.optJSONObject("params");
        Uri.Builder b = Uri.parse(urlStr).buildUpon();
        if (params != null) {
            for (Iterator<String> iterator = params.keys(); iterator.hasNext(); ) {
                String key = iterator.next();
                // optString turns non-string values into text, so {"page":2} appends page=2 after
                // any query the url already carries.
                String value = params.optString(key);
                b.appendQueryParameter(key, value);
            }
        }

        MApiRequest mApiReq = BasicMApiRequest.mapiGet(b.toString(), (cacheType == 0) ? CacheType.DISABLED : CacheType.NORMAL);
        // Adding Headers
        if (isMApiV2) {
            // Headers are copied only for V2 calls, and each header value is sent in its string
            // form.
            JSONObject jsonHeaders = args.optJSONObject("headers");
            if (jsonHeaders != null) {
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                for (Iterator<String> iterator = jsonHeaders.keys(); iterator.hasNext(); ) {
                    String key = iterator.next();
                    String value = jsonHeaders.optString(key);
                    pairs.add(new BasicNameValuePair(key, value));
                }
                mApiReq.addHeaders(pairs);
            }
        }
        Context context = host.getContext();
        // The application context is passed so that a service built from it in exec, which lives
        // in the static field, is not tied to this host.
        exec(context.getApplicationContext(), mApiReq, callback, isMApiV2);
    }

    @PCSBMethod(name = "post")
    public void post(PCSHost host, JSONObject args, PCSCallback callback) {
        innerPost(host, args, callback, false);
    }

    @PCSBMethod(name = "postV2")
    public void postV2(PCSHost host, JSONObject args, PCSCallback callback) {
        innerPost(host, args, callback, true);
    }

    private void innerPost(PCSHost host, JSONObject args, final PCSCallback callback, boolean isMApiV2) {
        String urlStr = args.optString("url");

        JSONObject params = args.optJSONObject("params");
        JSONObject body = args.optJSONObject("body");
        Uri.Builder b = Uri.parse(urlStr).buildUpon();

        // params
        if (params != null) {
            for (Iterator<String> iterator = params.keys(); iterator.hasNext(); ) {
                String key = iterator.next();
                String value = params.optString(key);
                b.appendQueryParameter(key, value);
            }
        }
        // body
        List<String> kvs = new ArrayList<String>();
        if (body != null && body.length() > 0) {
            try {
                for (Iterator<String> iterator = body.keys(); iterator.hasNext(); ) {
                    String key = iterator.next().toString();
                    // get runs before either add, so if it throws, the loop stops with only whole
                    // pairs collected and the request is still sent with them.
                    Object value = body.get(key);
                    kvs.add(key);
                    kvs.add(value.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        MApiRequest mApiReq = BasicMApiRequest.mapiPost(b.toString(), kvs.toArray(new String[kvs.size()]));
        // header
        if (isMApiV2) {
            JSONObject jsonHeaders = args.optJSONObject("headers");
            if (jsonHeaders != null) {
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                for (Iterator<String> iterator = jsonHeaders.keys(); iterator.hasNext(); ) {
                    String key = iterator.next();
                    String value = jsonHeaders.optString(key);
                    pairs.add(new BasicNameValuePair(key, value));
                }
                mApiReq.addHeaders(pairs);
            }
        }

        Context context = host.getContext();
        exec(context.getApplicationContext(), mApiReq, callback, isMApiV2);
    }


    /**
     * Every request goes through this method. Each handler method below ends in a single
     * sendSuccess or sendFail call on the callback.
     */
    private void exec(final Context context, MApiRequest req, final PCSCallback callback, final boolean isMApiV2) {
        if (mapiService == null) {
            mapiService = new DefaultMApiService(context);
        }

        // Every request, GET or POST, V1 or V2, carries the header picasso: no-js, added after any
        // headers the script supplied.
        List<NameValuePair> heads = new ArrayList<NameValuePair>();
        heads.add(new BasicNameValuePair("picasso", "no-js"));
        req.addHeaders(heads);

        mapiService.exec(req, new RequestHandler<MApiRequest, MApiResponse>() {
            @Override
            public void onRequestFinish(MApiRequest md, MApiResponse r) {
                // A finished request whose result is missing or is not a DPObject is still
                // reported as a failure, with the message's content and status code when a message
                // is present.
                if (r == null || r.result() == null || !(r.result() instanceof DPObject)) {
                    if (r == null || r.message() == null) {
                        callback.sendFail(new JSONBuilder().put("errMsg", "MApiResponse is null").toJSONObject());
                    } else {
                        callback.sendFail(new JSONBuilder().put("errMsg", r.message().content())
                                .put("errCode", r.message().statusCode()).toJSONObject());
                    }
                } else {
                    DPObject body = (DPObject) r.result();
                    // The payload text comes from the data field or, when that is empty, from
                    // joining the pieces of the string-array field in order.
                    String resultJson = stringFor64(body.getString("data"), body.getStringArray("fuck64kdatalist"));
                    // V2 falls back further to the datalist field and returns the text unparsed
                    // under data, so malformed JSON still counts as success; V1 parses the text
                    // and fails with the parser's message instead.
                    if (isMApiV2) {
                        if (TextUtils.isEmpty(resultJson)) {
                            resultJson = body.getString("datalist");
                        }
                        JSONObject result = new JSONObject();
                        try {
                            result.put("data", resultJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callback.sendSuccess(result);
                    } else {
                        try {
                            JSONObject resultJsonObj;
                            // An empty payload gives an empty object rather than a parse error.
                            if (TextUtils.isEmpty(resultJson)) {
                                resultJsonObj = new JSONObject();
                            } else {
                                resultJsonObj = new JSONObject(resultJson);
                            }
                            callback.sendSuccess(resultJsonObj);
                        } catch (JSONException e) {
                            callback.sendFail(new JSONBuilder().put("errMsg", e.getMessage()).toJSONObject());
                        }
                    }
                }
            }

            @Override
            public void onRequestFailed(MApiRequest md, MApiResponse r) {
                // When a message is present, its data text is parsed into the info object. If
                // parsing fails, info stays empty, and title and flag are added either way.
                if (r.message() != null) {
                    JSONObject info = new JSONObject();
                    if (!TextUtils.isEmpty(r.message().data())) {
                        try {
                            info = new JSONObject(r.message().data());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        info.put("title", r.message().title());
                        info.put("flag", r.message().flag());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.sendFail(new JSONBuilder().put("errMsg", r.message().content())
                            .put("errCode", r.message().statusCode()).put("info", info).toJSONObject());
                } else if (r.rawData() != null) {
                    try {
                        DPObject body = (DPObject) MapiProtocol.getResult(MapiProtocol.decrypt(r.rawData()));
                        String resultJson = stringFor64(body.getString("data"), body.getStringArray("fuck64kdatalist"));
                        JSONObject resultObj;
                        if (TextUtils.isEmpty(resultJson)) {
                            resultObj = new JSONObject();
                        } else {
                            resultObj = new JSONObject(resultJson);
                        }
                        callback.sendFail(new JSONBuilder().put("errMsg", resultObj.optString("content"))
                                .put("errCode", resultObj.optInt("code")).put("info", resultObj).toJSONObject());
                    } catch (Exception e) {
                        callback.sendFail(new JSONBuilder().put("errMsg", e.getMessage()).toJSONObject());
                    }
                } else {
                    callback.sendFail(new JSONBuilder().put("errMsg", "MApiResponse is null").toJSONObject());
                }
            }
        });
    }


    /**
     * Returns first when it is non-null and non-empty; otherwise it joins the pieces of second.
     * For example, an empty first with pieces {"a": and 1} gives {"a":1}. When both are empty it
     * returns an empty string, never null.
     */
    private static String stringFor64(String first, String[] second) {
        if (!TextUtils.isEmpty(first)) {
            return first;
        }
        if (second != null && second.length > 0) {
            StringBuilder builder = new StringBuilder();
            for (int len = 0; len < second.length; len++) {
                builder.append(second[len]);
            }
            return builder.toString();
        }
        return "";
    }

    /**
     * Replaces the shared service for all instances. If set before the first request, exec does
     * not build a default one.
     */
    public static void setMapiService(MApiService mapiService) {
        MapiModule.mapiService = mapiService;
    }

}
