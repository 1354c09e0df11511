/*
 * Stand-in API server (not the app's real servers): a route answers the requests under one path prefix.
 */
package stubserver;

import java.util.Map;

public interface Route {
    /** Returns the response body (JSON), or null for 404. */
    String handle(String method, String path, Map<String, String> params, String body) throws Exception;

    /** The response bytes, or null for 404; a route that serves files other than JSON overrides this. */
    default byte[] bytes(String method, String path, Map<String, String> params, String body) throws Exception {
        String text = handle(method, path, params, body);
        return text == null ? null : text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    /** The Content-Type of the response. */
    default String contentType(String path) {
        return "application/json; charset=utf-8";
    }
}
