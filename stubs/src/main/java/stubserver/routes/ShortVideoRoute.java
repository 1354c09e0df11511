/*
 * Stand-in API server (not the app's real servers): the short video service of the older screens.
 * clips/search?from=&size= answers a page of the clips in the data file shortvideo/clips.json, each with
 * its play address on this server (an empty page past the end); clip/like (vid) answers retCode 0 for a
 * known clip and 1 otherwise.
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

public final class ShortVideoRoute implements Route {

    @Override
    public String handle(String method, String path, Map<String, String> params, String body) throws Exception {
        String base = System.getProperty(ApiServer.PROPERTY, "http://127.0.0.1/");
        JsonArray clips = JsonParser.parseString(
                new String(ApiServer.data("shortvideo/clips.json"), StandardCharsets.UTF_8)).getAsJsonArray();
        JsonObject reply = new JsonObject();
        if (path.startsWith("clip/like")) {
            int vid = Integer.parseInt(params.getOrDefault("vid", "0"));
            boolean known = false;
            for (JsonElement clip : clips) {
                known |= clip.getAsJsonObject().get("id").getAsInt() == vid;
            }
            reply.addProperty("retCode", known ? 0 : 1);
            return reply.toString();
        }
        int from = Integer.parseInt(params.getOrDefault("from", "0"));
        int size = Integer.parseInt(params.getOrDefault("size", "10"));
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, from); i < clips.size() && i < from + size; i++) {
            JsonObject clip = clips.get(i).getAsJsonObject().deepCopy();
            clip.addProperty("playUrl", MediaRoute.url(clip.get("id").getAsString())
                    + "?duration=" + clip.remove("seconds").getAsInt());
            clip.addProperty("img", base + clip.get("img").getAsString());
            JsonObject user = clip.getAsJsonObject("user");
            user.addProperty("img", base + user.get("img").getAsString());
            page.add(clip);
        }
        reply.addProperty("code", 0);
        reply.addProperty("data", page.size() == 0 ? "" : page.toString());
        return reply.toString();
    }
}
