// Part of the stand-in for the in-house Retrofit fork (no served package): reads one interface method's
// annotations and builds its Request from the call's arguments.
package com.sankuai.meituan.retrofit2;

import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.DELETE;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FieldMap;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.HEAD;
import com.sankuai.meituan.retrofit2.http.HTTP;
import com.sankuai.meituan.retrofit2.http.HeaderMap;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.PUT;
import com.sankuai.meituan.retrofit2.http.Path;
import com.sankuai.meituan.retrofit2.http.Query;
import com.sankuai.meituan.retrofit2.http.QueryMap;
import com.sankuai.meituan.retrofit2.http.Url;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Map;

final class ServiceMethod {
    final String httpMethod;
    final String relativeUrl;
    final boolean formEncoded;
    final CallAdapter<?> callAdapter;
    final Type responseType;
    final Converter<ResponseBody, ?> responseConverter;
    private final Retrofit retrofit;
    private final Method method;
    private final Annotation[][] parameterAnnotations;

    ServiceMethod(Retrofit retrofit, Method method) {
        this.retrofit = retrofit;
        this.method = method;
        String m = null;
        String url = null;
        boolean form = false;
        for (Annotation a : method.getAnnotations()) {
            if (a instanceof GET) {
                m = "GET";
                url = ((GET) a).value();
            } else if (a instanceof POST) {
                m = "POST";
                url = ((POST) a).value();
            } else if (a instanceof PUT) {
                m = "PUT";
                url = ((PUT) a).value();
            } else if (a instanceof DELETE) {
                m = "DELETE";
                url = ((DELETE) a).value();
            } else if (a instanceof HEAD) {
                m = "HEAD";
                url = ((HEAD) a).value();
            } else if (a instanceof HTTP) {
                m = ((HTTP) a).method();
                url = "";
            } else if (a instanceof FormUrlEncoded) {
                form = true;
            }
        }
        if (m == null) {
            throw new IllegalArgumentException("HTTP method annotation is required on " + method);
        }
        httpMethod = m;
        relativeUrl = url;
        formEncoded = form;
        parameterAnnotations = method.getParameterAnnotations();
        callAdapter = retrofit.callAdapter(method.getGenericReturnType(), method.getAnnotations());
        responseType = callAdapter.responseType();
        if (responseType == ResponseBody.class) {
            responseConverter = null;
        } else if (responseType == Void.class) {
            responseConverter = null;
        } else {
            responseConverter = retrofit.responseBodyConverter(responseType, method.getAnnotations());
        }
    }

    @SuppressWarnings("unchecked")
    <R> Object adapt(Call<R> call) {
        return callAdapter.adapt(call);
    }

    Object toResponseBody(ResponseBody body) throws IOException {
        if (responseType == ResponseBody.class) {
            return body;
        }
        if (responseType == Void.class) {
            body.close();
            return null;
        }
        try {
            return responseConverter.convert(body);
        } catch (RuntimeException | IOException e) {
            throw new com.sankuai.meituan.retrofit2.exception.ConversionException("Conversion failed: " + e, e);
        } finally {
            body.close();
        }
    }

    @SuppressWarnings("unchecked")
    Request toRequest(Object[] args) throws IOException {
        String path = relativeUrl;
        String fullUrl = null;
        StringBuilder query = new StringBuilder();
        FormBody.Builder form = formEncoded ? new FormBody.Builder() : null;
        Request.Builder builder = new Request.Builder().method(httpMethod);
        RequestBody body = null;
        Type[] types = method.getGenericParameterTypes();
        for (int i = 0; i < parameterAnnotations.length; i++) {
            Object value = args[i];
            for (Annotation a : parameterAnnotations[i]) {
                if (a instanceof Path) {
                    path = path.replace("{" + ((Path) a).value() + "}", encode(String.valueOf(value)).replace("+", "%20"));
                } else if (a instanceof Query) {
                    if (value != null) {
                        appendQuery(query, ((Query) a).value(), value);
                    }
                } else if (a instanceof QueryMap) {
                    if (value != null) {
                        for (Map.Entry<String, ?> e : ((Map<String, ?>) value).entrySet()) {
                            if (e.getValue() != null) {
                                appendQuery(query, e.getKey(), e.getValue());
                            }
                        }
                    }
                } else if (a instanceof Field) {
                    if (value != null && form != null) {
                        form.add(((Field) a).value(), String.valueOf(value));
                    }
                } else if (a instanceof FieldMap) {
                    if (value != null && form != null) {
                        for (Map.Entry<String, ?> e : ((Map<String, ?>) value).entrySet()) {
                            if (e.getValue() != null) {
                                form.add(e.getKey(), String.valueOf(e.getValue()));
                            }
                        }
                    }
                } else if (a instanceof com.sankuai.meituan.retrofit2.http.Header) {
                    if (value != null) {
                        builder.addHeader(((com.sankuai.meituan.retrofit2.http.Header) a).value(), String.valueOf(value));
                    }
                } else if (a instanceof HeaderMap) {
                    if (value != null) {
                        for (Map.Entry<String, ?> e : ((Map<String, ?>) value).entrySet()) {
                            if (e.getValue() != null) {
                                builder.addHeader(e.getKey(), String.valueOf(e.getValue()));
                            }
                        }
                    }
                } else if (a instanceof Url) {
                    fullUrl = String.valueOf(value);
                } else if (a instanceof Body) {
                    if (value instanceof RequestBody) {
                        body = (RequestBody) value;
                    } else {
                        Converter<Object, RequestBody> c = retrofit.requestBodyConverter(types[i], parameterAnnotations[i], method.getAnnotations());
                        body = c.convert(value);
                    }
                }
            }
        }
        String url = resolve(fullUrl != null ? fullUrl : path);
        if (query.length() > 0) {
            url = url + (url.indexOf('?') < 0 ? "?" : (url.endsWith("?") || url.endsWith("&") ? "" : "&")) + query;
        }
        if (form != null) {
            body = form.build();
        } else if (body == null && ("POST".equals(httpMethod) || "PUT".equals(httpMethod))) {
            // As Retrofit does, a method that carries a body sends an empty one when it has none.
            body = RequestBodyBuilder.build(new byte[0], null);
        }
        return builder.url(url).body(body).build();
    }

    private String resolve(String url) {
        if (url == null) {
            url = "";
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        String base = retrofit.baseUrl();
        if (base == null) {
            throw new IllegalStateException("No base URL for relative URL " + url);
        }
        if (url.startsWith("/")) {
            int schemeEnd = base.indexOf("://");
            int pathStart = base.indexOf('/', schemeEnd < 0 ? 0 : schemeEnd + 3);
            return (pathStart < 0 ? base : base.substring(0, pathStart)) + url;
        }
        return (base.endsWith("/") ? base : base + "/") + url;
    }

    private static void appendQuery(StringBuilder sb, String name, Object value) {
        if (sb.length() > 0) {
            sb.append('&');
        }
        sb.append(encode(name)).append('=').append(encode(String.valueOf(value)));
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
