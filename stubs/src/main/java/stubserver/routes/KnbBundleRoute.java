/*
 * Stand-in API server (not the app's real servers): KNB's offline bundle server. bundles/v2 answers, for each
 * scope and group the request names (with the hash of the bundle it has, if any), the bundle this server has
 * (data file knb/bundles.json): status 0 when the asked hash is already that bundle, else 1 with the address,
 * MD5 and size of its zip; a scope it has no bundle for is withdrawn (status -1). bundles/<name>.zip zips
 * the bundle's files (data folder knb/<name>/: bundle.json and the files named by their index in it).
 */
package stubserver.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubserver.ApiServer;
import stubserver.Route;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class KnbBundleRoute implements Route {
    static final String PREFIX = "knb/bundles/";

    @Override
    public String handle(String method, String path, Map<String, String> params, String body) throws Exception {
        if (!path.equals(PREFIX + "v2")) {
            return null;
        }
        JsonArray result = new JsonArray();
        for (JsonElement element : JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("data")) {
            JsonObject asked = element.getAsJsonObject();
            JsonObject entry = find("scope", asked.get("scope").getAsString());
            if (entry != null && !entry.get("group").equals(asked.get("group"))) {
                entry = null;
            }
            JsonObject bundle = new JsonObject();
            bundle.add("scope", asked.get("scope"));
            bundle.add("group", asked.get("group"));
            if (entry == null) {
                bundle.addProperty("status", -1);
            } else {
                byte[] zip = zip(entry);
                String hash = MrnRoute.md5(zip);
                bundle.addProperty("status", asked.has("hash") && hash.equals(asked.get("hash").getAsString()) ? 0 : 1);
                bundle.addProperty("hash", hash);
                // The package is itself the unpacked bundle (no zip inside the zip).
                bundle.addProperty("zip0Hash", hash);
                bundle.addProperty("url", System.getProperty(ApiServer.PROPERTY, "http://127.0.0.1/") + PREFIX
                        + entry.get("name").getAsString() + ".zip");
                bundle.addProperty("size", zip.length);
            }
            result.add(bundle);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 1);
        answer.add("result", result);
        return answer.toString();
    }

    /** The entry of bundles.json whose field has the value, or null. */
    private static JsonObject find(String field, String value) throws Exception {
        byte[] data = ApiServer.data("knb/bundles.json");
        for (JsonElement element : JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonArray()) {
            if (element.getAsJsonObject().get(field).getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static byte[] zip(JsonObject entry) throws Exception {
        return MrnRoute.zip("knb/" + entry.get("name").getAsString() + "/", entry.getAsJsonArray("files"));
    }

    @Override
    public String contentType(String path) {
        return path.endsWith(".zip") ? "application/zip" : "application/json; charset=utf-8";
    }

    @Override
    public byte[] bytes(String method, String path, Map<String, String> params, String body) throws Exception {
        if (path.endsWith(".zip")) {
            JsonObject entry = find("name", path.substring(PREFIX.length(), path.length() - ".zip".length()));
            return entry == null ? null : zip(entry);
        }
        String text = handle(method, path, params, body);
        return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
    }
}
