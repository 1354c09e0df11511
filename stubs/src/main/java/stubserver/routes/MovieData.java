/*
 * Stand-in API server (not the app's real servers): helpers shared by the movie, actor, comment, Q&A,
 * live and user routes: their data files, request parameters, reply envelopes and addresses on this server.
 */
package stubserver.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubserver.ApiServer;

import java.nio.charset.StandardCharsets;
import java.util.Map;

final class MovieData {
    private MovieData() {
    }

    static JsonArray array(String file) throws Exception {
        return JsonParser.parseString(new String(ApiServer.data(file), StandardCharsets.UTF_8)).getAsJsonArray();
    }

    /** The element of the data file whose field key equals id, or null. */
    static JsonObject find(String file, String key, String id) throws Exception {
        for (JsonElement e : array(file)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static long longParam(Map<String, String> params, String key, long def) {
        try {
            return Long.parseLong(params.get(key));
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** The path segment after the given one, e.g. segment("mmdb/celebrity/7/x.json", "celebrity") is "7". */
    static String segment(String path, String after) {
        String[] parts = path.split("/");
        for (int i = 0; i < parts.length - 1; i++) {
            if (parts[i].equals(after)) {
                return parts[i + 1].replace(".json", "");
            }
        }
        return null;
    }

    /** An address on this server for a path in the data files. */
    static String url(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http")) {
            return path;
        }
        return System.getProperty(ApiServer.PROPERTY, "http://127.0.0.1/") + path;
    }

    static String data(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return reply.toString();
    }

    /** offset/limit page of items: {"data": {key: [...]}, "paging": {...}}. */
    static String page(String key, JsonArray items, Map<String, String> params) {
        int offset = (int) Math.max(0, longParam(params, "offset", 0));
        int limit = (int) Math.max(1, longParam(params, "limit", 10));
        JsonArray page = new JsonArray();
        for (int i = offset; i < items.size() && page.size() < limit; i++) {
            page.add(items.get(i));
        }
        JsonObject data = new JsonObject();
        data.add(key, page);
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        reply.add("paging", paging(offset, limit, items.size(), offset + page.size() < items.size()));
        return reply.toString();
    }

    static JsonObject paging(int offset, int limit, int total, boolean hasMore) {
        JsonObject paging = new JsonObject();
        paging.addProperty("offset", offset);
        paging.addProperty("limit", limit);
        paging.addProperty("total", total);
        paging.addProperty("hasMore", hasMore);
        return paging;
    }

    static String error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject reply = new JsonObject();
        reply.add("error", error);
        return reply.toString();
    }

    static String success() {
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        return data(data);
    }

    /** Writes need a signed-in user: the request's token header (or parameter), as the passport stand-in issued it. */
    static boolean signedIn(Map<String, String> params) {
        return PassportRoute.TOKENS.containsKey(String.valueOf(params.get("token")));
    }

    /** Makes the signed-in user (the account of the request's token) the author of what they post. */
    static void author(JsonObject item, Map<String, String> params) throws Exception {
        JsonObject account = PassportRoute.account(PassportRoute.TOKENS.get(String.valueOf(params.get("token"))));
        item.add("userId", account.get("id"));
        item.add("nick", account.get("nickName"));
    }
}
