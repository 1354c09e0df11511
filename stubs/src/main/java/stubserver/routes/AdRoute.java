/*
 * Stand-in API server (not the app's real servers): the ad service. Answers the ads of the requested
 * positionIds (comma separated) from the data file adx/positions.json; image addresses (also given as the
 * ad's material) point at this server, monitor addresses at its monitor path, and a movieId given is added
 * to the landing link.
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

public final class AdRoute implements Route {

    @Override
    public String handle(String method, String path, Map<String, String> params, String body) throws Exception {
        if (path.endsWith("/monitor")) {
            return "{\"data\":{\"ok\":true}}";
        }
        String base = System.getProperty(ApiServer.PROPERTY, "http://127.0.0.1/");
        JsonObject positions = JsonParser.parseString(
                new String(ApiServer.data("adx/positions.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray beans = new JsonArray();
        for (String id : params.getOrDefault("positionIds", "").split(",")) {
            JsonObject position = positions.getAsJsonObject(id.trim());
            if (position == null) {
                continue;
            }
            JsonObject bean = new JsonObject();
            bean.addProperty("positionId", Integer.parseInt(id.trim()));
            bean.addProperty("postionName", position.get("name").getAsString());
            bean.addProperty("type", position.get("type").getAsInt());
            JsonArray config = new JsonArray();
            for (JsonElement e : position.getAsJsonArray("ads")) {
                JsonObject ad = e.getAsJsonObject().deepCopy();
                ad.addProperty("image", base + ad.get("image").getAsString());
                JsonObject content = new JsonObject();
                content.add("url", ad.get("image"));
                ad.add("content", content);
                if (params.containsKey("movieId")) {
                    ad.addProperty("link", ad.get("link").getAsString() + "?movieId=" + params.get("movieId"));
                }
                JsonObject monitor = new JsonObject();
                monitor.addProperty("viewUrl", base + "api/position/monitor?type=view&adId=" + ad.get("adId"));
                monitor.addProperty("clickUrl", base + "api/position/monitor?type=click&adId=" + ad.get("adId"));
                ad.add("monitor", monitor);
                config.add(ad);
            }
            bean.add("config", config);
            beans.add(bean);
        }
        JsonObject reply = new JsonObject();
        reply.add("data", beans);
        return reply.toString();
    }
}
