package cn.brimelor.mobile.pipiplayer.luacher.net;

import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBodyBuilder;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * Apache HttpClient whose requests go through an NVNetwork call factory. The factory given to init
 * is the default for clients made without one.
 */
public class NVApacheClient implements HttpClient {
    private static RawCall.Factory defaultFactory;
    private final RawCall.Factory callFactory;
    private final HttpParams params = new BasicHttpParams();

    public NVApacheClient(RawCall.Factory callFactory) {
        this.callFactory = callFactory;
    }

    public NVApacheClient() {
        this(defaultFactory);
    }

    public static void init(RawCall.Factory factory) {
        defaultFactory = factory;
    }

    @Override
    public HttpParams getParams() {
        return params;
    }

    @Override
    public ClientConnectionManager getConnectionManager() {
        return null;
    }

    @Override
    public HttpResponse execute(HttpUriRequest request) throws IOException {
        return execute(null, request, (HttpContext) null);
    }

    @Override
    public HttpResponse execute(HttpUriRequest request, HttpContext context) throws IOException {
        return execute(null, request, context);
    }

    @Override
    public HttpResponse execute(HttpHost target, HttpRequest request) throws IOException {
        return execute(target, request, (HttpContext) null);
    }

    @Override
    public HttpResponse execute(HttpHost target, HttpRequest request, HttpContext context) throws IOException {
        String url = request.getRequestLine().getUri();
        if (target != null && !url.startsWith("http")) {
            url = target.toURI() + url;
        }
        Request.Builder builder = new Request.Builder().url(url).method(request.getRequestLine().getMethod());
        for (org.apache.http.Header header : request.getAllHeaders()) {
            builder.addHeader(header.getName(), header.getValue());
        }
        if (request instanceof HttpEntityEnclosingRequest) {
            HttpEntity entity = ((HttpEntityEnclosingRequest) request).getEntity();
            if (entity != null) {
                builder.body(RequestBodyBuilder.build(EntityUtils.toByteArray(entity),
                        entity.getContentType() == null ? null : entity.getContentType().getValue()));
            }
        }
        RawResponse raw = callFactory.get(builder.build()).execute();
        BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, raw.code(), raw.reason());
        if (raw.headers() != null) {
            for (Header header : raw.headers()) {
                response.addHeader(header.getName(), header.getValue());
            }
        }
        if (raw.body() != null) {
            ByteArrayEntity entity = new ByteArrayEntity(raw.body().bytes());
            entity.setContentType(raw.body().contentType());
            response.setEntity(entity);
        }
        return response;
    }

    @Override
    public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> handler) throws IOException {
        return handler.handleResponse(execute(request));
    }

    @Override
    public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> handler, HttpContext context)
            throws IOException {
        return handler.handleResponse(execute(request, context));
    }

    @Override
    public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> handler)
            throws IOException {
        return handler.handleResponse(execute(target, request));
    }

    @Override
    public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> handler,
            HttpContext context) throws IOException {
        return handler.handleResponse(execute(target, request, context));
    }
}
