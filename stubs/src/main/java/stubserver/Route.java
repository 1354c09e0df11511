/*
 * Stand-in API server (not the app's real servers): a route answers the requests under one path prefix.
 */
package stubserver;

import java.util.Map;

public interface Route {
    /** Returns the response body (JSON), or null for 404. */
    String handle(String method, String path, Map<String, String> params, String body) throws Exception;
}
