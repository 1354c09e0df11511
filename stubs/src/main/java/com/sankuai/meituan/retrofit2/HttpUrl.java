// Stand-in for the in-house Retrofit fork's URL type (no served package).
package com.sankuai.meituan.retrofit2;

import java.net.URI;
import java.net.URISyntaxException;

public final class HttpUrl {
    private final URI uri;

    private HttpUrl(URI uri) {
        this.uri = uri;
    }

    /** Null when the text is no http(s) URL. */
    public static HttpUrl parse(String url) {
        try {
            URI uri = new URI(url);
            String scheme = uri.getScheme();
            if (uri.getHost() == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
                return null;
            }
            return new HttpUrl(uri);
        } catch (URISyntaxException | NullPointerException e) {
            return null;
        }
    }

    public URI uri() {
        return uri;
    }

    public String host() {
        return uri.getHost();
    }

    @Override
    public String toString() {
        return uri.toString();
    }
}
