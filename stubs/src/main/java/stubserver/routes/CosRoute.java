/*
 * Stand-in API server (not the app's real servers): cloud object storage. PUT cos/<bucket>/<key> stores the
 * request body under that path and answers its length; GET answers the stored body, or 404.
 */
package stubserver.routes;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CosRoute implements stubserver.Route {
    private static final Map<String, String> OBJECTS = new ConcurrentHashMap<>();

    @Override
    public String handle(String method, String path, Map<String, String> params, String body) {
        if ("PUT".equals(method)) {
            OBJECTS.put(path, body);
            return "{\"key\":\"" + path.replace("\"", "") + "\",\"length\":" + body.length() + "}";
        }
        return OBJECTS.get(path);
    }

    @Override
    public String contentType(String path) {
        return "application/octet-stream";
    }
}
